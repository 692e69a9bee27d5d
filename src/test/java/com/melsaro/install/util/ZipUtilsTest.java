/*
 * Drives ZipUtils.main in-process with its zipFolderContent, update and merge commands, and
 * captures what it prints. It reads the resulting archives into sorted maps from entry name to
 * content for comparison. All files live in a temporary folder and are resolved by path. A second
 * test checks the messages for too few arguments and for a missing base archive.
 */
package com.melsaro.install.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** ZipUtils main: zipFolderContent, update (adds/replaces files), merge (second archive wins), usage. */
public class ZipUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String main(String... args) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.out is swapped for a buffer so the printed text can be returned, and the finally
        // block restores it even when main throws.
        System.setOut(new PrintStream(out, true));
        try {
            ZipUtils.main(args);
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    private void write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
    }

    private TreeMap<String, String> entries(String zip) throws Exception {
        TreeMap<String, String> m = new TreeMap<String, String>();
        ZipFile z = new ZipFile(new File(tmp.getRoot(), zip));
        // A TreeMap sorts by name, so toString gives the same order whatever the entry order in
        // the archive.
        for (ZipEntry e : java.util.Collections.list(z.entries()))
            m.put(e.getName(), new String(z.getInputStream(e).readAllBytes()));
        z.close();
        return m;
    }

    private String path(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    @Test
    public void zipsUpdatesAndMerges() throws Exception {
        write("dir/a.txt", "a");
        write("dir/sub/b.txt", "b");
        write("new/a.txt", "a2");
        write("new/c.txt", "c");
        assertTrue(main("zipFolderContent", path("dir"), path("base.zip")).contains("done."));
        // Paths are relative to the zipped folder, and the subfolder gets its own directory entry
        // with empty content.
        assertEquals("{a.txt=a, sub/=, sub/b.txt=b}", entries("base.zip").toString());

        // Only c.txt is taken from new/, so new/a.txt does not replace a.txt.
        main("update", path("base.zip"), path("new"), "c.txt", path("updated.zip"));
        assertEquals("{a.txt=a, c.txt=c, sub/=, sub/b.txt=b}", entries("updated.zip").toString());

        main("zipFolderContent", path("new"), path("new.zip"));
        main("merge", path("base.zip"), path("new.zip"), path("merged.zip"));
        // Where both archives hold a.txt, the second archive's "a2" wins.
        assertEquals("{a.txt=a2, c.txt=c, sub/=, sub/b.txt=b}", entries("merged.zip").toString());
    }

    @Test
    public void badArgumentsPrintUsageAndMissingFilesAnError() throws Exception {
        // The message is matched with its exact spelling.
        assertTrue(main("merge", "only-one").contains("Error: bad agruments."));
        String out = main("update", path("none.zip"), path("new"), "c.txt", path("out.zip"));
        // main returns normally here, so errors are printed rather than thrown.
        assertTrue(out, out.contains("Error: java.io.FileNotFoundException: failed to update: baseZip file must exist"));
    }
}
