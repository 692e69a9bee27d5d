/*
 * Console version of the license-key panel: it prints the license key, license information and
 * host id from the panel bean, each as a resolved label with its value on the next line, then
 * prompts for a license key and writes the answer back to the bean.
 */
package com.melsaro.install.wizard.panel;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

public class LicenseKeyInformationPanelConsoleImpl extends
        DefaultConsoleWizardPanelImpl {

    protected void consoleInteraction(TTYDisplay ttyDisplay) {
        super.consoleInteraction(ttyDisplay);

        getPan().setupCurrentLicenseInfo();
        ttyDisplay.setBaseIndent(3);
        ttyDisplay.printLine();
        ttyDisplay.printLine(resolveString(getPan().getLicenseKeyLabel()) + "\n"
                + getPan().getLicenseKey());
        ttyDisplay.printLine();
        ttyDisplay.printLine(resolveString(getPan().getLicenseInfoLabel()) + "\n"
                + getPan().getLicenseInfo());
        ttyDisplay.printLine();
        ttyDisplay.printLine(resolveString(getPan().
                getHostIdLabel()) + "\n" + getPan().getHostId());
        ttyDisplay.printLine();
        ttyDisplay.printLine();
        
        // The prompt text reuses the key label, and the literal "TEMPORARY" is passed as the
        // prompt's second argument; the returned string replaces the bean's license key.
        getPan().setLicenseKey(ttyDisplay.prompt
                (resolveString (getPan().getLicenseKeyLabel()), 
                "TEMPORARY"));
    }

    protected LicenseKeyInformationPanel getPan() {
        return (LicenseKeyInformationPanel) getPanel();
    }
}
