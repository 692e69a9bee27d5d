/*
 * Wizard action that asks the installer's system utility service to reboot the machine once the
 * wizard exits, and logs that request. build registers that service and the logging helper class
 * so both are available when execute runs.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.system.SystemUtilService;
import com.melsaro.install.util.InstallUtils;

public class ForceRebootWizardAction extends WizardAction
{

	public void execute(WizardBeanEvent event)
	{
		try
		{
			SystemUtilService sus = (SystemUtilService)getService("systemUtilService");
			InstallUtils.logEvent(this,"FLW","execute","Setting Reboot On Exit to true. Computer should reboot after wizard completes.",null);
			sus.setRebootOnExit(true);
		}
		catch(Exception e)
		{
			// A failed service lookup or call is only logged here, so the wizard goes on without a
			// reboot being scheduled.
			InstallUtils.logEvent(this,"ERR","execute",e.getMessage(),e);
		}
		
	}	
	
	public void build(WizardBuilderSupport support)
	{
		try
		{
			support.putRequiredService("systemUtilService");
			support.putClass(com.melsaro.install.util.InstallUtils.class.getName());
		}
		catch(Exception e)
		{
			logEvent(this,"err",e);
		}
	}	
}
