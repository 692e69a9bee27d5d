/*
 * Points user.home at a temporary folder and rewrites vpd.properties there before each run. A
 * product then runs with HandleExistingInstallationWizardAction and a trailing next bean, whose
 * empty short host name means the run stopped. existingIs describes the installed version relative
 * to the installer's key: older, same or newer. tearDown restores user.home and os.name.
 */
package com.melsaro.install.wizard.action;

import static com.melsaro.install.wizard.action.ActionRuns.prop;
import static com.melsaro.install.wizard.action.ActionRuns.vpdLine;
import static com.melsaro.install.wizard.action.ActionRuns.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * the product's VPD entry older, same or newer than the installer's key: allowed, asked, or refused with an
 * exit, per the bean's properties; on Windows a product missing from the VPD is looked up in the registry.
 */
public class HandleExistingInstallationWizardActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String savedHome;
    private String savedOs;

    @Before
    public void setUp() throws Exception {
        savedHome = System.getProperty("user.home");
        savedOs = System.getProperty("os.name");
        System.setProperty("user.home", tmp.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.setProperty("user.home", savedHome);
        System.setProperty("os.name", savedOs);
    }

    /** Runs the bean with version installed in the VPD and the installer at version; bean `next` shows whether the run went on. */
    private RunnerFixture.Result run(String ui, String installed, String version, String props, String stdin) throws Exception {
        // Rewriting the file on every call stops entries from piling up across runs in one test. A
        // null installed version leaves the file empty, so the product is not found.
        write(new File(tmp.getRoot(), "vpd.properties"), installed == null ? "" : vpdLine("uid-topaz", installed, tmp.getRoot().getPath()));
        // The part of prod.key after the uid is the installer's own version, which is compared
        // with the VPD entry.
        return RunnerFixture.run("ui=" + ui + "\nproduct=prod com.installshield.product.Product\nprod.displayName=Topaz\n"
                + "prod.key=uid-topaz " + version + "\n"
                + "bean=handle com.melsaro.install.wizard.action.HandleExistingInstallationWizardAction\n" + props
                + "bean=next com.melsaro.install.wizard.action.GetHostWizardAction\n", stdin);
    }

    private static boolean wentOn(RunnerFixture.Result r) {
        return prop(r, "next.shortHostName").length() > 0;
    }

    @Test
    public void olderInstallIsUpgradedSilently() throws Exception {
        RunnerFixture.Result r = run("silent", "7.9", "7.10.0.0", "", null);
        assertEquals(r.toString(), "older", prop(r, "handle.existingIs"));
        assertEquals("true", prop(r, "handle.existingInstallationFound"));
        assertEquals("uid-topaz", prop(r, "handle.uid"));
        assertTrue(r.toString(), wentOn(r));
    }

    @Test
    public void comparesVersionsPartByPart() throws Exception {
        String[][] cases = { { "7.9", "7.10", "older" }, { "7.10", "7.9", "newer" }, { "7.9.0.0", "7.9", "same" },
            { "8.0.0.5", "8.0.1", "older" }, { "10.0", "9.99.99.99", "newer" }, { "6.5.1.13", "6.5.1.120", "older" } };
        for (String[] c : cases) {
            RunnerFixture.Result r = run("silent", c[0], c[1], "", null);
            assertEquals(c[0] + " installed, installing " + c[1], c[2], prop(r, "handle.existingIs"));
        }
    }

    @Test
    public void sameVersionAsksAndNoEndsTheRun() throws Exception {
        // At the same version in console mode the bean asks. Answering No stops the run and Yes
        // lets it go on. With installOverSameShowMessage=false it goes on without asking, so empty
        // input is enough.
        RunnerFixture.Result r = run("console", "7.9", "7.9.0.0", "", "No\n");
        assertTrue(r.toString(), r.out.contains("Topaz is already installed on this machine. Install over it?"));
        assertTrue(r.toString(), !wentOn(r));
        assertTrue(wentOn(run("console", "7.9", "7.9.0.0", "", "Yes\n")));
        assertTrue(wentOn(run("console", "7.9", "7.9.0.0", "handle.installOverSameShowMessage=false\n", "")));
    }

    @Test
    public void refusedInstallsExit() throws Exception {
        RunnerFixture.Result r = run("console", "7.9", "7.8.0.0", "", null);
        assertTrue(r.toString(), r.out.contains("A newer version of Topaz (7.9.0.0) is already installed; this installer has version 7.8.0.0."));
        assertTrue(!wentOn(r));
        // allowInstallOverOlder=false refuses the upgrade from 7.9 to 8.0.0.0.
        r = run("console", "7.9", "8.0.0.0", "handle.allowInstallOverOlder=false\n", null);
        assertTrue(r.toString(), r.out.contains("An older version of Topaz (7.9.0.0) is installed. Upgrading it is not allowed"));
        assertTrue(!wentOn(r));
        // In silent mode, allowInstallOverSame=false stops at an equal version without any prompt.
        r = run("silent", "7.9", "7.9.0.0", "handle.allowInstallOverSame=false\n", null);
        assertEquals("same", prop(r, "handle.existingIs"));
        assertTrue(!wentOn(r));
        // With no VPD entry the allow flags do not apply, so existingInstallationFound is false
        // and the run continues.
        r = run("silent", null, "7.9.0.0", "handle.allowInstallOverSame=false\n", null);
        assertEquals("false", prop(r, "handle.existingInstallationFound"));
        assertTrue(wentOn(r));
    }

    @Test
    public void windowsReadsTheVersionFromTheRegistry() throws Exception {
        System.setProperty("os.name", "Windows XP");
        String key = "registry=HKLM\\Software\\Mercury Interactive\\Topaz\\CurrentVersion|";
        RunnerFixture.Result r = run("silent", null, "8.0.0.0", "handle.registryRootNamesToCheck=Other,Topaz\n"
                + key + "Major|8\n" + key + "Minor|1\n" + key + "ServicePack|0\n" + key + "HotUpdate|0\n", null);
        assertEquals(r.toString(), "newer", prop(r, "handle.existingIs"));
        assertTrue(!wentOn(r));
    }
}
