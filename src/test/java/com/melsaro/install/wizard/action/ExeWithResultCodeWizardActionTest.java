/*
 * Each test runs one ExeWithResultCodeWizardAction bean through RunnerFixture and reads the bean's
 * properties back from the printed id.property=value lines. The command is /bin/sh -c, so a shell
 * script sets the exit code and writes to both streams. The tests therefore need a POSIX shell.
 */
package com.melsaro.install.wizard.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import org.junit.Test;

/** ExeWithResultCodeWizardAction runs command + arguments and keeps the exit code, stdout and stderr. */
public class ExeWithResultCodeWizardActionTest {

    @Test
    public void keepsExitCodeAndBothOutputs() throws Exception {
        // The arguments are split on the comma into -c and the script. $V(word) is resolved before
        // the shell runs, so echo prints hello.
        RunnerFixture.Result r = RunnerFixture.run("V.word=hello\n"
            + "bean=exe com.melsaro.install.wizard.action.ExeWithResultCodeWizardAction\n"
            + "exe.command=/bin/sh\n"
            + "exe.arguments=-c,echo $V(word); echo broken >&2; exit 3\n", null);
        // The runner itself still ends with 0, while the command's exit status of 3 goes into
        // resultCode.
        assertEquals(r.toString(), 0, r.exitCode);
        assertTrue(r.toString(), r.out.contains("exe.resultCode=3\n"));
        assertTrue(r.toString(), r.out.contains("exe.stdOutput=hello\n"));
        assertTrue(r.toString(), r.out.contains("exe.stdError=broken\n"));
    }

    /**
     * The timeout turns a hung child process into a test failure instead of a stalled build.
     */
    @Test(timeout = 30000)
    public void muchOutputOnStderrDoesNotBlockTheCommand() throws Exception {
        // printf pads 0 to 70000 characters on stderr before anything reaches stdout. A reader
        // that drained only stdout and left stderr unread while waiting could leave the shell
        // blocked before it prints done.
        RunnerFixture.Result r = RunnerFixture.run("bean=exe com.melsaro.install.wizard.action.ExeWithResultCodeWizardAction\n"
            + "exe.command=/bin/sh\n"
            + "exe.arguments=-c,printf '%070000d' 0 >&2; echo done\n", null);
        assertTrue(r.toString(), r.out.contains("exe.stdOutput=done\n"));
    }

    @Test
    public void commandThatCannotStartGivesAnErrorCode() throws Exception {
        // A path that does not exist makes the process fail to start. The expected result is
        // resultCode -5000 and stdError holding the IOException text after an EXCEPTION prefix.
        RunnerFixture.Result r = RunnerFixture.run("bean=exe com.melsaro.install.wizard.action.ExeWithResultCodeWizardAction\n"
            + "exe.command=/no/such/program\n", null);
        assertTrue(r.toString(), r.out.contains("exe.resultCode=-5000"));
        assertTrue(r.toString(), r.out.contains("exe.stdError=EXCEPTION: java.io.IOException"));
    }
}
