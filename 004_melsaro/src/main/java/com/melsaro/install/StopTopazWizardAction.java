/*
 * Stops topaz when the wizard runs this action by calling scripts/run_topaz under the install
 * location with the argument "stop" through RuntimeLib; build registers RuntimeLib.
 */
package com.melsaro.install;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

public class StopTopazWizardAction
extends WizardAction
{
	public void execute( WizardBeanEvent evt ) {
    RuntimeLib.executeCommandLine(this, evt, new String[]{ resolveString("$P(installLocation)") + "/scripts/run_topaz", "stop"} , true, true);
	}

	public void build( WizardBuilderSupport wbs ) {
		try {
			wbs.putClass( RuntimeLib.class.getName() );
		} catch (IOException ioe) {
			wbs.logEvent(this, "err", ioe);
		}
	}
}
