/*
 * Points user.home at a temporary folder so the actions read and change the vpd.properties that
 * setUp writes there. That file has three entries: two at version 7.9 sharing one install folder
 * and one at 1.0 under another folder. Tests that take the Windows path set os.name to a Windows
 * name and add registry= lines to the script. tearDown restores user.home and os.name after each
 * test.
 */
package com.melsaro.install.wizard.action;

import static com.melsaro.install.wizard.action.ActionRuns.prop;
import static com.melsaro.install.wizard.action.ActionRuns.read;
import static com.melsaro.install.wizard.action.ActionRuns.vpdLine;
import static com.melsaro.install.wizard.action.ActionRuns.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * BlockInstallOverMIProductsAction [WIN], BACRemoveProjectFromVPDWA, SetPatchDestination and ExecUninstalls
 * on the VPD, the Windows registry stand-in and patch folders made here.
 */
public class ExistingInstallWizardActionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String savedHome;
    private String savedOs;
    private File vpd;

    @Before
    public void setUp() throws Exception {
        savedHome = System.getProperty("user.home");
        savedOs = System.getProperty("os.name");
        System.setProperty("user.home", tmp.getRoot().getPath());
        // uid-topaz and uid-feat share a location, which the patch tests use as the parent's
        // folder. uid-keep differs so the removal test can show that one entry survives.
        vpd = write(new File(tmp.getRoot(), "vpd.properties"), "# VPD\n" + vpdLine("uid-topaz", "7.9", tmp.getRoot() + "/Topaz")
                + vpdLine("uid-feat", "7.9", tmp.getRoot() + "/Topaz") + vpdLine("uid-keep", "1.0", tmp.getRoot() + "/Other"));
    }

    @After
    public void tearDown() {
        System.setProperty("user.home", savedHome);
        System.setProperty("os.name", savedOs);
    }

    @Test
    public void blocksInstallOverListedMercuryProducts() throws Exception {
        System.setProperty("os.name", "Windows XP");
        // Each registry= line below adds a value under this key. The bean reads these values
        // instead of the machine's registry.
        String key = "registry=HKLM\\Software\\Mercury Interactive\\";
        // %s is filled with the doNotInstallOver value. excludeList takes one registered product
        // out of the check.
        String wizard = "ui=console\nproduct=prod com.installshield.product.Product\nprod.displayName=Topaz\n"
                + "bean=block com.melsaro.install.wizard.action.BlockInstallOverMIProductsAction\nblock.doNotInstallOver=%s\n"
                + "block.excludeList=LoadRunner\n" + key + "QuickTest\\CurrentVersion|QuickTest|9.2\n"
                + key + "LoadRunner\\CurrentVersion|LoadRunner|8.1\n"
                + "bean=next com.melsaro.install.wizard.action.GetHostWizardAction\n";
        // With ALL, every registered product except the excluded one blocks the install, so the
        // message lists just one product and next never runs.
        RunnerFixture.Result r = RunnerFixture.run(String.format(wizard, "ALL"), null);
        assertTrue(r.toString(), r.out.contains("Topaz cannot be installed on a machine with these products:QuickTest\nUninstall them first."));
        assertEquals("", prop(r, "next.shortHostName"));

        // The list names only the excluded product and one that is not in the registry, so nothing
        // blocks and the run reaches next.
        r = RunnerFixture.run(String.format(wizard, "LoadRunner,WinRunner"), null);
        assertFalse(r.toString(), r.out.contains("cannot be installed"));
        assertTrue(prop(r, "next.shortHostName").length() > 0);
    }

    @Test
    public void removesTheActiveSoftwareObjectsFromTheVpd() throws Exception {
        // prod and feat are active and their keys match two VPD entries. off is inactive and
        // carries uid-keep, so only the first two entries are expected to be removed.
        RunnerFixture.Result r = RunnerFixture.run("ui=silent\nproduct=prod com.installshield.product.Product\n"
                + "prod.key=uid-topaz 7.9.0.0\nproduct=feat com.installshield.product.ProductFeature\nfeat.key=uid-feat 7.9.0.0\n"
                + "product=off com.installshield.product.ProductFeature\noff.key=uid-keep 1.0.0.0\noff.active=false\n"
                + "bean=remove com.melsaro.install.wizard.action.BACRemoveProjectFromVPDWA\n", null);
        assertEquals(r.toString(), 0, r.exitCode);
        String left = read(vpd);
        assertFalse(left, left.contains("uid-topaz"));
        assertFalse(left, left.contains("uid-feat"));
        // The surviving entry must keep its full pipe-separated key, not just its uid.
        assertTrue(left, left.contains("uid-keep|1|0|0|0| |1=uid-keep"));
    }

    @Test
    public void patchGoesToItsParentsInstallLocation() throws Exception {
        // The folder must exist, because the parent's recorded location is expected to become the
        // patch destination.
        new File(tmp.getRoot(), "Topaz").mkdirs();
        // SetPatchDestination takes the patch flag and patchParentID from the micBuildProperties
        // bean. With the flag at 1, installLocation comes from the parent uid-topaz's VPD entry.
        // With 0, it stays at the P.installLocation value.
        String wizard = "ui=silent\nP.installLocation=" + tmp.getRoot() + "/elsewhere\n"
                + "product=prod com.installshield.product.Product\nprod.key=uid-patch 7.9.0.1\n"
                + "bean=setdest com.melsaro.install.wizard.action.SetPatchDestination\n"
                + "bean=micBuildProperties com.melsaro.install.wizard.action.BuildProperties\n"
                + "micBuildProperties.patchParentID=uid-topaz\nmicBuildProperties.patch=%s\n";
        RunnerFixture.Result r = RunnerFixture.run(String.format(wizard, "1"), null);
        assertEquals(r.toString(), tmp.getRoot() + "/Topaz", prop(r, "prod.installLocation"));
        r = RunnerFixture.run(String.format(wizard, "0"), null);
        assertEquals(r.toString(), tmp.getRoot() + "/elsewhere", prop(r, "prod.installLocation"));
    }

    @Test
    public void runsThePatchUninstallersNewestFirst() throws Exception {
        File inst = new File(tmp.getRoot(), "Topaz");
        File log = new File(tmp.getRoot(), "order.log");
        // Builds three patch folders, each with uninstall.dat and a script that appends its
        // number, its first argument and its working folder to the log. Patch 2 gets no
        // uninstall.jar.
        for (int n = 1; n <= 3; n++) {
            File dir = new File(inst, "Patches/" + n + "/_uninst");
            write(new File(dir, "uninstall.dat"), "");
            if (n != 2)
                write(new File(dir, "uninstall.jar"), "");
            write(new File(dir, "uninstall"), "#!/bin/sh\necho \"" + n + " $1 $(pwd)\" >> " + log + "\n").setExecutable(true);
        }
        RunnerFixture.Result r = RunnerFixture.run("ui=silent\nP.installLocation=" + inst + "\n"
                + "product=prod com.installshield.product.Product\nprod.name=Topaz\nprod.key=uid-topaz 7.9.0.0\n"
                + "bean=uninstalls com.melsaro.install.wizard.action.ExecUninstalls\n", null);
        // Patch 3 runs before patch 1, each with -silent and from its own _uninst folder. Patch 2,
        // which has no uninstall.jar, never runs.
        assertEquals(r.toString(), "3 -silent " + inst + "/Patches/3/_uninst\n1 -silent " + inst + "/Patches/1/_uninst\n", read(log));
    }
}
