/*
 * Points user.home at a temporary home holding a vpd.properties with two entries for the same uid
 * that differ only in the fourth version part. Beans look up a uid and print installed and
 * installLocation. tearDown restores user.home.
 */
package com.melsaro.install.wizard.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** GetInstallLocationWizardAction finds a product's install location in the VPD, or shows an error and exits. */
public class GetInstallLocationWizardActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final String savedHome = System.getProperty("user.home");

    @Before
    public void setUp() throws Exception {
        File home = tmp.newFolder("home");
        System.setProperty("user.home", home.getPath());
        FileWriter w = new FileWriter(new File(home, "vpd.properties"));
        for (int i = 1; i <= 2; i++) {
            String key = "uid-topaz|7|0|0|" + i + "| |1";
            w.write(key + "=Topaz|Topaz| | | | |/opt/topaz" + i + "|0|0|0|0|false| |true|3|" + key + "\n");
        }
        w.close();
    }

    @After
    public void tearDown() {
        System.setProperty("user.home", savedHome);
    }

    private static String bean(String id, String uid) {
        return "bean=" + id + " com.melsaro.install.wizard.action.GetInstallLocationWizardAction\n"
            + id + ".key=" + uid + "\n" + id + ".productToFind=Topaz\n";
    }

    @Test
    public void installedProductGivesItsNewestLocation() throws Exception {
        RunnerFixture.Result r = RunnerFixture.run(bean("loc", "uid-topaz"), null);
        assertEquals(r.toString(), 0, r.exitCode);
        assertTrue(r.toString(), r.out.contains("loc.installed=true"));
        assertTrue(r.toString(), r.out.contains("loc.installLocation=/opt/topaz2"));
    }

    @Test
    public void missingProductShowsTheErrorAndEndsTheRun() throws Exception {
        // loc asks for a uid that is not in the VPD. after asks for one that is, yet still prints
        // installed=false, which shows it never got to look once loc ended the run. The process
        // exit code stays 0.
        RunnerFixture.Result r = RunnerFixture.run(bean("loc", "uid-none") + bean("after", "uid-topaz"), null);
        assertEquals(r.toString(), 0, r.exitCode);
        assertTrue(r.toString(), r.out.contains("Topaz is not installed on this machine."));
        assertTrue(r.toString(), r.out.contains("loc.installed=false"));
        assertTrue(r.toString(), r.out.contains("after.installed=false"));
    }
}
