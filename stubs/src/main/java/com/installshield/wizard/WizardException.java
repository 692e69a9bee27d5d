/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: WizardException.
 * Failure inside the wizard.
 */
package com.installshield.wizard;

public class WizardException extends Exception {
    public WizardException(String message) {
        super(message);
    }
}
