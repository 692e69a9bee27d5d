/*
 * Tests FileSystemManipulationWizardAction by building one bean per operation and running them all
 * in a single wizard run, in the order written. The first test chains copy, move, delete,
 * createdir and createfile and checks the tree that results. The second gives each operation a
 * source or target that cannot work and checks that every failure message reaches the run's
 * output, which shows each later bean still ran.
 */
package com.melsaro.install.wizard.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** FileSystemManipulationWizardAction copies, moves, deletes, creates folders and files, and reports failures. */
public class FileSystemManipulationWizardActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A source or target line is added only when that argument is not null, so createdir and
     * createfile beans carry only a target and delete only a source.
     */
    private static String bean(String id, String action, String source, String target) {
        return "bean=" + id + " com.melsaro.install.wizard.action.FileSystemManipulationWizardAction\n"
            + id + ".action=" + action + "\n"
            + (source != null ? id + ".source=" + source + "\n" : "")
            + (target != null ? id + ".target=" + target + "\n" : "");
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test
    public void copiesMovesDeletesAndCreates() throws Exception {
        File root = tmp.getRoot();
        File src = tmp.newFolder("src", "sub");
        Files.write(new File(src, "b.txt").toPath(), "B".getBytes());
        Files.write(tmp.newFile("m.txt").toPath(), "M".getBytes());

        // Order matters: cp copies src before del removes it. mv's source is wrapped in double
        // quotes, and the move must still find m.txt.
        RunnerFixture.Result r = RunnerFixture.run(
            bean("cp", "copy", root + "/src", root + "/out/copy")
            + bean("mv", "move", "\"" + root + "/m.txt\"", root + "/out/moved/m.txt")
            + bean("del", "delete", root + "/src", null)
            + bean("dir", "createdir", null, root + "/out/new/deep")
            + bean("file", "createfile", null, root + "/out/files/new.txt") + "file.text=one,two\n", null);
        assertEquals(r.toString(), 0, r.exitCode);
        assertEquals("B", read(new File(root, "out/copy/sub/b.txt")));
        assertEquals("M", read(new File(root, "out/moved/m.txt")));
        assertFalse(new File(root, "m.txt").exists());
        assertFalse(new File(root, "src").exists());
        assertTrue(new File(root, "out/new/deep").isDirectory());
        assertEquals("only the owner writes there", "rwxr-xr-x",
            PosixFilePermissions.toString(Files.getPosixFilePermissions(new File(root, "out/new/deep").toPath())));
        assertEquals("one\ntwo\n", read(new File(root, "out/files/new.txt")));
    }

    @Test
    public void eachFailingOperationIsReported() throws Exception {
        // plain is a regular file, so nothing can be created or moved beneath it; none does not
        // exist at all.
        String file = tmp.newFile("plain").getPath();
        String none = tmp.getRoot() + "/none";
        RunnerFixture.Result r = RunnerFixture.run(
            bean("cp", "copy", none, tmp.getRoot() + "/x")
            + bean("mv", "move", file, file + "/x")
            + bean("del", "delete", none, null)
            + bean("dir", "createdir", null, file + "/sub")
            + bean("file", "createfile", null, file + "/sub/f.txt")
            + bean("odd", "rename", file, null), null);
        assertTrue(r.toString(), r.out.contains(none + " does not exist on filesystem."));
        assertTrue(r.toString(), r.out.contains("Unable to copy " + file + " to " + file + "/x"));
        assertTrue(r.toString(), r.out.contains("File " + none + " can not be deleted since it does not exist"));
        assertTrue(r.toString(), r.out.contains("Unable to create directory " + file + "/sub"));
        assertTrue(r.toString(), r.out.contains("Unable to create file " + file + "/sub/f.txt"));
        assertTrue(r.toString(), r.out.contains("Unkown FileSystemManipulationWizardAction Action Specified"));
        // The failed move left plain where it was.
        assertTrue(new File(file).isFile());
    }
}
