/*
 * Tests MercuryProducts' installed-product queries on Unix against a fake home and product folder.
 * setUp points user.home at a temporary home holding one vpd.properties entry for Topaz whose
 * location is the product folder, adds two patch folders each with a patch.ini DisplayName, and
 * passes the product folder to MercuryProducts.setProductDir. tearDown restores user.home and
 * clears that static setting, so neither carries into other tests.
 */
package com.melsaro.install.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * installed-product queries on Unix, from $HOME/vpd.properties and &lt;productDir&gt;/Patches/&#42;/patch.ini.
 */
public class MercuryProductsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String savedHome;
    private File productDir;

    @Before
    public void setUp() throws IOException {
        savedHome = System.getProperty("user.home");
        File home = tmp.newFolder("home");
        System.setProperty("user.home", home.getPath());
        productDir = tmp.newFolder("Topaz");
        // key: uid|major|minor|update|maintenance|formatted|instance ; value: name|display|descr|vendor|site|number|location|
        // sources|required|parents|compatible|shareable|uninstaller|active|status|key (a product is its own parent)
        String key = "uid-topaz|7|0|0|2| |1";
        // Blank fields hold a single space, the location field is the product folder, and the key
        // appears again inside the value, as the product's own parent and as the last field.
        write(new File(home, "vpd.properties"), "# VPD\n" + key + "=Topaz|Mercury Topaz| | | | |" + productDir.getPath()
                + "|0|0|1|" + key + "|0|false| |true|3|" + key + "\n");
        // The line of spaces in the first file and the leading empty line in the second come
        // before DisplayName; both names must still be found.
        write(new File(productDir, "Patches/TPZ_01/patch.ini"), "[PatchInfo]\n   \nDisplayName=Topaz Patch 1\n");
        write(new File(productDir, "Patches/TPZ_02/patch.ini"), "\n[PatchInfo]\nDisplayName=Topaz Patch 2\n");
        MercuryProducts.setProductDir(productDir.getPath());
    }

    @After
    public void tearDown() {
        System.setProperty("user.home", savedHome);
        MercuryProducts.setProductDir(null);
    }

    private static void write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    @Test
    public void answersFromVpdAndPatchFolders() throws Exception {
        assertEquals("Topaz", MercuryProducts.GetProductList());
        assertEquals("Mercury Topaz", MercuryProducts.GetDisplayName("Topaz"));
        assertEquals(productDir.getPath(), MercuryProducts.GetProductPath("Topaz"));
        assertTrue(MercuryProducts.IsInstalled("Topaz"));
        assertFalse(MercuryProducts.IsInstalled("RUM"));
        String patches = MercuryProducts.GetPatchesList("Topaz");
        // The separator between names is not checked, only that both display names appear.
        assertTrue(patches, patches.contains("Topaz Patch 1") && patches.contains("Topaz Patch 2"));
        assertTrue(MercuryProducts.IsPatchInstalled("Topaz", "Topaz Patch 2"));
        assertFalse(MercuryProducts.IsPatchInstalled("Topaz", "Topaz Patch 3"));
    }

    @Test
    public void aPatchNameSetOutsideLatin1IsReadBackWhole() throws Exception {
        // The name is written with characters outside Latin-1; finding it again unchanged shows
        // the patch.ini is read without narrowing them.
        Profiler.setProfileString(productDir + "/Patches/TPZ_02/patch.ini", "PatchInfo", "DisplayName", "Topaz \u30d1\u30c3\u30c1 2");
        assertTrue(MercuryProducts.IsPatchInstalled("Topaz", "Topaz \u30d1\u30c3\u30c1 2"));
    }

    @Test
    public void versionOnUnixComesFromTheVpdKey() throws Exception {
        assertEquals("7.0.2.0", MercuryProducts.GetProductVersion("Topaz", ""));
        assertArrayEquals(new int[] {7, 0, 2, 0}, MercuryProducts.GetProductVersionEx("Topaz", ""));
    }

    @Test
    public void missingProductIsAnError() {
        try {
            MercuryProducts.GetProductVersion("NoSuchProduct", null);
            fail("a missing product must raise MPException");
        } catch (MPException expected) {
            // Only the words "not found" in the message are checked.
            assertTrue(expected.getMessage().indexOf("not found") > -1);
        }
    }
}
