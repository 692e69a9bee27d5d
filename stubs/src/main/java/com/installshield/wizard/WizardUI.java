/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: WizardUI.
 * The user interface the wizard runs in (silent, console, AWT or Swing).
 */
package com.installshield.wizard;

import com.installshield.util.UserInputRequest;
import com.installshield.util.UserInputResponse;

public interface WizardUI {
    Wizard getWizard();

    /** type: 1 information, 2 question, 3 warning, 4 error. */
    void displayUserMessage(String title, String message, int type);

    void setBusy(String message);

    void clearBusy();

    UserInputResponse userInputRequested(UserInputRequest request);
}
