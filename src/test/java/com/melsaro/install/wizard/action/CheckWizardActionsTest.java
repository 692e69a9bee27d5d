/*
 * Runs small wizard scripts through RunnerFixture. Each script ends with a GetHostWizardAction
 * bean called next, so an empty next.shortHostName means an earlier bean stopped the run. The port
 * test opens a ServerSocket on a system-chosen port to hold one port busy, and it uses freePort
 * for a port that was unused a moment earlier. The OS test changes the os.name system property,
 * and tearDown puts it back after each test.
 */
package com.melsaro.install.wizard.action;

import static com.melsaro.install.wizard.action.ActionRuns.prop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;

/**
 * CheckFreePortWizardAction (a port held busy here vs a free one), GetHostWizardAction, BACCheckOSVersion and
 * TopazWindowsBadVersionErrorAction [WIN] (message and exit). Bean `next` shows whether the run went on.
 */
public class CheckWizardActionsTest {

    /**
     * JUnit builds a new instance for every test, so this holds the value as it was before that
     * test changed it.
     */
    private final String savedOs = System.getProperty("os.name");

    @After
    public void tearDown() {
        // Without this restore, a changed os.name would carry into every later test in the same
        // JVM.
        System.setProperty("os.name", savedOs);
    }

    /**
     * Builds the script in a fixed order: the UI mode, then a product whose display name appears
     * in the expected messages, then the caller's beans, then the trailing next bean. The beans
     * text must end with a newline or its last line would merge into the next bean line.
     */
    private static RunnerFixture.Result run(String ui, String beans) throws Exception {
        return RunnerFixture.run("ui=" + ui + "\nproduct=prod com.installshield.product.Product\nprod.displayName=Topaz\n"
                + beans + "bean=next com.melsaro.install.wizard.action.GetHostWizardAction\n", null);
    }

    private static boolean wentOn(RunnerFixture.Result r) {
        // This relies on the host lookup giving a non-empty short name on the test machine.
        return prop(r, "next.shortHostName").length() > 0;
    }

    private static int freePort() throws Exception {
        // Port 0 lets the operating system pick an unused port. Closing the socket releases it, so
        // the number is only likely to still be free when the wizard checks it.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    @Test
    public void aBusyPortAmongFreeOnesIsReported() throws Exception {
        // Kept open until the finally block, so this port is in use during all three runs that
        // check it.
        ServerSocket busy = new ServerSocket(0);
        try {
            // $V(free) is replaced by the V.free variable, so the list mixes one busy port and one
            // free port. exitIfPortNotFree is left open so each run appends false or true.
            String ports = "bean=ports com.melsaro.install.wizard.action.CheckFreePortWizardAction\nV.free=" + freePort() + "\n"
                    + "ports.portsToCheck=" + busy.getLocalPort() + ",$V(free)\nports.exitIfPortNotFree=";
            // With exiting turned off, the busy port is reported only as a warning, portsFree
            // becomes false, and the run still reaches next.
            RunnerFixture.Result r = run("console", ports + "false\n");
            assertEquals(r.toString(), "false", prop(r, "ports.portsFree"));
            assertTrue(r.toString(), r.out.contains("[warning] Warning: Topaz needs these ports, which are in use:" + busy.getLocalPort()));
            assertTrue(wentOn(r));

            // With exiting turned on, the same port becomes an error and the run stops before
            // next.
            r = run("console", ports + "true\n");
            assertTrue(r.toString(), r.out.contains("[error] Error: Topaz cannot be installed because these ports are in use:" + busy.getLocalPort()));
            assertFalse(wentOn(r));
            // The assertion expects a silent run to stop here even though exitIfPortNotFree is
            // false.
            assertFalse(wentOn(run("silent", ports + "false\n")));
        }
        finally {
            busy.close();
        }
        // Only one free port is checked and exitIfPortNotFree is not set, so the expected result
        // is portsFree true and a run that continues.
        RunnerFixture.Result r = run("silent", "bean=ports com.melsaro.install.wizard.action.CheckFreePortWizardAction\n"
                + "ports.portsToCheck=" + freePort() + "\n");
        assertEquals("true", prop(r, "ports.portsFree"));
        assertTrue(wentOn(r));
    }

    @Test
    public void getsTheHostNames() throws Exception {
        RunnerFixture.Result r = run("silent", "");
        // hostName must match the canonical name and shortHostName the plain host name, both
        // looked up here in the same way.
        assertEquals(InetAddress.getLocalHost().getCanonicalHostName(), prop(r, "next.hostName"));
        assertEquals(InetAddress.getLocalHost().getHostName(), prop(r, "next.shortHostName"));
    }

    @Test
    public void unsupportedSystemsEndTheRunWithAMessage() throws Exception {
        // os.name is unchanged here, so the test expects the real system running the tests to be
        // reported as unsupported and the run to stop.
        RunnerFixture.Result r = run("console", "bean=os com.melsaro.install.wizard.action.BACCheckOSVersion\n");
        assertTrue(r.toString(), r.out.contains("[error] Unsupported operating system: This operating system version is not supported."));
        assertFalse(wentOn(r));

        String bad = "bean=bad com.melsaro.install.wizard.action.TopazWindowsBadVersionErrorAction\n";
        // Under the real os.name the bad-version action lets the run continue. Only after os.name
        // is set to an old Windows name does it print an error naming that system and end the run.
        assertTrue(wentOn(run("console", bad)));
        System.setProperty("os.name", "Windows 98");
        r = run("console", bad);
        assertTrue(r.toString(), r.out.contains("[error] Error: Topaz cannot be installed on Windows 98."));
        assertFalse(wentOn(r));
    }
}
