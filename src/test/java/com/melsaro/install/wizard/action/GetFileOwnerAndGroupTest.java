/*
 * Compares the owner and group names that NIO reports for a temporary file with the values the
 * bean prints. The test needs a file system with POSIX attributes. It runs three beans: one on a
 * real file, one on a missing file, and one with no file set.
 */
package com.melsaro.install.wizard.action;

import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFileAttributes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * fileowner / fileownergroup of a file through fileService; a missing file gives empty values and an
 * empty file name falls back to $P(installLocation).
 */
public class GetFileOwnerAndGroupTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void ownerAndGroupOfFiles() throws Exception {
        File file = tmp.newFile("owned.txt");
        File inst = tmp.newFolder("inst");
        // Throws UnsupportedOperationException where the file system has no POSIX attribute view.
        PosixFileAttributes a = Files.readAttributes(file.toPath(), PosixFileAttributes.class);
        RunnerFixture.Result r = RunnerFixture.run("P.installLocation=" + inst + "\n"
                + "bean=own com.melsaro.install.wizard.action.GetFileOwnerAndGroup\n"
                + "own.file=" + file + "\n"
                + "bean=gone com.melsaro.install.wizard.action.GetFileOwnerAndGroup\n"
                + "gone.file=" + new File(inst, "none") + "\n"
                + "bean=dflt com.melsaro.install.wizard.action.GetFileOwnerAndGroup\n", null);
        assertTrue(r.toString(), r.out.contains("own.fileowner=" + a.owner().getName() + "\n"));
        assertTrue(r.toString(), r.out.contains("own.fileownergroup=" + a.group().getName() + "\n"));
        // Only the owner is asserted empty for the missing file. The group line is not checked.
        assertTrue(r.toString(), r.out.contains("gone.fileowner=\n"));
        assertTrue(r.toString(), r.out.contains("dflt.file=" + inst + "\n"));
        assertTrue(r.toString(), r.out.contains("dflt.fileowner=" + a.owner().getName() + "\n"));
    }
}
