/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: ExtendedWizardPanel.
 * Base of ISMP's extended panels (named by class only).
 */
package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardPanel;

public class ExtendedWizardPanel extends WizardPanel {
}
