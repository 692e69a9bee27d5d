/*
 * Tests how PatchUtils records installed patches in the vpd.patches file of a temporary install
 * location. setUp clears the static currentPatchNumber, registers Patch 1 and Patch 2, then
 * registers Patch 2 again; the asserted file content shows that the repeat added no line. The
 * tests check numbering, lookup, which patch is last and deletion against those two records, and
 * tearDown clears the static number again.
 */
package com.melsaro.install.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * patch records on Unix, kept as PatchVpdRecord lines in &lt;installLocation&gt;/vpd.patches.
 */
public class PatchUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String loc;

    @Before
    public void setUp() throws Exception {
        // Cleared first so a number kept by an earlier test in the same JVM cannot affect this
        // one.
        PatchUtils.currentPatchNumber = 0;
        loc = tmp.newFolder("Topaz").getPath();
        PatchUtils.setPatchRegistry(null, "Topaz", "Patch 1", "readme1.txt", "TPZ_01", loc);
        PatchUtils.setPatchRegistry(null, "Topaz", "Patch 2", "readme2.txt", "TPZ_02", loc);
        PatchUtils.setPatchRegistry(null, "Topaz", "Patch 2", "readme2.txt", "TPZ_02", loc); // already there: skipped
    }

    @After
    public void tearDown() {
        PatchUtils.currentPatchNumber = 0;
    }

    @Test
    public void patchNumberIsThePlaceOfThePatchAmongTheProductsPatches() throws Exception {
        // Each line is name|product|readme|key|location, in registration order.
        assertEquals(Arrays.asList("Patch 1|Topaz|readme1.txt|TPZ_01|" + loc, "Patch 2|Topaz|readme2.txt|TPZ_02|" + loc),
                Files.readAllLines(new File(loc, "vpd.patches").toPath()));
        // TPZ_02 is the second record, so its number is 2.
        assertEquals(2, PatchUtils.getPatchNumber(null, "Topaz", "TPZ_02", loc));
        // Once found, the number stays in currentPatchNumber, so asking for TPZ_03 in the same run
        // still gives 2.
        assertEquals("kept for the rest of the run", 2, PatchUtils.getPatchNumber(null, "Topaz", "TPZ_03", loc));
        PatchUtils.currentPatchNumber = 0;
        // After clearing, an unknown key gets one more than the two records, 3;
        // getExistingPatchNumber gives 0 for the same key instead.
        assertEquals("a new patch gets the next number", 3, PatchUtils.getPatchNumber(null, "Topaz", "TPZ_03", loc));
        assertEquals(1, PatchUtils.getExistingPatchNumber(null, "Topaz", "TPZ_01", loc));
        assertEquals(0, PatchUtils.getExistingPatchNumber(null, "Topaz", "TPZ_03", loc));
    }

    @Test
    public void installedLastAndDelete() throws Exception {
        assertTrue(PatchUtils.isPatchInstalled(null, "Topaz", "TPZ_01", loc));
        assertFalse(PatchUtils.isPatchInstalled(null, "Topaz", "TPZ_09", loc));
        // Only the key on the file's last line counts as installed last.
        assertTrue(PatchUtils.isPatchInstalledLast(null, "Topaz", "TPZ_02", loc));
        assertFalse(PatchUtils.isPatchInstalledLast(null, "Topaz", "TPZ_01", loc));

        PatchUtils.deletePatchRegistry(null, "Topaz", "TPZ_02", loc);
        // Deleting removes only the TPZ_02 line, leaving TPZ_01 as the last record.
        assertEquals(Arrays.asList("Patch 1|Topaz|readme1.txt|TPZ_01|" + loc), Files.readAllLines(new File(loc, "vpd.patches").toPath()));
        assertFalse(PatchUtils.isPatchInstalled(null, "Topaz", "TPZ_02", loc));
        assertTrue(PatchUtils.isPatchInstalledLast(null, "Topaz", "TPZ_01", loc));
        // An empty readme is accepted, and the new record becomes the last line.
        PatchUtils.setPatchRegistry(null, "Topaz", "Patch 3", "", "TPZ_03", loc); // no readme
        assertTrue(PatchUtils.isPatchInstalledLast(null, "Topaz", "TPZ_03", loc));
    }

    @Test
    public void aPatchNameOutsideLatin1IsKeptWhole() throws Exception {
        PatchUtils.setPatchRegistry(null, "Topaz", "\u30d1\u30c3\u30c1 3", "readme3.txt", "TPZ_03", loc);
        // readAllLines decodes UTF-8, so the third line, index 2, reads back equal only if the
        // name was stored as UTF-8.
        assertEquals("\u30d1\u30c3\u30c1 3|Topaz|readme3.txt|TPZ_03|" + loc,
                Files.readAllLines(new File(loc, "vpd.patches").toPath()).get(2));
    }
}
