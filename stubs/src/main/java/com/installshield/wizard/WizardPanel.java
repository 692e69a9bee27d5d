/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: WizardPanel.
 * A page of the wizard; the runner calls queryEnter, execute, shows it (console/Swing/AWT impl), then queryExit and exited.
 */
package com.installshield.wizard;

import com.installshield.wizard.awt.DefaultAWTWizardPanelImpl;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;

public class WizardPanel extends WizardBean {
    private Object impl;

    /** The UI impl that shows this panel now (set by the runner). */
    void setImpl(Object impl) {
        this.impl = impl;
    }

    public OptionsTemplateEntry[] getOptionsTemplateEntries(int type) {
        return new OptionsTemplateEntry[0];
    }

    public void execute(WizardBeanEvent event) {
    }

    public String getOptionsFileTemplateValueStr() {
        return "<value>";
    }

    /** Tells the panel's Swing/AWT impl that a property changed. */
    public void propertyChanged(String property) {
        if (impl instanceof DefaultSwingWizardPanelImpl)
            ((DefaultSwingWizardPanelImpl)impl).propertyChanged(property);
        else if (impl instanceof DefaultAWTWizardPanelImpl)
            ((DefaultAWTWizardPanelImpl)impl).propertyChanged(property);
    }

    public boolean queryEnter(WizardBeanEvent event) {
        return true;
    }

    public boolean queryExit(WizardBeanEvent event) {
        return true;
    }

    public void exited(WizardBeanEvent event) {
    }
}
