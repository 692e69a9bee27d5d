package com.melsaro.install.wizard.panel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import org.junit.Test;

/**
 * J59: LicenseKeyInformationPanel needs the Windows-native licence library (IsmpWin32Lic.dll); without it the check
 * stays in force: no licence is read or installed and the wizard does not get past the panel.
 */
public class LicenseKeyInformationPanelTest {

    @Test
    public void withoutTheLicenceLibraryThePanelIsNotPassed() throws Exception {
        RunnerFixture.Result r = RunnerFixture.run("ui=console\nbean=lic com.melsaro.install.wizard.panel.LicenseKeyInformationPanel\n"
                + "lic.applicationName=Topaz\nlic.licenseKeyLabel=License key\n"
                + "bean=after com.melsaro.install.wizard.panel.ThreeEditsPanel\n", "ABCD-1234\n");
        assertTrue(r.out, r.out.contains("UnsatisfiedLinkError"));
        assertTrue(r.out, r.out.contains("lic.alreadyInstalled=false\n"));
        assertFalse(r.out, r.out.contains("== after =="));
        assertNotEquals(r.toString(), 0, r.exitCode);
    }
}
