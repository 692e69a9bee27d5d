/*
 * Records the name and domain of the user running the installer on Windows, into the user and
 * domain properties. It uses NTSystem from the JDK's com.sun.security.auth.module package. On
 * other platforms execute returns at once and leaves both properties at their previous values,
 * initially empty. On Windows any failure resets both to empty strings and is logged.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.SystemService;
import com.sun.security.auth.module.NTSystem;

public class GetUserAndDomainWizardAction extends WizardAction {

    private String user = "";
    private String domain = "";

    public void execute(WizardBeanEvent event)  {
        
        // NTSystem reads the Windows login of the current process, so it is only used when
        // SystemService reports Windows.
        if (!SystemService.isWindows())
            return;
        
        try  {
            // retrieve the current user's domain and name
            NTSystem domainAndUser = new NTSystem();
            setUser(domainAndUser.getName());
            setDomain(domainAndUser.getDomain());

            InstallUtils.logEvent(this, "DBG", "execute" ,new StringBuffer().append("Current user and domain: ").append(user).append(" ").append(domain).toString(), null);
            
        } catch(Exception e) {
            // Both values are cleared together, so a failure partway through never leaves a user
            // paired with a domain from an earlier run.
            setUser("");
            setDomain("");
            InstallUtils.logEvent(this, "ERR", "execute" ,e.getMessage(),e);  
        }
    }

    public void setUser(String user) {
       this.user = user;
    }

    public String getUser() {
       return user;
    }

    public void setDomain(String domain) {
       this.domain = domain;
    }
       
    public String getDomain() {
       return domain;
    }
    
//  ==============================================================================
//	Add Wizard builde action support 
//  ==============================================================================

    public void build(WizardBuilderSupport support) {
		super.build(support);
		
		// Add custom classes to the build
        try {
			// execute calls InstallUtils and SystemService, so both are loaded once, cached and
			// bundled into the installer.
			support.putClass((InstallUtils_CLASS == null ? (InstallUtils_CLASS = loadClass("com.melsaro.install.util.InstallUtils")) : InstallUtils_CLASS).getName());
			support.putClass((SystemService_CLASS == null ? (SystemService_CLASS = loadClass("com.melsaro.install.util.SystemService")) : SystemService_CLASS).getName());
			
		} catch (Exception e) {logEvent(this,"err",e);}

    }
    
	/**
	 * Classes added to the build, loaded on first use.
	 */
	private static Class InstallUtils_CLASS;
	private static Class SystemService_CLASS;
	    
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
