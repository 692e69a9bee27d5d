/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: UserInputResponse.
 * The answered request returned by WizardUI.userInputRequested.
 */
package com.installshield.util;

public class UserInputResponse extends UserInputRequest {
    public UserInputResponse(String title, String message, int type, String[] options, String defaultOption) {
        super(title, message, type, options, defaultOption);
    }

    /** A response carrying the request's texts and the given answer. */
    public static UserInputResponse answer(UserInputRequest request, String response) {
        UserInputResponse r = new UserInputResponse(request.getTitle(), request.getMessage(), request.getType(),
            request.getOptions(), request.getDefaultOption());
        r.setResponse(response);
        request.setResponse(response);
        return r;
    }
}
