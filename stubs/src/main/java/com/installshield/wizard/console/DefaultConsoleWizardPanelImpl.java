/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: DefaultConsoleWizardPanelImpl.
 * Base of a panel's console impl (<PanelClass>ConsoleImpl); the runner binds it to the panel and calls consoleInteraction over the console.
 */
package com.installshield.wizard.console;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardPanel;

public class DefaultConsoleWizardPanelImpl {
    private WizardPanel panel;

    /** Binds this impl to the panel it shows. */
    public void setPanel(WizardPanel panel) {
        this.panel = panel;
    }

    /** Prints the panel's title; subclasses ask their questions after calling this. */
    protected void consoleInteraction(TTYDisplay tty) {
        tty.printLine();
        tty.printLine("== " + panel.getDisplayName() + " ==");
    }

    /** Entry point for the host (consoleInteraction is protected). */
    public void interact(TTYDisplay tty) {
        consoleInteraction(tty);
    }

    public WizardPanel getPanel() {
        return panel;
    }

    public String resolveString(String s) {
        return panel.resolveString(s);
    }
}
