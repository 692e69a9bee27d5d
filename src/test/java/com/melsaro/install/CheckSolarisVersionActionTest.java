/*
 * Fakes a SunOS host by setting os.name and os.version, then runs CheckSolarisVersionAction with a
 * comma-separated list of allowed versions. A PatchCondition bean follows it as a marker: its
 * evaluate line appears in the output only when the wizard went on past the check.
 */
package com.melsaro.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import com.installshield.wizard.RunnerFixture;

/**
 * CheckSolarisVersionAction ends the wizard on a Solaris version that is not listed.
 */
public class CheckSolarisVersionActionTest {

    /**
     * Both properties are JVM-wide, so they are saved when the test object is made and restored in
     * tearDown.
     */
    private final String osName = System.getProperty("os.name");
    private final String osVersion = System.getProperty("os.version");

    @After
    public void tearDown() {
        System.setProperty("os.name", osName);
        System.setProperty("os.version", osVersion);
    }

    private RunnerFixture.Result run(String version) throws Exception {
        System.setProperty("os.name", "SunOS");
        System.setProperty("os.version", version);
        return RunnerFixture.run("ui=silent\nbean=solaris com.melsaro.install.CheckSolarisVersionAction\n"
                + "solaris.requiredVersion=5.8,5.9\nbean=after com.melsaro.install.PatchCondition\n", null);
    }

    @Test
    public void unlistedVersionEndsTheWizard() throws Exception {
        // 5.10 is not in the list 5.8,5.9, so the wizard is expected to stop with the message.
        RunnerFixture.Result r = run("5.10");
        // Ending the wizard on an unsupported version still gives exit code 0.
        assertEquals(0, r.exitCode);
        assertTrue(r.out, r.out.contains("This Solaris version (5.10) is not supported."));
        assertFalse(r.out, r.out.contains("after.evaluate="));
    }

    @Test
    public void listedVersionGoesOn() throws Exception {
        RunnerFixture.Result r = run("5.9");
        assertFalse(r.out, r.out.contains("is not supported"));
        assertTrue(r.out, r.out.contains("after.evaluate=false"));
    }
}
