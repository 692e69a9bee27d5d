/*
 * Checks each configured port through CUtils.PortUsed and keeps the busy ones in a
 * newline-separated list. Entries in portsToCheck may hold property references, because each one
 * is resolved before it is parsed. If any port is busy, an interactive install shows an error or a
 * warning depending on exitIfPortNotFree. A silent install instead logs the ports and exits.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.melsaro.install.util.CUtils;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.SystemService;

import java.io.IOException;

/*
 * This class does two things :
 * It checks if the ports listed in this class are free, and sets the property "PortsFree" to true or false.
 * It exits the wizard if ports are not free if exitIfPortNotFree is set to true.
 */
public class CheckFreePortWizardAction extends WizardAction
{
    /**
     * Each entry must resolve to a decimal integer; one that does not throws
     * NumberFormatException, which is caught below and stops the checks of the remaining ports.
     */
    private String portsToCheck[] = {};
    private boolean portsFree = true;
    private boolean exitIfPortNotFree = true; //default true
   
    public void execute(WizardBeanEvent evt)
    {
    	String badPorts = "";
//Start testing free ports
        InstallUtils.logEvent(this, "FLW", "execute", "Start", null);
        try
        {
            CUtils cutl = CUtils.GetInstance();
            // Reset on every run so an earlier result does not carry over; if an exception stops
            // the loop, later ports stay unchecked and portsFree keeps its last value.
            portsFree = true;
            for (int i = 0; i < portsToCheck.length; i++) 
            {
            	String strPortToCheck = resolveString(portsToCheck[i]);
                if (cutl.PortUsed(Integer.parseInt(strPortToCheck)))
                {
                	portsFree = false;
					badPorts+="\n"+strPortToCheck;
					InstallUtils.logEvent(this,"FLW","execute","Port "+strPortToCheck+" is in use.", null);
                }
                else
                {
                	InstallUtils.logEvent(this,"FLW","execute","Port "+strPortToCheck+" is free.", null);
                		 
                }
            }
        }
        catch(Exception e)
        {
            InstallUtils.logEvent(this, "ERR", "execute", e.getMessage(),e);
        }
//End testing free ports
        if(badPorts.length() > 0)
        {
        	if(!SystemService.isSilentInstall(this))
        	{
	            // Title key, text key and message type all follow exitIfPortNotFree: ERROR,
	            // portNotFreeError and 4 when exiting, or WARNING, portNotFreeWarning and 3
	            // otherwise.
	            getWizard().getUI().displayUserMessage(resolveString("$L(com.melsaro.install.strings, " +(exitIfPortNotFree?"ERROR)":"WARNING)")), resolveString("$L(com.melsaro.install.strings, CheckFreePortWizardAction."+(exitIfPortNotFree?"portNotFreeError":"portNotFreeWarning")+", $P(displayName),"+badPorts+")"),(exitIfPortNotFree?4:3));
        	}
        	else
        	{
        		// Newlines become spaces so the list fits on one log line, e.g. "\n80\n443"
        		// becomes " 80 443".
        		String ports = badPorts.replaceAll("\n"," ");
        		InstallUtils.logEvent(this, "ERR", "execute", "Ports:"+ports+" are in use. Silent installation will abort.", null);
            	// A silent install exits here whatever exitIfPortNotFree says.
            	getWizard().exit(0);
        	}
            // Interactive installs exit only after the message and only when the flag is true;
            // otherwise the wizard continues with portsFree set to false.
            if(exitIfPortNotFree)
            {
            	getWizard().exit(0);
            }
        }
    }

    public String[] getPortsToCheck() {
        return portsToCheck;
    }

    public void setPortsToCheck(String[] newPortsToCheck) {
        portsToCheck = newPortsToCheck;
    }

    public boolean getPortsFree() {
        return portsFree;
    }

    public void setPortsFree(boolean pf) {
        portsFree = pf;
    }
    
    public boolean getExitIfPortNotFree()
    {
    	return exitIfPortNotFree;
    }

    public void setExitIfPortNotFree(boolean epnf)
    {
    	exitIfPortNotFree = epnf;
    }
    
    public void build(WizardBuilderSupport support)
    {
		super.build(support);
        try {
    		// Packages the helper classes that execute calls, so they are present in the built
    		// installer.
    		support.putClass(CUtils.class.getName());
    		support.putClass(InstallUtils.class.getName());
    		support.putClass(SystemService.class.getName());
        }	
        catch (IOException e) {
			support.logEvent(this,"err",e.getMessage());
        }
    }
}
