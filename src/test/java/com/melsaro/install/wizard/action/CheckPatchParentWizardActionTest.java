/*
 * Tests CheckPatchParentWizardAction through RunnerFixture. The script sets the patch properties,
 * runs the check, and then runs an ExitWizardAction whose message resolves the parent uid. setUp
 * places a vpd.properties holding one product under a temporary user.home, and tearDown restores
 * the property. The three cases cover a missing parent, an installed parent and a run that is not
 * a patch.
 */
package com.melsaro.install.wizard.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * on a patch install the parent product ($W(micBuildProperties.patchParentID)) must be in the VPD, else the
 * error and exit -1; ExitWizardAction ends the run with its message.
 */
public class CheckPatchParentWizardActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String savedHome;

    @Before
    public void setUp() throws Exception {
        savedHome = System.getProperty("user.home");
        File home = tmp.newFolder("home");
        System.setProperty("user.home", home.getPath());
        String key = "uid-topaz|7|0|0|2| |1";
        // Only uid-topaz is registered, so any other parent uid is absent from the VPD.
        Files.write(new File(home, "vpd.properties").toPath(), (key + "=Topaz|Topaz| | | | |" + tmp.getRoot()
                + "|0|0|0|0|false| |true|3|" + key + "\n").getBytes("UTF-8"));
    }

    @After
    public void tearDown() {
        System.setProperty("user.home", savedHome);
    }

    private static RunnerFixture.Result run(String patch, String parent) throws Exception {
        // Beans run in the order declared, so the exit bean is reached only if the check lets the
        // run continue.
        return RunnerFixture.run("ui=silent\n"
                + "bean=micBuildProperties com.melsaro.install.wizard.action.BuildProperties\n"
                + "micBuildProperties.patch=" + patch + "\n"
                + "micBuildProperties.patchParentID=" + parent + "\n"
                + "bean=check com.melsaro.install.wizard.action.CheckPatchParentWizardAction\n"
                + "bean=bye com.melsaro.install.wizard.action.ExitWizardAction\n"
                + "bye.exitMessage=Leaving $W(micBuildProperties.patchParentID)\n", null);
    }

    @Test
    public void missingParentStopsThePatch() throws Exception {
        RunnerFixture.Result r = run("1", "uid-other");
        assertEquals(r.toString(), -1, r.exitCode);
        assertTrue(r.toString(), r.out.contains("The product this patch applies to is not installed"));
        // The check ends the run itself, so the exit bean's message never appears.
        assertFalse(r.toString(), r.out.contains("[exit -1] Leaving"));
    }

    @Test
    public void installedParentLetsTheRunGoOnToExit() throws Exception {
        RunnerFixture.Result r = run("1", "uid-topaz");
        assertTrue(r.toString(), r.out.contains("parent application of this patch found"));
        // The exit bean also ends with -1, after $W(micBuildProperties.patchParentID) is replaced
        // by the parent uid.
        assertTrue(r.toString(), r.out.contains("[exit -1] Leaving uid-topaz"));
        assertEquals(-1, r.exitCode);
    }

    @Test
    public void notAPatchIsNotChecked() throws Exception {
        RunnerFixture.Result r = run("0", "uid-other");
        // With patch 0 the check is skipped even though the parent is absent, and the run reaches
        // the exit bean.
        assertTrue(r.toString(), r.out.contains("running installation is not a patch"));
        assertTrue(r.toString(), r.out.contains("[exit -1] Leaving uid-other"));
    }
}
