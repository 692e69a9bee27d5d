/*
 * Runs the installer through RunnerFixture with a scripted wizard in which the BackupFiles action
 * copies a source folder over an install location, then checks that each overwritten file was
 * first copied into the install location's backup folder. A second run of RestoreBackupFiles must
 * put the old content back, so the restore depends on the backup folder left by the first run. The
 * wizard helper builds the script text, and the static write and read helpers are shared as UTF-8
 * file helpers with XMLFileUpdatePATest.
 */
package com.melsaro.install.product.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * the BackupFiles product action copies each file it overwrites to $P(installLocation)/backup/..., and the
 * RestoreBackupFiles wizard action puts the backups back and removes the backup folder.
 */
public class BackupFilesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates missing parent folders first, so a nested path such as x/f.txt can be written in one
     * call; existing content is replaced.
     */
    static void write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /**
     * Builds the runner script one declaration per line with the BackupFiles action attached to
     * comp; extra goes just before the closing install line so a test can set more action
     * properties such as destinationDirectory.
     */
    private String wizard(File install, File source, String extra) {
        return "P.installLocation=" + install + "\n"
            + "product=prod com.installshield.product.Product\n"
            + "product=comp com.installshield.product.ProductComponent\n"
            + "product=files com.melsaro.install.product.action.BackupFiles comp\n"
            + "files.sourceDirectory=" + source + "\n" + extra + "install\n";
    }

    @Test
    public void overwrittenFileIsBackedUpAndRestored() throws Exception {
        // The install folder sits two levels under root so that the backup path keeps a/b; it is
        // not created here, and writing x/f.txt below creates it.
        File install = new File(tmp.getRoot(), "root/a/b");
        File src = tmp.newFolder("src");
        write(new File(src, "x/f.txt"), "new");
        write(new File(src, "y/g.txt"), "added");
        write(new File(install, "x/f.txt"), "old");

        RunnerFixture.Result r = RunnerFixture.run(wizard(install, src, ""), null);
        assertEquals(r.toString(), 0, r.exitCode);
        assertEquals("new", read(new File(install, "x/f.txt")));
        assertEquals("added", read(new File(install, "y/g.txt")));
        // backup path: relative to the folder two levels above the install location
        File backup = new File(install, "backup");
        // Worked path: install is root/a/b, two levels above is root, and x/f.txt relative to root
        // is a/b/x/f.txt, placed under install/backup.
        assertEquals("old", read(new File(backup, "a/b/x/f.txt")));
        // g.txt did not exist before the install, so nothing was overwritten and no backup is
        // made.
        assertFalse(new File(backup, "a/b/y/g.txt").exists());

        // The restore run declares no product, only the restore bean and the same install location
        // it reads the backups from.
        r = RunnerFixture.run("P.installLocation=" + install + "\n"
            + "bean=restore com.melsaro.install.wizard.action.RestoreBackupFiles\n", null);
        assertEquals(r.toString(), 0, r.exitCode);
        assertEquals("old", read(new File(install, "x/f.txt")));
        // After copying the backups back, the restore removes the whole backup folder.
        assertFalse(backup.exists());
    }

    @Test
    public void fileOutsideTheParentInstallLocationIsBackedUpUnderBackupItself() throws Exception {
        File install = new File(tmp.getRoot(), "root/a/b");
        // other is a sibling of root under the temporary folder, so it lies outside the folder two
        // levels above the install location.
        File other = tmp.newFolder("other");
        File src = tmp.newFolder("src");
        write(new File(src, "x/f.txt"), "new");
        write(new File(other, "x/f.txt"), "old");

        RunnerFixture.Result r = RunnerFixture.run(wizard(install, src, "files.destinationDirectory=" + other + "\n"), null);
        assertTrue(r.toString(), r.out.contains("support only files under the parent install location"));
        assertEquals("new", read(new File(other, "x/f.txt")));
        // With no path relative to that parent, the backup keeps only the file name, directly
        // under install/backup, and the run logs a notice instead of failing.
        assertEquals("old", read(new File(install, "backup/f.txt")));
    }
}
