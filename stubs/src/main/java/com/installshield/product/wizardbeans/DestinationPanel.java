/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: DestinationPanel.
 * The panel that chooses the product's install location ($P(installLocation)); the runner's console asks it, with the current location as default.
 */
package com.installshield.product.wizardbeans;

import com.installshield.wizard.WizardPanel;

public class DestinationPanel extends WizardPanel {
}
