/*
 * Stops the wizard on Solaris when the running OS version is not one of a comma-separated list of
 * allowed versions. execute reads os.version and compares it for exact string equality against
 * each token of requiredVersion. If nothing matches, it shows an error dialog in an interactive
 * install or logs the error in a silent one, then exits the wizard. build packages the two helper
 * classes that execute calls at run time.
 */
package com.melsaro.install;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.SystemService;

import java.io.IOException;
import java.util.StringTokenizer;

public class CheckSolarisVersionAction extends WizardAction
{
    public String getRequiredVersion()
    {
	return requiredVersion;
    }
    public void setRequiredVersion(String val)
    {
	requiredVersion = val;
    }
    public void execute(WizardBeanEvent event)
    {
	if(SystemService.isSolaris())
	{
	    String current = System.getProperty("os.version");
	    boolean found = false;
	    
	    // requiredVersion must be set before execute runs, since StringTokenizer rejects a null
	    // string. Tokens are not trimmed, so with os.version "5.10" the list "5.9,5.10" matches
	    // but "5.9, 5.10" does not.
	    StringTokenizer st = new StringTokenizer(getRequiredVersion(), ",");
	    while (st.hasMoreTokens())
	    {
	        if (st.nextToken().equals(current))
		{
		    found = true;
		    break;
		}
	    }
	    if (!found)
	    {
		if(!SystemService.isSilentInstall(this))
		{
		    getWizard().getUI().displayUserMessage(resolveString(
			"$L(com.melsaro.install.strings, ERROR)"), resolveString(
			"$L(com.melsaro.install.strings, " +
			"CheckSolarisVersion.BadVersion," + current + "," + getRequiredVersion() + ")"
			),4);
		}
		else
		{
		    InstallUtils.logEvent(this, "ERR", "execute", resolveString(
			"$L(com.melsaro.install.strings, " +
			"CheckSolarisVersion.BadVersion,"+current+","+getRequiredVersion()+")"
			),null);
		}
		// Both the dialog path and the silent path reach this exit, and the status passed is 0 in
		// each.
		getWizard().exit(0);
	    }
	}
    }
    public void build(WizardBuilderSupport support)
    {
	try {
	    // Classes named here are bundled into the built installer so execute can load them.
	    support.putClass(SystemService.class.getName());
	    support.putClass(InstallUtils.class.getName());
	} catch (IOException e) {
	    support.logEvent(this, "err", e);
	}
    }
    private String requiredVersion;
}
