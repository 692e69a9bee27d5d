/*
 * On Windows, shows a localized error naming the product display name and the os.name system
 * property, then exits the wizard; on any other system execute does nothing. build packages
 * SystemService for the platform check.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.melsaro.install.util.SystemService;

import java.io.IOException;

public class TopazWindowsBadVersionErrorAction extends WizardAction {
  public void execute(WizardBeanEvent event) {
    if (SystemService.isWindows()) {
      getWizard().getUI().displayUserMessage(
	resolveString("$L(com.melsaro.install.strings, ERROR)"),
	resolveString("$L(com.melsaro.install.strings, " +
	              "TopazWindowsBadVersionErrorAction.error, " +
		      "$P(displayName)," +
		      System.getProperty("os.name") +
		      ")"),
	4
	);

      // Exit is called only after the message call returns.
      getWizard().exit(0);

    } //if
  } //execute

  public void build(WizardBuilderSupport builder)
  {
    try {
      builder.putClass(SystemService.class.getName());
    } catch (IOException e) {
      builder.logEvent(this, "err", e);
    }
  }

} //TopazWindowsBadVersionErrorAction
