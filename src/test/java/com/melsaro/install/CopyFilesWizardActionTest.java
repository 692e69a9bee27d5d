/*
 * Tests two install actions on files in a temporary folder: each test writes source files,
 * installed files and a list into the redirected java.io.tmpdir, runs a silent wizard with
 * RunnerFixture.run, then checks the installed tree and that the list is gone. setUp must point
 * java.io.tmpdir at the per-test temp folder before any run, since cp_files.tmp and merge.tmp are
 * looked for there, and tearDown puts the saved value back. The static write, read and
 * giveToNobody helpers are also called from the other test classes.
 */
package com.melsaro.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.wizard.RunnerFixture;

/**
 * CopyFilesWizardAction copies what &lt;temp&gt;/cp_files.tmp lists; MergeWizardAction merges the INI pairs of
 * &lt;temp&gt;/merge.tmp. Both files are removed after use.
 */
public class CopyFilesWizardActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Captured when the instance is built, before setUp changes the property, so tearDown can
     * restore it.
     */
    private final String savedTemp = System.getProperty("java.io.tmpdir");
    private File temp;
    private File src;
    private File inst;

    @Before
    public void setUp() throws IOException {
        temp = tmp.newFolder("temp");
        src = tmp.newFolder("src");
        inst = tmp.newFolder("inst");
        // Every list below is written to this folder, so the property has to change before any
        // RunnerFixture.run call.
        System.setProperty("java.io.tmpdir", temp.getPath());
    }

    @After
    public void tearDown() {
        System.setProperty("java.io.tmpdir", savedTemp);
    }

    static void write(File f, String text) throws IOException {
        // Parent folders are created first, so a caller can write a nested path such as
        // conf/sub/b.txt in one call.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Makes f another local user's file, as one placed in the shared temporary folder before the install (needs root). */
    public static void giveToNobody(File f) throws IOException {
        // Changing a file's owner needs root; for any other user the assumption fails and JUnit
        // skips the test rather than failing it.
        Assume.assumeTrue("root".equals(System.getProperty("user.name")));
        Files.setOwner(f.toPath(), f.toPath().getFileSystem().getUserPrincipalLookupService().lookupPrincipalByName("nobody"));
    }

    static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void copiesFilesAndMergesFolders() throws Exception {
        write(new File(src, "a.txt"), "hello\n");
        write(new File(src, "conf/sub/b.txt"), "deep\n");
        write(new File(inst, "conf/keep.txt"), "old\n");
        // Three lines: a file copy, a line with no comma, and a folder copy; both copies still
        // happen and the exit code is 0, so the comma-less line does not stop the entries after
        // it.
        write(new File(temp, "cp_files.tmp"), src + "/a.txt," + inst + "/a.txt\nno comma here\n" + src + "/conf," + inst + "/conf\n");
        RunnerFixture.Result r = RunnerFixture.run("ui=silent\nbean=copy com.melsaro.install.CopyFilesWizardAction\n", null);
        assertEquals(r.out, 0, r.exitCode);
        assertEquals("hello\n", read(new File(inst, "a.txt")));
        assertEquals("deep\n", read(new File(inst, "conf/sub/b.txt")));
        // keep.txt existed only in the installed conf folder, so its survival shows the folder is
        // merged into, not replaced.
        assertEquals("old\n", read(new File(inst, "conf/keep.txt")));
        assertFalse(new File(temp, "cp_files.tmp").exists());
    }

    @Test
    public void listsThatAnotherUserPlacedAreNotCopiedOrMerged() throws Exception {
        write(new File(src, "a.txt"), "hello\n");
        write(new File(src, "topaz.ini"), "[General]\nPort=80\n");
        write(new File(temp, "cp_files.tmp"), src + "/a.txt," + inst + "/a.txt\n");
        write(new File(temp, "merge.tmp"), src + "/topaz.ini," + inst + "/topaz.ini\n");
        // Both lists now belong to nobody while the run is as root; the exit code is not checked,
        // only that neither target was created.
        giveToNobody(new File(temp, "cp_files.tmp"));
        giveToNobody(new File(temp, "merge.tmp"));
        RunnerFixture.run("ui=silent\nbean=copy com.melsaro.install.CopyFilesWizardAction\nbean=merge com.melsaro.install.MergeWizardAction\n", null);
        assertFalse(new File(inst, "a.txt").exists());
        assertFalse(new File(inst, "topaz.ini").exists());
    }

    @Test
    public void mergeAddsNewSectionsAndKeysAndOverwritesValues() throws Exception {
        write(new File(src, "topaz.ini"), "[General]\nPort=80\nName=new\n[Added]\nX=1\n");
        write(new File(inst, "topaz.ini"), "; settings\n[General]\nPort=8080\nHost=web\n[Other]\nY=2\n");
        write(new File(temp, "merge.tmp"), src + "/topaz.ini," + inst + "/topaz.ini\n");
        RunnerFixture.Result r = RunnerFixture.run("ui=silent\nbean=merge com.melsaro.install.MergeWizardAction\n", null);
        assertEquals(r.out, 0, r.exitCode);
        // Profiler writes INI lines with CRLF
        assertEquals("; settings\n[General]\nPort=80\nHost=web\nName=new\n[Other]\nY=2\n\n[Added]\nX=1\n".replace("\n", "\r\n"),
                read(new File(inst, "topaz.ini")));
        assertFalse(new File(temp, "merge.tmp").exists());
    }
}
