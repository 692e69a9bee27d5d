/*
 * Treats the install as silent when the wizard's UI is none of the AWT, console or Swing UI types.
 */
package com.melsaro.install.wizard.condition;

import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.swing.SwingWizardUI;

public class CheckSilentInstallWizardCondition extends WizardBeanCondition {
	
	protected boolean evaluateTrueCondition() {
		
		WizardUI ui = getWizardBean().getWizard().getUI();
		
		// A null UI fails every instanceof test, so it also counts as silent.
		return ( !(ui instanceof AWTWizardUI) && !(ui instanceof ConsoleWizardUI) && !(ui instanceof SwingWizardUI));
	}

	public String describe() {
		return "returns true if this is a silent install";
	}

	public String defaultName() {
		return "Check Silent Install";
	}
}
