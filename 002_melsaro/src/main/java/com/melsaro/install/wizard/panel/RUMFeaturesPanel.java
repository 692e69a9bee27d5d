/*
 * Input panel that adds no behaviour to the inherited user input panel.
 */
package com.melsaro.install.wizard.panel;

import com.installshield.wizardx.panels.UserInputPanel;

public class RUMFeaturesPanel extends UserInputPanel {

}
