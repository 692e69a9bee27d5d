/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: UserInputPanel.
 * A panel of input fields (given in the wizard file); validateFields() runs their validators.
 */
package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardPanel;

public class UserInputPanel extends WizardPanel {
    private UserInputField[] fields = new UserInputField[0];

    public UserInputField[] getFields() {
        return fields;
    }

    public void setFields(UserInputField[] fields) {
        this.fields = fields;
    }

    /** Runs every field's validators in order; false at the first refusal. */
    public boolean validateFields() {
        for (UserInputField field : fields) {
            for (UserInputFieldValidator v : field.getValidators()) {
                v.bind(this, field);
                if (!v.validate())
                    return false;
            }
        }
        return true;
    }
}
