/*
 * Tests SetProfileStringWizardAction, which sets a key in an INI file or, when the value is empty,
 * deletes the key, or with an empty key the whole section. Each call of set adds one bean, and the
 * beans run in order within one wizard run. The tests cover setting and deleting, values outside
 * Latin-1, and leaving a missing file uncreated when createFileIfMissing is false.
 */
package com.melsaro.install.wizard.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.installshield.wizard.RunnerFixture;
import com.melsaro.install.Profiler;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class SetProfileStringWizardActionTest {

    private static String set(String id, File ini, String section, String key, String value, boolean create) {
        String b = id + ".";
        return "bean=" + id + " com.melsaro.install.wizard.action.SetProfileStringWizardAction\n" + b + "iniFile=" + ini + "\n"
                + b + "sectionName=" + section + "\n" + b + "keyName=" + key + "\n" + b + "keyValue=" + value + "\n"
                + b + "createFileIfMissing=" + create + "\n";
    }

    @Test
    public void setsAndDeletesKeysAndSections() throws Exception {
        File ini = new File(Files.createTempDirectory("ini").toFile(), "rum.ini");
        Files.write(ini.toPath(), "[server]\nhost = old\ngone = 2\n".getBytes());
        // V.port defines the variable that bean b's value $V(port) is replaced with, so port is
        // stored as 8080.
        RunnerFixture.run("ui=silent\nV.port=8080\n"
                + set("a", ini, "server", "host", "bac", true)
                + set("b", ini, "server", "port", "$V(port)", false)
                + set("c", ini, "server", "old", "1", false)
                + set("d", ini, "old", "x", "1", false)
                + set("e", ini, "server", "old", "", false)
                + set("f", ini, "old", "", "", false)
                + set("g", ini, "server", "gone", "", false), null);
        // a overwrites host, b adds port, c and d add an old key and an old section, e deletes
        // server's old key, f with empty key deletes the old section, and g deletes gone. Carriage
        // returns and runs of blank lines are removed before comparing, so only the keys that
        // remain matter.
        assertEquals("[server]\nhost=bac\nport=8080\n", new String(Files.readAllBytes(ini.toPath())).replace("\r", "")
                .replaceAll("\n+", "\n"));
    }

    @Test
    public void aValueOutsideLatin1IsStoredWhole() throws Exception {
        File ini = new File(Files.createTempDirectory("ini").toFile(), "rum.ini");
        RunnerFixture.run("ui=silent\n" + set("a", ini, "server", "path", "/opt/\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb", true), null);
        // Read back through Profiler rather than as raw bytes, so the check does not depend on the
        // file's encoding.
        assertEquals("/opt/\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb", Profiler.getProfileString(ini.getPath(), "server", "path"));
    }

    @Test
    public void missingFileIsLeftAloneUnlessCreated() throws Exception {
        File ini = new File(Files.createTempDirectory("ini").toFile(), "none.ini");
        RunnerFixture.run("ui=silent\n" + set("a", ini, "s", "k", "v", false), null);
        // With createFileIfMissing false, setting a key creates no file.
        assertFalse(ini.exists());
    }
}
