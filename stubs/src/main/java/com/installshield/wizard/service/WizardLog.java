/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: WizardLog.
 * The wizard log: which events are logged and the file the log goes to.
 */
package com.installshield.wizard.service;

public interface WizardLog {
    boolean isEventLogged(String eventId);

    String getLogOutput();

    void setLogOutput(String s);
}
