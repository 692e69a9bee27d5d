/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: WizardBeanEvent.
 * Event handed to a bean's hooks; getWizard() is the running wizard.
 */
package com.installshield.wizard;

import java.util.EventObject;

public class WizardBeanEvent extends EventObject {
    public WizardBeanEvent(Object source) {
        super(source);
    }

    public Wizard getWizard() {
        return getSource() instanceof Wizard ? (Wizard)getSource() : Wizard.getCurrent();
    }
}
