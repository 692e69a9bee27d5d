/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: DefaultAWTWizardPanelImpl.
 * Base of a panel's AWT impl (<PanelClass>AWTImpl): builds its UI into getContentPane(), shown by the runner in a frame with Next/Cancel.
 */
package com.installshield.wizard.awt;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;

import java.awt.Container;
import java.awt.Panel;

public class DefaultAWTWizardPanelImpl {
    private WizardPanel panel;
    private Container contentPane;

    /** Binds this impl to the panel it shows. */
    public void setPanel(WizardPanel panel) {
        this.panel = panel;
    }

    public void initialize(WizardBeanEvent event) {
    }

    public void entered(WizardBeanEvent event) {
    }

    public void propertyChanged(String property) {
    }

    public Wizard getWizard() {
        return panel.getWizard();
    }

    public Container getContentPane() {
        if (contentPane == null)
            contentPane = new Panel();
        return contentPane;
    }

    public WizardPanel getPanel() {
        return panel;
    }

    public String resolveString(String s) {
        return panel.resolveString(s);
    }
}
