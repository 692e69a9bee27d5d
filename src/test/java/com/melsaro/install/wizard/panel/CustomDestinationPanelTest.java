/*
 * Runs CustomDestinationPanel through RunnerFixture with a wizard description built as text and
 * checks which destination folders it accepts. Silent runs are judged by exit code and output. The
 * console run feeds one empty line of input and checks the listed reasons for refusing a folder.
 */
package com.melsaro.install.wizard.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import java.nio.file.Files;

import org.junit.Test;

public class CustomDestinationPanelTest {

    /**
     * Builds the wizard text in order: the ui line, P.installLocation, the dest bean, then any
     * dest.* lines passed in props, each ending in a newline. Console runs get "\n" as input to
     * accept the shown prompt; other UIs get null input.
     */
    private static RunnerFixture.Result run(String ui, String location, String props) throws Exception {
        return RunnerFixture.run("ui=" + ui + "\nP.installLocation=" + location + "\n"
                + "bean=dest com.melsaro.install.wizard.panel.CustomDestinationPanel\n" + props, ui.equals("console") ? "\n" : null);
    }

    @Test
    public void goodFolderIsTaken() throws Exception {
        // The folder itself is not created, only a path ending in HP/RUM. Exit code 0 means a last
        // directory name equal to mandatoryDirectoryName passes.
        String dir = Files.createTempDirectory("rumdest").resolve("HP/RUM").toString();
        assertEquals(0, run("silent", dir, "dest.mandatoryDirectoryName=RUM\n").exitCode);
    }

    @Test
    public void silentInstallExitsOnEachBrokenRule() throws Exception {
        String dir = Files.createTempDirectory("rumdest").toString();
        // Each row is path, extra properties, expected message, and every row expects exit -1.
        // maxLengthAllowed is set to dir.length(), so dir plus "/abcdef" is 7 characters over the
        // limit. The last row expects an empty message, which any output contains, so only the
        // exit code counts there.
        String[][] cases = {
            {dir + "/a#b", "", "Destination path contains unsupported chars."},
            {dir + "/a b", "", "Spaces in destination path not allowed on unix."},
            {dir + "/abcdef", "dest.maxLengthAllowed=" + dir.length() + "\n", "Length of dest path exceeds " + dir.length()},
            {dir + "/RUMX", "dest.mandatoryDirectoryName=RUM\n", "Dest path must end with directory name RUM"},
            {dir, "dest.additionalDiskSpaceNeededMB=999999999\n", ""}};
        for (String[] c : cases) {
            RunnerFixture.Result r = run("silent", c[0], c[1]);
            assertEquals(c[0], -1, r.exitCode);
            assertTrue(r.out, r.out.contains(c[2]));
        }
    }

    @Test
    public void consoleShowsWhyTheFolderIsRefused() throws Exception {
        // The path breaks two rules at once, a # and a space, and both reasons are expected in
        // that order, one per line.
        RunnerFixture.Result r = run("console", Files.createTempDirectory("rumdest") + "/a#b c", "");
        assertTrue(r.out, r.out.contains("- The path contains characters that are not supported.\n- The path must not contain spaces."));
    }
}
