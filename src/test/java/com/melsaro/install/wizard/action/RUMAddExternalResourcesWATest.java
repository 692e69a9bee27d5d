/*
 * Tests both halves of RUMAddExternalResourcesWA. A build-mode run packs a file from the
 * InstallShield folder under ISMP_BUILD_INSTALL_DIR as a resource. A silent install run then
 * extracts it and prints its path. A build with the file absent ends with exit code 1. The system
 * property is cleared after each test so a build folder cannot carry over into other tests.
 */
package com.melsaro.install.wizard.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/** The resource comes from $ISMP_BUILD_INSTALL_DIR/InstallShield/<resourceFileName> at build time. */
public class RUMAddExternalResourcesWATest {

    private static final String BEAN = "bean=res com.melsaro.install.wizard.action.RUMAddExternalResourcesWA\n"
            + "res.resourceFileName=probe.sh\nres.isRunnableFile=true\n";

    @After
    public void clearBuildDir() {
        System.clearProperty("ISMP_BUILD_INSTALL_DIR");
    }

    @Test
    public void buildPacksTheFileAndTheInstallExtractsItRunnable() throws Exception {
        // A fresh temporary build folder, so the only file that can be found is the one written
        // below.
        File build = Files.createTempDirectory("ismpbuild").toFile();
        new File(build, "InstallShield").mkdir();
        Files.write(new File(build, "InstallShield/probe.sh").toPath(), "echo probe\n".getBytes());
        System.setProperty("ISMP_BUILD_INSTALL_DIR", build.getPath());
        RunnerFixture.Result r = RunnerFixture.run("mode=build\n" + BEAN, null);
        assertEquals(r.out, 0, r.exitCode);
        // The build output names the packed resource after the file.
        assertTrue(r.out, r.out.contains("probe.shresource"));

        // The install run extracts the resource that the build run packed, and its printed
        // pathToFile is parsed to find the copy.
        r = RunnerFixture.run("ui=silent\n" + BEAN, null);
        Matcher m = Pattern.compile("res.pathToFile=(.+)").matcher(r.out);
        assertTrue(r.out, m.find());
        File extracted = new File(m.group(1).trim());
        assertEquals("echo probe\n", new String(Files.readAllBytes(extracted.toPath())));
        // isRunnableFile=true is set in BEAN, and the extracted copy is expected to be executable.
        assertTrue(extracted.canExecute());
    }

    @Test
    public void buildWithoutTheFileIsCanceled() throws Exception {
        // A new, empty build folder with no InstallShield/probe.sh to pack.
        System.setProperty("ISMP_BUILD_INSTALL_DIR", Files.createTempDirectory("ismpbuild").toString());
        assertEquals(1, RunnerFixture.run("mode=build\n" + BEAN, null).exitCode);
    }
}
