/*
 * Tests the command-line product action across install and uninstall runs and its use of the patch
 * number. At install the product action writes execmdline.tmp to the redirected temp folder and an
 * uninstall file under dat in the install location; an ExecuteCommandLineWizardAction bean then
 * runs and deletes the temp list, and in an uninstall run ExecuteUninstallCommandLineWizardAction
 * runs and deletes the uninstall file. setup.sh appends its arguments to ran.txt, so the lines
 * there show which commands ran and in what order. PatchUtils keeps the patch number in a static
 * field for the rest of the JVM, so setUp, tearDown and the patch test clear it by reflection to
 * keep one test's number from reaching the next.
 */
package com.melsaro.install.product.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.wizard.RunnerFixture;
import com.melsaro.install.CopyFilesWizardActionTest;
import com.melsaro.install.util.PatchUtils;

/**
 * ExecuteCommandLineProductAction writes &lt;temp&gt;/execmdline.tmp and the uninstall file dat/miuninst*.ismp;
 * ExecuteCommandLineWizardAction and ExecuteUninstallCommandLineWizardAction run them with the names of the
 * `properties` bean replaced by their values.
 */
public class ExecuteCommandLineProductActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final String savedTemp = System.getProperty("java.io.tmpdir");
    private File inst;

    @Before
    public void setUp() throws Exception {
        System.setProperty("java.io.tmpdir", tmp.newFolder("temp").getPath());
        inst = tmp.newFolder("inst");
        File script = new File(inst, "bin/setup.sh");
        // "$*" joins all arguments with spaces and >> appends, so each run of the script adds
        // exactly one line to ran.txt.
        write(script, "#!/bin/sh\necho \"$*\" >> \"$(dirname \"$0\")/../ran.txt\"\n");
        script.setExecutable(true);
        resetPatchNumber();
    }

    @After
    public void tearDown() throws Exception {
        System.setProperty("java.io.tmpdir", savedTemp);
        resetPatchNumber();
    }

    /** PatchUtils keeps the patch number of the running install in a static field. */
    private static void resetPatchNumber() throws Exception {
        // The field is set by reflection with a null receiver, which works because it is static.
        Field f = PatchUtils.class.getDeclaredField("currentPatchNumber");
        f.setAccessible(true);
        f.setInt(null, 0);
    }

    private static void write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds the wizard text for one run: mode picks install or uninstall, the product key TPZ_02
     * matches the second record in the patch test's vpd.patches, and the micBuildProperties patch
     * flag is 1 or 0. beans is placed after the properties bean and before micBuildProperties, so
     * whatever is passed there runs earlier than that bean.
     */
    private String wizard(String mode, boolean patch, String beans) {
        return "ui=silent\nmode=" + mode + "\nP.installLocation=" + inst + "\nP.name=Topaz\n"
                + "product=topaz com.installshield.product.Product\ntopaz.key=TPZ_02 1.0\n"
                + "product=comp com.installshield.product.ProductComponent topaz\n"
                + "product=cmd com.melsaro.install.product.action.ExecuteCommandLineProductAction comp\n"
                + "cmd.commandLine=bin/setup.sh install TopazUserName\n"
                + "cmd.uninstCommandLine=sh ProductDir/bin/setup.sh remove TopazUserName\n"
                + "bean=properties com.melsaro.install.wizard.action.MercuryCommonProperties\nproperties.topazusername=tpzuser\n"
                + beans + "bean=micBuildProperties com.melsaro.install.wizard.action.BuildProperties\n"
                + "micBuildProperties.patch=" + (patch ? "1" : "0") + "\n";
    }

    @Test
    public void installWritesAndRunsTheCommandsThenUninstallRunsItsOwn() throws Exception {
        RunnerFixture.Result r = RunnerFixture.run(wizard("install", false,
                "install\nbean=exec com.melsaro.install.wizard.action.ExecuteCommandLineWizardAction\n"), null);
        assertEquals(r.out, 0, r.exitCode);
        File uninst = new File(inst, "dat/miuninst.ismp");
        // The stored uninstall line has ProductDir replaced by the install location but keeps the
        // name TopazUserName; that name is only replaced when the line runs.
        assertEquals("sh " + inst + "/bin/setup.sh remove TopazUserName\n", new String(Files.readAllBytes(uninst.toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(System.getProperty("java.io.tmpdir"), "execmdline.tmp").exists());

        r = RunnerFixture.run(wizard("uninstall", false, "bean=uninst com.melsaro.install.wizard.action.ExecuteUninstallCommandLineWizardAction\n"), null);
        // Both lines show TopazUserName replaced by the properties bean's tpzuser; the install
        // line came from the first run and the remove line from the second.
        assertEquals("install tpzuser\nremove tpzuser\n", new String(Files.readAllBytes(new File(inst, "ran.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(uninst.exists());
    }

    @Test
    public void anExecmdlineTmpThatAnotherUserPlacedIsNotRun() throws Exception {
        File cmds = new File(System.getProperty("java.io.tmpdir"), "execmdline.tmp");
        // If the planted command ran, it would create ran.txt.
        write(cmds, inst + "/bin/setup.sh planted\n");
        CopyFilesWizardActionTest.giveToNobody(cmds);
        RunnerFixture.run("ui=silent\nbean=properties com.melsaro.install.wizard.action.MercuryCommonProperties\n"
                + "bean=exec com.melsaro.install.wizard.action.ExecuteCommandLineWizardAction\n", null);
        assertFalse(new File(inst, "ran.txt").exists());
    }

    @Test
    public void onAPatchTheUninstallFileCarriesThePatchNumber() throws Exception {
        // Two records of the form name|product|readme|key|location; TPZ_02 is second, so its patch
        // number is 2.
        write(new File(inst, "vpd.patches"), "Patch 1|Topaz|r1|TPZ_01|" + inst + "\nPatch 2|Topaz|r2|TPZ_02|" + inst + "\n");
        RunnerFixture.Result r = RunnerFixture.run(wizard("install", true, "install\n"), null);
        // With the patch flag at 1 the uninstall file name carries the number, giving
        // miuninst2.ismp instead of miuninst.ismp.
        assertTrue(r.out, new File(inst, "dat/miuninst2.ismp").isFile());

        // Cleared so the uninstall run cannot reuse the number kept from the install run and has
        // to find it again.
        resetPatchNumber();
        // the uninstall action comes before micBuildProperties: it finds the number itself
        r = RunnerFixture.run(wizard("uninstall", true, "bean=uninst com.melsaro.install.wizard.action.ExecuteUninstallCommandLineWizardAction\n"), null);
        // ran.txt has only the remove line, because the patch install run had no exec bean to run
        // the install command.
        assertEquals(r.out, "remove tpzuser\n", new String(Files.readAllBytes(new File(inst, "ran.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(inst, "dat/miuninst2.ismp").exists());
    }
}
