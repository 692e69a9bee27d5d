/*
 * Tells the system utility service at install time whether a reboot is required, using a flag set
 * through the bean property before execution; build declares that service and packages the logging
 * helper so execute can find both.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.system.SystemUtilService;
import com.melsaro.install.util.InstallUtils;

public class SetRebootRequiredWizardAction extends WizardAction {
  /**
   * Defaults to false, so execute passes false unless setRebootNeeded was called with true.
   */
  private boolean rebootNeeded = false;

  public void execute(WizardBeanEvent event) {
    try {
      // Cast the service to the type we want to work with.
      SystemUtilService su = (SystemUtilService)getService("systemUtilService");

      // Set reboot required
      InstallUtils.logEvent(this,
                            "DBG",
                            "execute",
                            "Setting reboot needed flag to " + (rebootNeeded?"true":"false") + ".",
                            null);
      // Any exception from the service lookup, the cast or this call is caught below and logged as
      // an error instead of stopping the wizard.
      su.setRebootRequired(rebootNeeded);

    } catch (Exception e) {
      // Log a message on any failure.
      InstallUtils.logEvent(this,
                            "ERR",
                            "execute",
                            e.getMessage(),
                            e);
    }
  }

  public void setRebootNeeded(boolean rebootNeeded) {
    this.rebootNeeded = rebootNeeded;
  }

  public boolean getRebootNeeded() {
    return rebootNeeded;
  }

  public void build(WizardBuilderSupport builder) {
    try {
      // Indicate that we require the systemUtilService
      builder.putRequiredService("systemUtilService");
      builder.putClass(InstallUtils.class.getName());
    } catch (Exception e) {
      logEvent(this, "err", e);
    }
  }
}
