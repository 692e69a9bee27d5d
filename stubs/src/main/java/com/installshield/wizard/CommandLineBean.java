/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: CommandLineBean.
 * A bean handling one command-line option of the installer.
 */
package com.installshield.wizard;

public class CommandLineBean extends WizardBean {
    public boolean execute(Wizard wizard, String[] args) {
        return true;
    }

    public boolean isOptional() {
        return true;
    }

    public CommandLineOption getOption() {
        return null;
    }

    public boolean getEarlyExecution() {
        return false;
    }
}
