/*
 * Wizard action that resolves the local machine's canonical and plain host names and stores them
 * in two properties that other wizard steps can read through the getters. execute fills both
 * fields and then logs the canonical name. build adds the logging helper class after the parent's
 * build.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.melsaro.install.util.InstallUtils;

import java.io.IOException;
import java.net.InetAddress;

public class GetHostWizardAction extends WizardAction
{

	private String hostName=null;
	private String shortHostName=null;
    
	public void execute(WizardBeanEvent event)
	{
		try
		{
			// If this lookup throws, neither field is set and both keep their earlier values, null
			// on a first run.
			setHostName(InetAddress.getLocalHost().getCanonicalHostName());			
			setShortHostName(InetAddress.getLocalHost().getHostName());			
		}
		catch(Exception e)
		{
			InstallUtils.logEvent(this,"ERR","execute",e.getMessage(),e);
		}
		
		// This runs even after a failure, so the logged name can be null.
		InstallUtils.logEvent(this,"DBG","execute","Host name: "+getHostName(),null);
	}

	public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostName() {
        return hostName;
    }

    public void setShortHostName(String shortHostName) {
        this.shortHostName = shortHostName;
    }

    public String getShortHostName() {
        return shortHostName;
    }

    public void build(WizardBuilderSupport support) {
        super.build(support);
        try
        {
            support.putClass(com.melsaro.install.util.InstallUtils.class.getName());
        }
        catch(IOException ie) {
            support.logEvent(this,"err",ie);
        }       
    }	
    
}
