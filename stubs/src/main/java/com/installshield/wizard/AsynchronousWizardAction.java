/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: AsynchronousWizardAction.
 * A wizard action ISMP runs on its own thread; the runner runs it in order like any action.
 */
package com.installshield.wizard;

public abstract class AsynchronousWizardAction extends WizardAction {
}
