/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: UserInputField.
 * A field of a user-input panel: name, value, validators.
 */
package com.installshield.wizardx.panels;

import java.util.ArrayList;
import java.util.List;

public class UserInputField {
    private String name;
    private String value;
    private final List<UserInputFieldValidator> validators = new ArrayList<UserInputFieldValidator>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public UserInputFieldValidator[] getValidators() {
        return validators.toArray(new UserInputFieldValidator[0]);
    }

    public void addValidator(UserInputFieldValidator validator) {
        validators.add(validator);
    }
}
