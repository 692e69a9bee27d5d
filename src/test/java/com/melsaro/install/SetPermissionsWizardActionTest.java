/*
 * Tests the permission and ownership steps of the install in two phases: a product tree run with
 * the install command makes SetFilePermissions write shell lines to setperm.tmp in the redirected
 * temp folder, and a second run with SetPermissionsWizardAction applies those lines and deletes
 * the file. setUp picks the owner and group the checks expect: as root it uses nobody and nogroup,
 * so a change of owner is visible, otherwise the install folder's current owner and group, so the
 * chown lines name what the files already have. A third test chains the properties bean,
 * SetTopazOwnerPermission and StopTopazWizardAction in one run, in that order.
 */
package com.melsaro.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.wizard.RunnerFixture;

/**
 * the SetFilePermissions product action (FilePermissions items) writes chmod / chown lines to &lt;temp&gt;/setperm.tmp,
 * SetPermissionsWizardAction applies them; SetTopazOwnerPermission
 * gives the install location to the `properties` bean's Topaz user; StopTopazWizardAction runs scripts/run_topaz stop.
 */
public class SetPermissionsWizardActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Saved at construction, before setUp redirects the property.
     */
    private final String savedTemp = System.getProperty("java.io.tmpdir");
    private File temp;
    private File inst;
    private String owner;
    private String group;

    @Before
    public void setUp() throws Exception {
        temp = tmp.newFolder("temp");
        inst = tmp.newFolder("inst");
        System.setProperty("java.io.tmpdir", temp.getPath());
        boolean root = "root".equals(System.getProperty("user.name"));
        owner = root ? "nobody" : Files.getOwner(inst.toPath()).getName();
        group = root ? "nogroup" : Files.getAttribute(inst.toPath(), "posix:group").toString();
    }

    @After
    public void tearDown() {
        System.setProperty("java.io.tmpdir", savedTemp);
    }

    private String perms(File f) throws Exception {
        // Renders permissions in the nine-letter form ls shows, so 750 reads as rwxr-x--- and 640
        // as rw-r-----.
        return PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath()));
    }

    @Test
    public void productActionWritesSetpermTmpAndTheWizardActionAppliesIt() throws Exception {
        File lib = new File(inst, "lib");
        CopyFilesWizardActionTest.write(new File(lib, "libx.so"), "x");
        // The first item names a path relative to the install location and gives owner and group;
        // the second an absolute path with only a mode. The expected setperm.tmp shows lib
        // resolved against P.installLocation.
        String tree = "ui=silent\nP.installLocation=" + inst + "\nproduct=topaz com.installshield.product.Product\n"
                + "product=comp com.installshield.product.ProductComponent topaz\n"
                + "product=perm com.melsaro.install.SetFilePermissions comp\n"
                + "perm.permissions=(fileName=lib, permission=750, owner=" + owner + ", group=" + group + "), (fileName=" + lib + "/libx.so, permission=640)\n"
                + "install\n";
        RunnerFixture.Result r = RunnerFixture.run(tree, null);
        assertEquals(r.out, 0, r.exitCode);
        // Each item yields a recursive chmod with -f, in item order, and a chown owner:group line
        // follows only the item that gives an owner.
        assertEquals("chmod -fR 750 " + lib + "\nchown -fR " + owner + ":" + group + " " + lib + "\nchmod -fR 640 " + lib + "/libx.so\n",
                CopyFilesWizardActionTest.read(new File(temp, "setperm.tmp")));

        r = RunnerFixture.run("ui=silent\nbean=setperm com.melsaro.install.SetPermissionsWizardAction\n", null);
        assertEquals(r.out, 0, r.exitCode);
        // The lines run in file order: chmod -R 750 on lib also reaches libx.so, and the later 640
        // line overrides it, leaving rw-r----- on the file.
        assertEquals("rwxr-x---", perms(lib));
        assertEquals("rw-r-----", perms(new File(lib, "libx.so")));
        // The recursive chown on lib reached libx.so inside it.
        assertEquals(owner, Files.getOwner(new File(lib, "libx.so").toPath()).getName());
        assertEquals(group, Files.getAttribute(lib.toPath(), "posix:group").toString());
        assertFalse(new File(temp, "setperm.tmp").exists());
    }

    @Test
    public void aSetpermTmpThatAnotherUserPlacedIsNotRun() throws Exception {
        File perm = new File(temp, "setperm.tmp");
        // The list holds an arbitrary command instead of chmod lines; the marker file ran shows
        // whether any line was executed.
        CopyFilesWizardActionTest.write(perm, "touch " + inst + "/ran\n");
        CopyFilesWizardActionTest.giveToNobody(perm);
        RunnerFixture.run("ui=silent\nbean=setperm com.melsaro.install.SetPermissionsWizardAction\n", null);
        assertFalse(new File(inst, "ran").exists());
    }

    @Test
    public void ownerPermissionThenStopTopaz() throws Exception {
        File script = new File(inst, "scripts/run_topaz");
        // The script writes its first argument to stopped.txt one level above scripts and prints
        // stopping, so both the arguments it got and its captured output can be checked.
        CopyFilesWizardActionTest.write(script, "#!/bin/sh\necho \"run_topaz $1\" > \"$(dirname \"$0\")/../stopped.txt\"\necho stopping\n");
        script.setExecutable(true);
        RunnerFixture.Result r = RunnerFixture.run("ui=silent\nP.installLocation=" + inst + "\n"
                + "bean=properties com.melsaro.install.wizard.action.MercuryCommonProperties\n"
                + "properties.topazusername=" + owner + "\nproperties.topazusergroup=" + group + "\n"
                + "bean=owner com.melsaro.install.SetTopazOwnerPermission\n"
                + "bean=stop com.melsaro.install.StopTopazWizardAction\n", null);
        assertEquals(r.out, 0, r.exitCode);
        // After the run the scripts folder has rwxrwxr-x and the script belongs to the user given
        // as properties.topazusername.
        assertEquals("rwxrwxr-x", perms(new File(inst, "scripts")));
        assertEquals(owner, Files.getOwner(script.toPath()).getName());
        assertEquals("run_topaz stop\n", CopyFilesWizardActionTest.read(new File(inst, "stopped.txt")));
        // The script's standard output is logged under the bean id stop.
        assertTrue(r.out, r.out.contains("[log MSG] stop: stopping\n"));
    }
}
