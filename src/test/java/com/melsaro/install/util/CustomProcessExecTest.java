/*
 * Runs shell commands through CustomProcessExec's constructors, which take the command plus
 * optional arguments, stream files or a working folder. It checks the exit code, the status after
 * a normal run and after a failed start, the stream files, and the working folder.
 */
package com.melsaro.install.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.util.ProcessExecException;

/**
 * CustomProcessExec runs a command (as ExecUninstalls does), keeps its exit code and writes its streams to files.
 */
public class CustomProcessExecTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void exitCodeAndStreamsToTheirFiles() throws Exception {
        File out = new File(tmp.getRoot(), "logs/out.txt");
        File err = new File(tmp.getRoot(), "logs/err.txt");
        // Arguments are command, argument array, then the stdout and stderr file paths; the logs
        // folder is not created by the test, so the files' creation depends on the class.
        CustomProcessExec ce = new CustomProcessExec("/bin/sh", new String[] { "-c", "echo to-out; echo to-err >&2; exit 3" },
                out.getPath(), err.getPath());
        ce.executeProcess();
        // A non-zero exit still ends in the FINISHED status, with the code kept as given.
        assertEquals(3, ce.getExitCode());
        assertEquals(CustomProcessExec.FINISHED, ce.getStatus());
        assertEquals("to-out\n", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        assertEquals("to-err\n", new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void runsInTheWorkingFolderAndFailsOnAMissingCommand() throws Exception {
        File dir = tmp.newFolder("work");
        // Here the third argument is the working folder, so the relative here.txt is written
        // there.
        CustomProcessExec ce = new CustomProcessExec("/bin/sh", new String[] { "-c", "pwd > here.txt" }, dir.getPath());
        ce.executeProcess();
        assertEquals(0, ce.getExitCode());
        // Compared as a canonical path, since pwd prints the resolved folder, which can differ
        // from the temporary folder's path as given.
        assertEquals(dir.getCanonicalPath() + "\n", new String(Files.readAllBytes(new File(dir, "here.txt").toPath()), StandardCharsets.UTF_8));
        // The single-argument form runs a command path with no arguments; this one does not exist.
        CustomProcessExec missing = new CustomProcessExec(new File(dir, "no-such-command").getPath());
        try {
            missing.executeProcess();
            org.junit.Assert.fail();
        } catch (ProcessExecException e) {
            // A command that cannot start throws ProcessExecException and leaves the status at
            // ERROR.
            assertEquals(CustomProcessExec.ERROR, missing.getStatus());
        }
    }
}
