/*
 * Runs Win32SetRegistryValueWizardAction off Windows and on a faked Windows, and checks the
 * runner's log of its in-memory registry. GetUserAndDomainWizardAction is added to the off-Windows
 * run. The shared wizard seeds one existing key, then asks for a new key below it under HKLM, and
 * for a value under an HKCU key that may not be created.
 */
package com.melsaro.install.wizard.action;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import org.junit.Test;

/**
 * Win32SetRegistryValueWizardAction and GetUserAndDomainWizardAction return at once off Windows; with
 * os.name saying Windows the registry action creates the key (and its parents) and the value in the in-memory
 * registry, or only sets the value when the key may not be created.
 */
public class Win32SetRegistryValueWizardActionTest {

    /**
     * The registry line seeds the parent key. reg's key and value resolve $V(sub) and
     * $P(installLocation), so the expected entry ends in Setup with value C:\Topaz. cu turns off
     * key creation for a key that is not seeded.
     */
    private static final String WIZARD = "V.sub=Setup\nP.installLocation=C:\\Topaz\n"
            + "registry=HKLM\\SOFTWARE\\Mercury Interactive|Existing|yes\n"
            + "bean=reg com.melsaro.install.wizard.action.Win32SetRegistryValueWizardAction\n"
            + "reg.registryKey=SOFTWARE\\Mercury Interactive\\Topaz\\$V(sub)\n"
            + "reg.stringName=InstallDir\nreg.stringValue=$P(installLocation)\n"
            + "bean=cu com.melsaro.install.wizard.action.Win32SetRegistryValueWizardAction\n"
            + "cu.registryHive=HKCU\ncu.registryKey=Software\\NoCreate\ncu.createKeyIfNoneExists=false\n"
            + "cu.stringName=X\ncu.stringValue=1\n";

    @Test
    public void offWindowsNothingIsWritten() throws Exception {
        RunnerFixture.Result r = RunnerFixture.run(
                "bean=who com.melsaro.install.wizard.action.GetUserAndDomainWizardAction\n" + WIZARD, null);
        // A who line or any InstallDir write in the log would show that an action ran on a
        // non-Windows OS.
        assertFalse(r.toString(), r.out.contains("] who:"));
        assertFalse(r.toString(), r.out.contains("|InstallDir="));
    }

    @Test
    public void onWindowsKeyAndValueAreCreated() throws Exception {
        String os = System.getProperty("os.name");
        RunnerFixture.Result r;
        try {
            // os.name is faked for this run only, and the finally block restores it so later tests
            // see the real OS.
            System.setProperty("os.name", "Windows 2000");
            r = RunnerFixture.run(WIZARD, null);
        } finally {
            System.setProperty("os.name", os);
        }
        assertTrue(r.toString(), r.out.contains("win32Registry.HKLM\\SOFTWARE\\Mercury Interactive\\Topaz\\Setup|InstallDir=C:\\Topaz\n"));
        // The HKCU key is missing and may not be created, so only this error is expected and no X
        // value is written.
        assertTrue(r.toString(), r.out.contains("registry key not found: HKEY_CURRENT_USER\\Software\\NoCreate"));
        assertFalse(r.toString(), r.out.contains("|X=1"));
    }
}
