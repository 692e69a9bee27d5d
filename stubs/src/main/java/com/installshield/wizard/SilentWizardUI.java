/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: silent wizard UI.
 * The UI of a silent run (none of AWT, Swing, Console): messages are printed, questions take their default.
 */
package com.installshield.wizard;

import com.installshield.util.UserInputRequest;
import com.installshield.util.UserInputResponse;

public class SilentWizardUI implements WizardUI {
    private final Wizard wizard;

    public SilentWizardUI(Wizard wizard) {
        this.wizard = wizard;
    }

    public Wizard getWizard() {
        return wizard;
    }

    public void displayUserMessage(String title, String message, int type) {
        wizard.out().println(Wizard.formatMessage(title, message, type));
    }

    public void setBusy(String message) {
        wizard.out().println("[busy] " + message);
    }

    public void clearBusy() {
    }

    public UserInputResponse userInputRequested(UserInputRequest request) {
        String answer = request.getDefaultOption();
        if (answer == null && request.getOptions().length > 0)
            answer = request.getOptions()[0];
        wizard.out().println(Wizard.formatMessage(request.getTitle(), request.getMessage(), 2) + " -> " + answer);
        return UserInputResponse.answer(request, answer);
    }
}
