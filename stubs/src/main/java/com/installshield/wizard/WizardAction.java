/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: WizardAction.
 * A wizard bean that does its work in execute(event).
 */
package com.installshield.wizard;

import com.installshield.util.MutableOperationState;

public class WizardAction extends WizardBean {
    private final MutableOperationState state = new MutableOperationState();

    public MutableOperationState getState() {
        return state;
    }

    public void execute(WizardBeanEvent event) {
    }
}
