package com.melsaro.install.product.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.wizard.RunnerFixture;

/**
 * ExecuteCommandAfterBootProductAction, RegisterExeFileProductAction, SelfRegisterDllProductAction and
 * RegisterTlbProductAction fill bin/runAfterBoot.bat and bin/revertRunAfterBoot.bat (the _patch pair on a patch);
 * RunBatchesAfterInstall runs the batch or, when a reboot is needed, leaves it as a startup command;
 * RunBatchesBeforeUninstall removes both.
 */
public class ExecuteCommandAfterBootProductActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File inst;
    private File regtlb;

    @Before
    public void setUp() throws Exception {
        inst = tmp.newFolder("inst");
        // The script writes its first argument to tlb.txt beside itself; it is handed to the
        // wizard as ImportExternalResources' regtlbFile and marked executable so it can be
        // launched directly.
        regtlb = new File(tmp.getRoot(), "regtlb.sh");
        Files.write(regtlb.toPath(), "#!/bin/sh\necho \"$1\" > \"$(dirname \"$0\")/tlb.txt\"\n".getBytes(StandardCharsets.UTF_8));
        regtlb.setExecutable(true);
    }

    /**
     * patch selects micBuildProperties.patch 1 or 0, which picks the plain or _patch batch names;
     * properties.topazusername supplies the value that replaces the user-name placeholder in the
     * command line, and the reboot bean follows install so RunBatchesAfterInstall sees a reboot is
     * needed.
     */
    private String wizard(boolean patch) {
        return "ui=silent\nP.installLocation=" + inst + "\nP.name=Topaz\n"
                + "product=topaz com.installshield.product.Product\ntopaz.key=TPZ_P1 1.0\n"
                + "product=core com.installshield.product.ProductFeature topaz\n"
                + "product=comp com.installshield.product.ProductComponent core\n"
                + "product=boot com.melsaro.install.product.action.ExecuteCommandAfterBootProductAction comp\n"
                + "boot.commandLine=bin/config.exe -user TopazUserName\nboot.uninstCommandLine=bin/config.exe -remove\n"
                + "product=exe com.melsaro.install.product.action.RegisterExeFileProductAction comp\nexe.exeFile=bin/server.exe\n"
                + "product=dll com.melsaro.install.product.action.SelfRegisterDllProductAction comp\ndll.dllFile=lib/agent.dll\n"
                + "product=tlb com.melsaro.install.product.action.RegisterTlbProductAction comp\ntlb.tlbFile=lib/agent.tlb\n"
                + "bean=micBuildProperties com.melsaro.install.wizard.action.BuildProperties\nmicBuildProperties.patch=" + (patch ? 1 : 0) + "\n"
                + "bean=properties com.melsaro.install.wizard.action.MercuryCommonProperties\nproperties.topazusername=tpzuser\n"
                // only its regtlbFile is wanted: the single-feature condition keeps it from running
                + "bean=resources com.melsaro.install.wizard.action.ImportExternalResources\nresources.regtlbFile=" + regtlb + "\n"
                + "resources.condition=com.melsaro.install.FeatureCountCondition\n"
                + "install\nbean=reboot com.melsaro.install.wizard.action.SetRebootRequiredWizardAction\nreboot.rebootNeeded=true\n"
                + "bean=runAfter com.melsaro.install.wizard.action.RunBatchesAfterInstall\n";
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(inst, name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void batchesAreWrittenLeftForTheRebootAndRemovedOnUninstall() throws Exception {
        RunnerFixture.Result r = RunnerFixture.run(wizard(false), null);
        assertEquals(r.out, 0, r.exitCode);
        // Expected order: header lines, dll registration, exe /REGSERVER, then the boot command
        // with the placeholder replaced by tpzuser; replaceFirst drops whatever directory precedes
        // regsvr32.exe, since that location differs by machine.
        assertEquals("@echo off\n@echo Completing the topaz installation. Please wait...\n"
                + "/regsvr32.exe /s " + inst + "/lib/agent.dll\n" + inst + "/bin/server.exe /REGSERVER\n\n"
                + "cmd.exe /c " + inst + "/bin/config.exe -user tpzuser\nexit\n\n",
                read("bin/runAfterBoot.bat").replaceFirst("\\S*/regsvr32.exe", "/regsvr32.exe"));
        // The revert batch lists the undo steps in reverse: the uninstall command first, then
        // /UNREGSERVER, then regsvr32 with /u.
        assertEquals("cmd.exe /c " + inst + "/bin/config.exe -remove\n\n" + inst + "/bin/server.exe /UNREGSERVER\n"
                + "/regsvr32.exe /s /u " + inst + "/lib/agent.dll\n", read("bin/revertRunAfterBoot.bat").replaceFirst("\\S*/regsvr32.exe", "/regsvr32.exe"));
        // The tlb path reaches the registration script exactly as configured, still relative,
        // followed by the newline that echo adds.
        assertEquals("lib/agent.tlb\n", new String(Files.readAllBytes(new File(tmp.getRoot(), "tlb.txt").toPath()), StandardCharsets.UTF_8));
        // Because a reboot is needed, the batch is not run; the output instead shows
        // startupCommand.1 starting it minimized through cmd.exe.
        assertTrue(r.out, r.out.contains("systemUtilService.startupCommand.1=cmd.exe /c start /min \"ismp\" " + inst + "/bin/runAfterBoot.bat\n"));

        // The uninstall run carries only the removal bean, so the assertions after it show that
        // this bean alone deletes both files.
        r = RunnerFixture.run("ui=silent\nmode=uninstall\nP.installLocation=" + inst + "\n"
                + "bean=runBefore com.melsaro.install.wizard.action.RunBatchesBeforeUninstall\n", null);
        assertFalse(new File(inst, "bin/runAfterBoot.bat").exists());
        assertFalse(new File(inst, "bin/revertRunAfterBoot.bat").exists());
    }

    @Test
    public void aPatchWritesThePatchPair() throws Exception {
        RunnerFixture.Result r = RunnerFixture.run(wizard(true), null);
        // On a patch the same boot command lands in the _patch batch, and the _patch revert batch
        // again starts with the uninstall command.
        assertTrue(r.out, read("bin/runAfterBoot_patch.bat").contains("cmd.exe /c " + inst + "/bin/config.exe -user tpzuser\n"));
        assertTrue(read("bin/revertRunAfterBoot_patch.bat").startsWith("cmd.exe /c " + inst + "/bin/config.exe -remove\n"));
        assertTrue(r.out, r.out.contains("startupCommand.1=cmd.exe /c start /min \"ismp\" " + inst + "/bin/runAfterBoot_patch.bat\n"));
    }
}
