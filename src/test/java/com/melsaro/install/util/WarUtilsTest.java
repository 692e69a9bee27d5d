/*
 * Tests WarUtils. zipFile copies a war while replacing some entries and adding new ones from a
 * source folder, and unzip extracts one named entry into a target folder. A helper builds archives
 * from name and content pairs. One test checks that an entry whose path leads out of the target
 * folder is refused.
 */
package com.melsaro.install.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * WarUtils' static methods: replace/add files of a war, extract one file.
 */
public class WarUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File zip(String name, String... entries) throws IOException {
        File f = new File(tmp.getRoot(), name);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f));
        // entries alternates name and content, so it must have an even length and the loop steps
        // by two.
        for (int i = 0; i < entries.length; i += 2) {
            out.putNextEntry(new ZipEntry(entries[i]));
            out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        out.close();
        return f;
    }

    @Test
    public void zipFileReplacesAndAddsThenUnzipExtractsOneFile() throws Exception {
        File war = zip("app.war", "index.html", "<html/>", "WEB-INF/web.xml", "<web-app/>");
        File src = tmp.newFolder("src");
        new File(src, "WEB-INF").mkdir();
        Files.write(new File(src, "WEB-INF/web.xml").toPath(), "<web-app id=\"new\"/>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(src, "extra.txt").toPath(), "extra".getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "app2.war");

        // The source folder is passed with a trailing separator, and the files to take from it as
        // one string split on ";".
        WarUtils.zipFile(war.getPath(), out.getPath(), src.getPath() + File.separator, "WEB-INF/web.xml;extra.txt", ";");
        ZipFile z = new ZipFile(out);
        List names = new ArrayList();
        for (java.util.Enumeration e = z.entries(); e.hasMoreElements();) {
            names.add(((ZipEntry) e.nextElement()).getName());
        }
        z.close();
        // Existing entries keep their order with web.xml replaced in place, and the new file is
        // added at the end.
        assertEquals(java.util.Arrays.asList("index.html", "WEB-INF/web.xml", "extra.txt"), names);

        File target = tmp.newFolder("target");
        // The requested name differs in case from the entry and still matches, so unzip compares
        // names ignoring case.
        WarUtils.unzip(out.getPath(), target.getPath(), "web-inf/WEB.xml");
        assertEquals("<web-app id=\"new\"/>", new String(Files.readAllBytes(new File(target, "WEB-INF/web.xml").toPath()), StandardCharsets.UTF_8));
        // Only the requested entry is extracted.
        assertFalse(new File(target, "index.html").exists());
    }

    @Test
    public void unzipRefusesAnEntryOutsideTheTarget() throws Exception {
        File evil = zip("evil.zip", "../escaped.txt", "x");
        File target = tmp.newFolder("t");
        try {
            // The "../" entry must raise IOException instead of being written.
            WarUtils.unzip(evil.getPath(), target.getPath(), "../escaped.txt");
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Entry is outside of the target dir"));
        }
        // Nothing may be written in the folder above the target.
        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
    }
}
