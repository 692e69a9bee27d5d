/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: UserInputRequest.
 * A question put to the user (title, message, options, default); the UI fills in the answer.
 */
package com.installshield.util;

public class UserInputRequest {
    private final String title;
    private final String message;
    private final int type;
    private final String[] options;
    private final String defaultOption;
    private String response;

    public UserInputRequest(String title, String message, String[] options, String defaultOption) {
        this(title, message, 0, options, defaultOption);
    }

    public UserInputRequest(String title, String message, int type, String[] options, String defaultOption) {
        this.title = title;
        this.message = message;
        this.type = type;
        this.options = options == null ? new String[0] : options;
        this.defaultOption = defaultOption;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    public String[] getOptions() {
        return options;
    }

    public String getDefaultOption() {
        return defaultOption;
    }

    /** The chosen option's text. */
    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
