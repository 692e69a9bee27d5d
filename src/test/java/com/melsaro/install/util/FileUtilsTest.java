/*
 * Tests FileUtils.getShellVarValue against a small shell script in a temporary folder, checking
 * the value found for a name, for an absent name and for a missing file.
 */
package com.melsaro.install.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FileUtils.getShellVarValue reads a variable from a shell script.
 */
public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void valueEndsAtSemicolonOrLineEnd() throws Exception {
        File sh = tmp.newFile("env.sh");
        // The script has leading spaces before an assignment, a value ended by " ;", a longer name
        // MY_JAVA_HOME that also ends in JAVA_HOME, and a value with a trailing space. The asserts
        // expect /usr/java with the space dropped.
        Files.write(sh.toPath(), "#!/bin/sh\n  TOPAZ_HOME=/opt/topaz ; export TOPAZ_HOME\nMY_JAVA_HOME=/opt/other\nJAVA_HOME=/usr/java \nX=1\n"
                .getBytes(StandardCharsets.UTF_8));
        assertEquals("/opt/topaz", FileUtils.getShellVarValue(sh.getPath(), "TOPAZ_HOME"));
        assertEquals("/usr/java", FileUtils.getShellVarValue(sh.getPath(), "JAVA_HOME"));
        // An absent name yields an empty string rather than null.
        assertEquals("", FileUtils.getShellVarValue(sh.getPath(), "MISSING"));
        // A missing script raises IOException whose message names the path.
        try {
            FileUtils.getShellVarValue(new File(tmp.getRoot(), "none.sh").getPath(), "X");
            fail();
        } catch (IOException e) {
            assertEquals("getShellVarValue: File " + new File(tmp.getRoot(), "none.sh").getPath() + " does not exist", e.getMessage());
        }
    }
}
