/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: GenericUserInputPanel.
 * The generic user-input panel.
 */
package com.installshield.wizardx.panels;

import com.installshield.wizard.console.ConsoleWizardUI;

public class GenericUserInputPanel extends UserInputPanel {
    /** True when the wizard runs in the console UI. */
    public boolean isConsoleInteraction() {
        return getWizard().getUI() instanceof ConsoleWizardUI;
    }

    public GenericInputField getInputField(String name) {
        for (UserInputField f : getFields())
            if (f instanceof GenericInputField && f.getName().equals(name))
                return (GenericInputField)f;
        return null;
    }
}
