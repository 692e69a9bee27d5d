package com.installshield.wizard;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs the wizard runner (com.installshield.wizard.Wizard) on a wizard file written to a temp folder, with the
 * given text as stdin, and captures what it prints.
 */
public class RunnerFixture {

    /** The outcome of one run. */
    public static class Result {
        public final int exitCode;
        public final String out;

        Result(int exitCode, String out) {
            this.exitCode = exitCode;
            this.out = out;
        }

        public String toString() {
            return "exit " + exitCode + "\n" + out;
        }
    }

    /** Runs wizardText (lines of the wizard-file format) with stdin (may be null) and extra command-line args. */
    public static Result run(String wizardText, String stdin, String... extraArgs) throws IOException {
        // Each run gets a new temp folder, so runs never read each other's wizard file.
        File dir = Files.createTempDirectory("wizard").toFile();
        File file = new File(dir, "test.wizard");
        Files.write(file.toPath(), wizardText.getBytes(StandardCharsets.UTF_8));
        String[] args = new String[extraArgs.length + 1];
        args[0] = file.getPath();
        System.arraycopy(extraArgs, 0, args, 1, extraArgs.length);
        // The real streams are saved before the swap so the finally block restores them even when
        // Wizard.run throws.
        InputStream oldIn = System.in;
        PrintStream oldOut = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int code;
        try {
            // A null stdin becomes an empty stream, so a prompt reads end of input instead of
            // waiting on the console.
            System.setIn(new ByteArrayInputStream((stdin == null ? "" : stdin).getBytes(StandardCharsets.UTF_8)));
            // Autoflush is on so everything printed is in the buffer when it's read after the run.
            System.setOut(new PrintStream(buffer, true, "UTF-8"));
            code = Wizard.run(args);
        }
        finally {
            System.setIn(oldIn);
            System.setOut(oldOut);
            // Only the wizard file is removed. If the run left anything else in the folder,
            // dir.delete returns false and the folder stays.
            file.delete();
            dir.delete();
        }
        return new Result(code, new String(buffer.toByteArray(), StandardCharsets.UTF_8));
    }
}
