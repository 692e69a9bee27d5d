/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: UserInputFieldValidator.
 * Validator of a user-input field; bound to its panel and field before validate().
 */
package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;

public abstract class UserInputFieldValidator {
    private UserInputPanel panel;
    private UserInputField field;

    void bind(UserInputPanel panel, UserInputField field) {
        this.panel = panel;
        this.field = field;
    }

    public void build(WizardBuilderSupport support) {
    }

    public UserInputField getField() {
        return field;
    }

    public UserInputPanel getPanel() {
        return panel;
    }

    public WizardUI getUserInterface() {
        return panel.getWizard().getUI();
    }

    public String resolveString(String s) {
        return panel.resolveString(s);
    }

    /** Puts the input focus back on the field (the console asks it again). */
    public void selectField() {
        panel.getWizard().out().println("[field] " + panel.getBeanId() + "." + field.getName());
    }

    public void logEvent(Object source, String type, Object data) {
        panel.getWizard().logEvent(source, type, data);
    }

    public boolean validate() {
        return true;
    }
}
