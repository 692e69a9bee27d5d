/*
 * Runs resource and build wizard actions through the runner fixture and checks their logged output
 * and bean properties. ImportExternalResources runs in normal mode. The three build beans run
 * twice in build mode: first with ISMP_BUILD_INSTALL_DIR unset, then with it pointing at a
 * temporary root whose InstallShield folder holds jars, a text file and three DLLs. The licence
 * bean is then run once more in install mode. The property is cleared after each test so that one
 * test's build folder does not reach another.
 */
package com.melsaro.install.wizard.action;

import static com.melsaro.install.wizard.action.ActionRuns.prop;
import static com.melsaro.install.wizard.action.ActionRuns.read;
import static com.melsaro.install.wizard.action.ActionRuns.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ImportExternalResources (off Windows only its empty dummy resource), BACImportLicenseResources (licence DLLs
 * packed from $ISMP_BUILD_INSTALL_DIR/InstallShield, none here), AddExternalJars2ArchiveWA and
 * MP50PatchMissingClasses in the runner's build mode.
 */
public class ResourceAndBuildWizardActionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("ISMP_BUILD_INSTALL_DIR");
    }

    @Test
    public void importsTheDummyResourceAndSetsPwd() throws Exception {
        RunnerFixture.Result r = RunnerFixture.run("ui=silent\nbean=resources com.melsaro.install.wizard.action.ImportExternalResources\n", null);
        // resources.pwd names the folder the dummy resource was put in. The test expects an empty
        // dummy.txt there and an empty iisbatchfile property.
        File dummy = new File(prop(r, "resources.pwd"), "dummy.txt");
        assertTrue(r.toString(), dummy.isFile());
        assertEquals("", read(dummy));
        assertEquals("", prop(r, "resources.iisbatchfile"));
    }

    @Test
    public void buildPacksTheInstallShieldJarsAndLicenceLibraries() throws Exception {
        String wizard = "ui=silent\nmode=build\nbean=jars com.melsaro.install.wizard.action.AddExternalJars2ArchiveWA\n"
                + "bean=lic com.melsaro.install.wizard.action.BACImportLicenseResources\n"
                + "bean=mp50 com.melsaro.install.wizard.action.MP50PatchMissingClasses\n";
        RunnerFixture.Result r = RunnerFixture.run(wizard, null);
        // With no ISMP_BUILD_INSTALL_DIR, each build bean is expected to log its own failure. The
        // licence bean's path is built from the unset value, which gives the "null/InstallShield"
        // prefix in its message.
        assertTrue(r.toString(), r.out.contains("ISMP_BUILD_INSTALL_DIR environment variable was not found"));
        assertTrue(r.toString(), r.out.contains("Failed to build BACImportLicenseResources: null/InstallShield/lm50.dll file not found"));
        assertTrue(r.toString(), r.out.contains("build mp50: failed: java.lang.NoClassDefFoundError: com.installshield.wizardx.ascii.Update"));

        File dir = tmp.newFolder("InstallShield");
        // Each file's content is its own name. Two jars differ in the case of their extension, and
        // both are expected to be archived, while readme.txt must not appear anywhere in the log.
        for (String f : new String[] { "a.jar", "B.JAR", "readme.txt", "lm50.dll", "lm70.dll", "mlr5lprg.dll" })
            write(new File(dir, f), f);
        // The root is given, not the InstallShield folder itself; the failure message above shows
        // the beans appending /InstallShield to this value.
        System.setProperty("ISMP_BUILD_INSTALL_DIR", tmp.getRoot().getPath());
        r = RunnerFixture.run(wizard, null);
        assertTrue(r.toString(), r.out.contains("build jars: archive " + dir + "/a.jar"));
        assertTrue(r.toString(), r.out.contains("build jars: archive " + dir + "/B.JAR"));
        assertTrue(r.toString(), !r.out.contains("readme.txt"));
        assertTrue(r.toString(), r.out.contains("build lic: resource mlr5lprg <- " + dir + "/mlr5lprg.dll"));

        // This is a later install-mode run in the same JVM. It is expected to find the libraries
        // packed by the build above, and lm70Dll to point at a copy whose content is the name
        // written into it.
        r = RunnerFixture.run("ui=silent\nbean=lic com.melsaro.install.wizard.action.BACImportLicenseResources\n", null);
        assertEquals(r.toString(), "lm70.dll", read(new File(prop(r, "lic.lm70Dll"))));
        assertTrue(prop(r, "lic.mlr5lprgDll").endsWith("mlr5lprg.dll"));
    }

    @Test
    public void withoutTheLicenceLibrariesNothingIsExtracted() throws Exception {
        // The test expects the lookup of lm50.dll to fail with its message and the lm50Dll
        // property to stay empty.
        RunnerFixture.Result r = RunnerFixture.run("ui=silent\nbean=lic com.melsaro.install.wizard.action.BACImportLicenseResources\n", null);
        assertTrue(r.toString(), r.out.contains("Error getting resources: resource lm50.dll not found"));
        assertEquals("", prop(r, "lic.lm50Dll"));
    }
}
