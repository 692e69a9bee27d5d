/*
 * Runs the reboot-related actions through RunnerFixture and reads the systemUtilService flags and
 * startup commands they leave. Some tests set os.name to a Windows value to reach the Windows-only
 * paths. tearDown restores os.name after each test so later tests see the real system. Registry
 * contents are passed to the fixture as registry= lines: a key path, optionally followed after |
 * by a value name and its data.
 */
package com.melsaro.install.wizard.action;

import static com.melsaro.install.wizard.action.ActionRuns.prop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.installshield.wizard.RunnerFixture;

import org.junit.After;
import org.junit.Test;

/**
 * SetRebootRequiredWizardAction and ForceRebootWizardAction set the reboot flags; on Windows
 * Detect3rdPartyRebootNeededWizardAction reads RunOnce / PendingFileRenameOperations and
 * AddRunOnceCommandsWizardAction adds startup commands.
 */
public class RebootWizardActionsTest {

    /**
     * Read when the test object is built, before any test changes os.name.
     */
    private final String savedOs = System.getProperty("os.name");

    @After
    public void tearDown() {
        System.setProperty("os.name", savedOs);
    }

    @Test
    public void setsRebootRequiredAndRebootOnExit() throws Exception {
        RunnerFixture.Result r = RunnerFixture.run("ui=silent\n"
                + "bean=force com.melsaro.install.wizard.action.ForceRebootWizardAction\n"
                + "bean=req com.melsaro.install.wizard.action.SetRebootRequiredWizardAction\nreq.rebootNeeded=false\n", null);
        // ForceRebootWizardAction sets rebootOnExit to true while rebootNeeded=false leaves
        // rebootRequired false, so the two flags are set independently.
        assertEquals(r.toString(), "true", prop(r, "systemUtilService.rebootOnExit"));
        assertEquals("false", prop(r, "systemUtilService.rebootRequired"));
    }

    private static RunnerFixture.Result detect(String registry) throws Exception {
        return RunnerFixture.run("ui=silent\nbean=detect com.melsaro.install.wizard.action.Detect3rdPartyRebootNeededWizardAction\n"
                + registry, null);
    }

    @Test
    public void detectsRebootsOtherInstallersLeftPending() throws Exception {
        System.setProperty("os.name", "Windows 2000");
        String runOnce = "registry=HKLM\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\RunOnce";
        // The RunOnce key is present but empty, so nothing is pending and no reboot is required.
        assertEquals("false", prop(detect(runOnce + "\n"), "systemUtilService.rebootRequired"));
        // An entry under RunOnce means a restart is pending, so rebootRequired turns true.
        assertEquals("true", prop(detect(runOnce + "|setup|x.exe\n"), "systemUtilService.rebootRequired"));
        // A PendingFileRenameOperations value under Session Manager also counts, even while
        // RunOnce is empty.
        assertEquals("true", prop(detect(runOnce + "\nregistry=HKLM\\SYSTEM\\CurrentControlSet\\Control\\Session Manager"
                + "|PendingFileRenameOperations|a\n"), "systemUtilService.rebootRequired"));
    }

    @Test
    public void addsRunOnceCommandsOnWindowsOnly() throws Exception {
        // commands is split on commas and $V(f) is resolved in each part, so the first becomes cmd
        // /c del C:\t.txt.
        String wizard = "ui=silent\nV.f=C:\\t.txt\nbean=runonce com.melsaro.install.wizard.action.AddRunOnceCommandsWizardAction\n"
                + "runonce.commands=cmd /c del $V(f),echo done\n";
        RunnerFixture.Result r = RunnerFixture.run(wizard, null);
        // Under the real os.name, no startup command is added and rebootRequired stays false.
        assertNull(r.toString(), prop(r, "systemUtilService.startupCommand.1"));
        assertEquals("false", prop(r, "systemUtilService.rebootRequired"));

        System.setProperty("os.name", "Windows 2000");
        r = RunnerFixture.run(wizard, null);
        // Commands are numbered from 1 in the order given, and adding them also sets
        // rebootRequired.
        assertEquals(r.toString(), "cmd /c del C:\\t.txt", prop(r, "systemUtilService.startupCommand.1"));
        assertEquals("echo done", prop(r, "systemUtilService.startupCommand.2"));
        assertEquals("true", prop(r, "systemUtilService.rebootRequired"));
    }
}
