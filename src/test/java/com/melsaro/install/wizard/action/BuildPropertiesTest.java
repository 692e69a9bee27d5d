/*
 * Runs the BuildProperties bean through RunnerFixture with a silent script, then checks the
 * location properties printed after the run, once for a plain install and once for a patch
 * install.
 */
package com.melsaro.install.wizard.action;

import static com.melsaro.install.wizard.action.ActionRuns.prop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** micBuildProperties on a plain install keeps its locations; on a patch install they point into Patches/<n>. */
public class BuildPropertiesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private RunnerFixture.Result run(String patch) throws Exception {
        // The script sets the install location to the temporary folder, declares a product with
        // its key, and sets the bean's platform, patch flag and parent uid.
        return RunnerFixture.run("ui=silent\nP.installLocation=" + tmp.getRoot() + "\n"
                + "product=prod com.installshield.product.Product\nprod.name=TopazPatch\nprod.key=uid-patch 7.10.0.1\n"
                + "bean=micBuildProperties com.melsaro.install.wizard.action.BuildProperties\n"
                + "micBuildProperties.platform=linux\nmicBuildProperties.patch=" + patch + "\n"
                + "micBuildProperties.patchParentID=uid-topaz\n", null);
    }

    @Test
    public void patchInstallGetsThePatchFolders() throws Exception {
        RunnerFixture.Result r = run("0");
        assertEquals(r.toString(), 0, r.exitCode);
        // With patch 0 the jvm location is printed as an empty value.
        assertEquals("", prop(r, "micBuildProperties.jvmLocation"));

        r = run("1");
        String jvm = prop(r, "micBuildProperties.jvmLocation");
        // For a patch, the locations sit under Patches/ and a number, and the uninstall location
        // differs only by _uninst in place of _jvm.
        assertTrue(r.toString(), jvm.matches("Patches/\\d+/_jvm"));
        assertEquals(jvm.replace("_jvm", "_uninst"), prop(r, "micBuildProperties.uninstLocation"));
    }
}
