/*
 * When run as a wizard action, shows a localized title and message from the RUMstrings bundle and
 * then ends the wizard with exit code 0.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

public class BACCheckOSVersion extends WizardAction
{
    public void execute(WizardBeanEvent wbe)
    {
        getWizard().getUI().displayUserMessage(resolveString("$L(com.melsaro.install.RUMstrings, RUM3Title)"),
                                               resolveString("$L(com.melsaro.install.RUMstrings, RUM3Content)"),
                                               4);

        getWizard().exit(0);
    }
}
