/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: ConsoleWizardUI.
 * The console UI: messages printed, questions asked over the run's stdin with numbered options.
 */
package com.installshield.wizard.console;

import com.installshield.util.TTYDisplay;
import com.installshield.util.UserInputRequest;
import com.installshield.util.UserInputResponse;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardUI;

/**
 * Prints messages through TTYDisplay and asks input requests there, with a non-empty title as
 * prefix and the default option passed along.
 */
public class ConsoleWizardUI implements WizardUI {
    private final Wizard wizard;

    public ConsoleWizardUI(Wizard wizard) {
        this.wizard = wizard;
    }

    public Wizard getWizard() {
        return wizard;
    }

    public void displayUserMessage(String title, String message, int type) {
        TTYDisplay.showText(Wizard.formatMessage(title, message, type));
    }

    public void setBusy(String message) {
        TTYDisplay.showText("[busy] " + message);
    }

    public void clearBusy() {
    }

    public UserInputResponse userInputRequested(UserInputRequest request) {
        String title = request.getTitle() != null && request.getTitle().length() > 0 ? request.getTitle() + ": " : "";
        String answer = TTYDisplay.queryValue(title + request.getMessage(), request.getDefaultOption(),
            request.getOptions(), null);
        return UserInputResponse.answer(request, answer);
    }
}
