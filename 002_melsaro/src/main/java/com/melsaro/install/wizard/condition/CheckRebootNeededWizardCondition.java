/*
 * Reports whether the machine must be restarted by asking the wizard's system utility service and
 * passing on its answer. If looking up or querying the service throws, the error is logged and the
 * condition is false. At build time it registers the service and the InstallUtils class as
 * requirements of the built wizard.
 */
package com.melsaro.install.wizard.condition;

import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.system.SystemUtilService;
import com.melsaro.install.util.InstallUtils;

import java.io.IOException;

public class CheckRebootNeededWizardCondition extends WizardBeanCondition {

    /**
     * Holds the InstallUtils class once build has loaded it, so later builds reuse it instead of
     * loading it again.
     */
    static Class installUtilsClass;
    

	protected boolean evaluateTrueCondition() {
		
        // Starts false so that any exception below leaves the condition reporting no reboot.
        boolean isRebootNeeded = false;
        
        try
        {                
        
            // get the system util service
            SystemUtilService serv                  = (SystemUtilService)
                                                      getWizardBean().getServices().getService("systemUtilService");
    
            isRebootNeeded                          = serv.isRebootRequired();
                                                      
            // When no reboot is needed the word NOT is put into the message; otherwise nothing is
            // added.
            InstallUtils.logEvent(this, "DBG", "evaluateTrueCondition", "Reboot is " + (isRebootNeeded ? "" : "NOT") + " required.", null);
                                                                                   
                                                      
        }
        catch (Exception e)
        {
            InstallUtils.logEvent(this, "ERR", "evaluateTrueCondition", e.getMessage(), e);    
        }
        
		return isRebootNeeded;
	}

	public String describe() {
		return "returns true if a reboot is needed";
	}

	public String defaultName() {
		return "Check Reboot Needed";
	}
	
    //************************
    //build
    //*************************

public void build(
WizardBuilderSupport support) {
super.build(support);

try {
// Declares the service that evaluateTrueCondition looks up by the same name.
support.putRequiredService ("systemUtilService");
support.putClass (((installUtilsClass == null) ?
                   (installUtilsClass = loadClass
("com.melsaro.install.util.InstallUtils")) : installUtilsClass).getName());
} catch (IOException e) {
 // An IOException from registering the class is only logged, so build finishes without it.
 logEvent (this, "err", e);
}

	}

static Class loadClass(String className) {
try {
return Class.forName(className);
} catch (ClassNotFoundException ex) {
 // Turns the checked lookup failure into an Error, which the IOException handler in build does not
 // catch, so it propagates.
 throw new NoClassDefFoundError(ex.getMessage());
}
}


}
