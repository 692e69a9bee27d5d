/*
 * Checks UnixUserExistsValidator in two ways. The first two tests run in-process through the
 * runner: root passes, and an unknown name and an empty name are each refused. The NIS test writes
 * a stub ypcat script and a wizard file to a temporary folder. It then starts the Wizard main
 * class in a separate JVM whose PATH begins with the stub's folder.
 */
package com.melsaro.install.wizard.condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * UnixUserExistsValidator on a user-input field: a user of /etc/passwd passes; an unknown user is looked up
 * in NIS (ypcat passwd) and refused with its message; an empty field is refused.
 */
public class UnixUserExistsValidatorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a one-field panel with no ui line, so the runner's default mode applies.
     */
    private static String wizard(String user) {
        return "bean=panel com.installshield.wizardx.panels.UserInputPanel\n"
                + "panel.field.user=" + user + "\n"
                + "panel.field.user.validator=com.melsaro.install.wizard.condition.UnixUserExistsValidator\n";
    }

    @Test
    public void passwdUserPasses() throws Exception {
        // root is expected to be listed in /etc/passwd.
        RunnerFixture.Result r = RunnerFixture.run(wizard("root"), null);
        assertEquals(r.toString(), 0, r.exitCode);
    }

    @Test
    public void unknownAndEmptyUsersAreRefused() throws Exception {
        RunnerFixture.Result r = RunnerFixture.run(wizard("no_such_user_e"), null);
        assertEquals(r.toString(), -1, r.exitCode);
        assertTrue(r.toString(), r.out.contains("The user no_such_user_e does not exist on this machine."));
        r = RunnerFixture.run(wizard(""), null);
        assertEquals(r.toString(), -1, r.exitCode);
        assertTrue(r.toString(), r.out.contains("This field must not be empty."));
    }

    /** The NIS branch, with a ypcat on PATH that lists one user (this machine has no NIS). */
    @Test
    public void nisUserPasses() throws Exception {
        File bin = tmp.newFolder("bin");
        File ypcat = new File(bin, "ypcat");
        // The stub prints a single passwd-format line whose first colon-separated field is the
        // user name nisuser.
        Files.write(ypcat.toPath(), "#!/bin/sh\necho 'nisuser:x:5000:5000::/home/nisuser:/bin/sh'\n".getBytes("UTF-8"));
        ypcat.setExecutable(true);
        File wiz = tmp.newFile("nis.wizard");
        Files.write(wiz.toPath(), wizard("nisuser").getBytes("UTF-8"));
        // A child JVM is needed because a changed PATH can only be given to a new process. It
        // reuses this JVM's java binary and classpath.
        List<String> cmd = Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "com.installshield.wizard.Wizard", wiz.getPath());
        // Errors are merged into stdout so the whole log can serve as the assertion message. The
        // output is read to the end before waitFor, so the child cannot block on a full pipe.
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        pb.environment().put("PATH", bin + File.pathSeparator + System.getenv("PATH"));
        Process p = pb.start();
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(out, 0, p.waitFor());
    }
}
