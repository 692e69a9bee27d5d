package com.melsaro.install.wizard.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import org.junit.Test;

/**
 * LicenseKeyInformationPanel needs the Windows-native licence library (IsmpWin32Lic.dll); without it the check
 * stays in force: no licence is read or installed and the wizard does not get past the panel.
 */
public class LicenseKeyInformationPanelTest {

    /**
     * The panel after lic acts as a marker. Its heading "== after ==" shows up only if the wizard
     * got past the licence panel.
     */
    private static final String WIZARD = "ui=console\nbean=lic com.melsaro.install.wizard.panel.LicenseKeyInformationPanel\n"
            + "lic.applicationName=Topaz\nlic.licenseKeyLabel=License key\n"
            + "bean=after com.melsaro.install.wizard.panel.ThreeEditsPanel\n";

    /** queryEnter's first native call (IsmpWin32Lic.initPascal) fails: the run ends there with exit 1. */
    @Test
    public void withoutTheLicenceLibraryThePanelIsNotPassed() throws Exception {
        RunnerFixture.Result r = RunnerFixture.run(WIZARD, "ABCD-1234\n");
        // Exit 1 comes from the UnsatisfiedLinkError ending the run, not from a refused key.
        assertEquals(r.toString(), 1, r.exitCode);
        assertTrue(r.out, r.out.contains("lic: java.lang.UnsatisfiedLinkError: 'int com.melsaro.install.util.IsmpWin32Lic.initPascal"));
        // No installed licence is recorded.
        assertTrue(r.out, r.out.contains("lic.alreadyInstalled=false\n"));
        assertFalse(r.out, r.out.contains("== after =="));
    }
}
