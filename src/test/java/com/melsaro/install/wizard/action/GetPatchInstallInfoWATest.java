/*
 * fileName points into an empty temporary folder, so the patch stack file does not exist when
 * GetPatchInstallInfoWA reads it.
 */
package com.melsaro.install.wizard.action;

import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** with no patch stack yet, GetPatchInstallInfoWA reports no installed patches. */
public class GetPatchInstallInfoWATest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void missingStackCountsZeroPatches() throws Exception {
        RunnerFixture.Result r = RunnerFixture.run("bean=info com.melsaro.install.wizard.action.GetPatchInstallInfoWA\n"
            + "info.patchUID=uid-P1\ninfo.fileName=" + tmp.getRoot() + "/patchInfoStack\n", null);
        // With no stack, the count is 0 and the given uid cannot be the last patch.
        assertTrue(r.toString(), r.out.contains("info.numOfInstalledPatches=0"));
        assertTrue(r.toString(), r.out.contains("info.isLastPatch=false"));
    }
}
