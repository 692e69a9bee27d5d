/*
 * Runs the same product tree twice, first as an install and then with mode=uninstall added, and
 * checks the symbolic links directly on disk. One link has relative names that are expected to
 * resolve under the install location; the other is absolute, lies outside the install location and
 * points at a folder.
 */
package com.melsaro.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.wizard.RunnerFixture;

/**
 * CreateLinkAction with Link items makes the symbolic links on install (relative names under the install
 * location) and removes them on uninstall, leaving their targets.
 */
public class CreateLinkActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void installLinksUninstallUnlinks() throws Exception {
        File inst = tmp.newFolder("inst");
        File lib = new File(inst, "lib/libx.so.1");
        CopyFilesWizardActionTest.write(lib, "so");
        File dirLink = new File(tmp.getRoot(), "topaz-lib");
        // The first Link item is relative on both sides, the second absolute on both, so both ways
        // of naming a link are covered in one run.
        String tree = "ui=silent\nP.installLocation=" + inst + "\nproduct=topaz com.installshield.product.Product\n"
                + "product=comp com.installshield.product.ProductComponent topaz\n"
                + "product=links com.melsaro.install.CreateLinkAction comp\n"
                + "links.links=(target=lib/libx.so.1, linkname=lib/libx.so), (target=" + inst + "/lib, linkname=" + dirLink + ")\n"
                + "install\n";
        RunnerFixture.Result r = RunnerFixture.run(tree, null);
        assertEquals(r.out, 0, r.exitCode);
        // The relative target lib/libx.so.1 is expected to be stored as the absolute path under
        // the install location, not as written.
        assertEquals(lib.toPath(), Files.readSymbolicLink(new File(inst, "lib/libx.so").toPath()));
        assertEquals(lib.getParentFile().toPath(), Files.readSymbolicLink(dirLink.toPath()));

        // The only change for the second run is the mode line, so the same Link items drive the
        // removal.
        r = RunnerFixture.run(tree.replace("ui=silent\n", "ui=silent\nmode=uninstall\n"), null);
        assertEquals(r.out, 0, r.exitCode);
        // NOFOLLOW_LINKS makes the check look at the link itself; following it would find the
        // target, which still exists.
        assertFalse(Files.exists(new File(inst, "lib/libx.so").toPath(), java.nio.file.LinkOption.NOFOLLOW_LINKS));
        assertFalse(Files.exists(dirLink.toPath(), java.nio.file.LinkOption.NOFOLLOW_LINKS));
        // Uninstall removes only the links; the target file must remain.
        assertTrue(lib.isFile());
    }
}
