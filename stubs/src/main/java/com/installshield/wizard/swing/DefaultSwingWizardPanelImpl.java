/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: DefaultSwingWizardPanelImpl.
 * Base of a panel's Swing impl (<PanelClass>SwingImpl): builds its UI into getContentPane(), shown by the runner in a frame with Next/Cancel.
 */
package com.installshield.wizard.swing;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;

import java.awt.Container;
import javax.swing.JPanel;

public class DefaultSwingWizardPanelImpl {
    private WizardPanel panel;
    private Container contentPane;

    /** Binds this impl to the panel it shows. */
    public void setPanel(WizardPanel panel) {
        this.panel = panel;
    }

    public void build(WizardBuilderSupport support) {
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
            contentPane = new JPanel();
        return contentPane;
    }

    public WizardPanel getPanel() {
        return panel;
    }

    public String resolveString(String s) {
        return panel.resolveString(s);
    }
}
