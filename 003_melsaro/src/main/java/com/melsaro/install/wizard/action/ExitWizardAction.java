/*
 * Ends the wizard with exit code -1 and a message resolved from the exitMessage property, logging
 * the resolved text first.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.melsaro.install.util.InstallUtils;

public class ExitWizardAction extends WizardAction {

	private String exitMessage;

	public void setExitMessage(String exitMessage) {
		this.exitMessage = exitMessage;
	}

	public String getExitMessage() {
		return exitMessage;
	}

    public void execute(WizardBeanEvent event) {

    	// exitMessage may hold placeholders; the resolved text is what both the log and the exit
    	// receive.
    	String msg = resolveString(exitMessage);
		InstallUtils.logEvent(this, "DBG", "execute" ,new StringBuffer().append("Exiting with message: ").append(msg).toString(), null);

        getWizard().exit(-1,msg);

    }
}
