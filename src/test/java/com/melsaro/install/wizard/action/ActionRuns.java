package com.melsaro.install.wizard.action;

import com.installshield.wizard.RunnerFixture;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Reading a runner result and writing input files, for the part-004 wizard action tests. */
final class ActionRuns {

    private ActionRuns() {
    }

    /** The value the runner printed for id.prop after "== result ==", or null when it printed none. */
    static String prop(RunnerFixture.Result r, String key) {
        // Only output after the marker counts. With no marker, max(-1, 0) searches the whole
        // output.
        int start = r.out.indexOf("== result ==");
        String value = null;
        for (String line : r.out.substring(Math.max(start, 0)).split("\n")) {
            // Later lines overwrite earlier ones, so the last value printed for the key is
            // returned.
            if (line.startsWith(key + "="))
                value = line.substring(key.length() + 1);
        }
        return value;
    }

    static File write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /** A VPD line (001 VPDUtils' format) for a software object uid of version major.minor.maintenance.update at location. */
    static String vpdLine(String uid, String version, String location) {
        // Padding lets short versions still give four parts: "7.10" gives 7, 10, 0, 0.
        String[] v = (version + ".0.0.0").split("\\.");
        String key = uid + "|" + v[0] + "|" + v[1] + "|" + v[3] + "|" + v[2] + "| |1";
        return key + "=" + uid + "|" + uid + "| | | | |" + location + "|0|0|0|0|false| |true|3|" + key + "\n";
    }
}
