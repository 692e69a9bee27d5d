/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: GenericInputField.
 * A user-input field with a caption.
 */
package com.installshield.wizardx.panels;

public class GenericInputField extends UserInputField {
    private String caption;

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
