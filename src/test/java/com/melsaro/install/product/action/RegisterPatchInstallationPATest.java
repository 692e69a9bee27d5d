/*
 * Drives RegisterPatchInstallationPA through installs and uninstalls of two patches that share one
 * stack file, then reads the stack back with GetPatchInstallInfoWA, whose values appear in the run
 * output. The order of runs matters: each run sees the stack as the earlier runs left it.
 */
package com.melsaro.install.product.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * RegisterPatchInstallationPA pushes each installed patch to the stack file and pops it on uninstall only when
 * it is the last one; GetPatchInstallInfoWA reads the stack back.
 */
public class RegisterPatchInstallationPATest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * patch names the UID, display name and uninstall path; the info bean always asks about
     * uid-P1, so isLastPatch tells whether P1 is on top.
     */
    private RunnerFixture.Result run(String mode, String patch, File stack) throws Exception {
        // $P(installLocation) in the uninstall path resolves to the temporary root, as the later
        // lastPatchUninstall check confirms.
        return RunnerFixture.run("mode=" + mode + "\n"
            + "P.installLocation=" + tmp.getRoot() + "\n"
            + "product=prod com.installshield.product.Product\n"
            + "product=comp com.installshield.product.ProductComponent\n"
            + "product=reg com.melsaro.install.product.action.RegisterPatchInstallationPA comp\n"
            + "reg.patchUID=uid-" + patch + "\n"
            + "reg.patchUninstallPath=$P(installLocation)/uninstall-" + patch + "\n"
            + "reg.patchDisplayName=Patch " + patch + "\n"
            + "reg.fileName=" + stack + "\n"
            + "install\n"
            + "bean=info com.melsaro.install.wizard.action.GetPatchInstallInfoWA\n"
            + "info.patchUID=uid-P1\n"
            + "info.fileName=" + stack + "\n", null);
    }

    @Test
    public void patchesStackUpAndOnlyTheLastIsUnregistered() throws Exception {
        File stack = new File(tmp.getRoot(), "state/patchInfoStack");
        run("install", "P1", stack);
        RunnerFixture.Result r = run("install", "P2", stack);
        // After P1 then P2 the stack holds two entries with P2 on top: P1 is not last, and the
        // list and last uninstall path name P2.
        assertTrue(r.toString(), r.out.contains("info.numOfInstalledPatches=2"));
        assertTrue(r.toString(), r.out.contains("info.isLastPatch=false"));
        assertTrue(r.toString(), r.out.contains("info.listAllLastPatchToUninstall= [Patch P2] "));
        assertTrue(r.toString(), r.out.contains("info.lastPatchUninstall=" + tmp.getRoot() + "/uninstall-P2"));

        // P1 is not on top, so its uninstall is refused with a message and the count stays at 2.
        r = run("uninstall", "P1", stack);
        assertTrue(r.toString(), r.out.contains("The current patch was not installed last"));
        assertTrue(r.toString(), r.out.contains("info.numOfInstalledPatches=2"));

        // P2 is on top, so its uninstall pops it, leaving P1 as the last and only patch.
        r = run("uninstall", "P2", stack);
        assertEquals(r.toString(), 0, r.exitCode);
        assertTrue(r.toString(), r.out.contains("info.numOfInstalledPatches=1"));
        assertTrue(r.toString(), r.out.contains("info.isLastPatch=true"));
    }
}
