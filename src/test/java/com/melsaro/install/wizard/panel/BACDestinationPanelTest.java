package com.melsaro.install.wizard.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import org.junit.Test;

/**
 * BACDestinationPanel's destination checks, console and silent.
 */
public class BACDestinationPanelTest {

    /**
     * Every run gets the same two rules: the last folder must be HPBAC, and on Unix the path may
     * be at most 24 characters.
     */
    private static String wizard(String ui, String dest) {
        return "ui=" + ui + "\nP.installLocation=" + dest + "\nproduct=product com.installshield.product.Product\n"
                + "bean=dest com.melsaro.install.wizard.panel.BACDestinationPanel\ndest.mandatoryDirectoryName=HPBAC\n"
                + "dest.maxUnixLengthAllowed=24\n";
    }

    /** Bad characters, spaces and a wrong last folder are listed together; then the length; a good path is taken. */
    @Test
    public void consoleListsEveryFaultUntilTheDestinationIsGood() throws Exception {
        // The first Enter accepts the preset path, which breaks three rules at once.
        // /opt/melsaro/products/HPBAC is 27 characters, so only the length rule fails. /opt/HPBAC
        // is then taken.
        RunnerFixture.Result r = RunnerFixture.run(wizard("console", "/opt/HP BAC#"),
                "\n/opt/melsaro/products/HPBAC\n/opt/HPBAC\n");
        assertEquals(r.toString(), 0, r.exitCode);
        assertTrue(r.out, r.out.contains("The destination folder /opt/HP BAC# cannot be used:\n"
                + "- The path contains characters that are not supported.\n- The path must not contain spaces.\n"
                + "- The path must end with the folder HPBAC.\n\nChoose another destination folder."));
        assertTrue(r.out, r.out.contains("cannot be used:\n- The path must not be longer than 24 characters.\n\n"));
        assertTrue(r.out, r.out.contains("product.installLocation=/opt/HPBAC\n"));
    }

    /** Silent: a bad destination ends the wizard with -1, a good one passes. */
    @Test
    public void silentFailureExitsMinusOne() throws Exception {
        // This path ends with HPBAC, has no spaces and is 15 characters long, so only the
        // parentheses can cause the refusal.
        assertEquals(-1, RunnerFixture.run(wizard("silent", "/opt/x(1)/HPBAC"), null).exitCode);
        // This path breaks only the last-folder rule.
        assertEquals(-1, RunnerFixture.run(wizard("silent", "/opt/BAC"), null).exitCode);
        assertEquals(0, RunnerFixture.run(wizard("silent", "/opt/HPBAC"), null).exitCode);
    }
}
