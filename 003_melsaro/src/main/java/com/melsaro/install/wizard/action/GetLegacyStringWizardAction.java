/*
 * Computes a result string from a configured input with LegacySecurityUtils.getLegacyString and
 * exposes it through the result property. execute resolves the input, shows a busy indicator
 * unless the install is silent, and stores the result. On failure it only logs, so result keeps
 * its previous value, initially empty. build forms a library directory from the XRDIR and XRVER
 * environment variables and the resolved $A(PLAT) value. It then adds four jars from that
 * directory to the built installer along with the helper classes.
 */
package com.melsaro.install.wizard.action;

import com.installshield.archive.AllArchiveFilter;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.system.SystemUtilService;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.SystemService;
import com.melsaro.security.legacy.LegacySecurityUtils;

import java.io.IOException;

public class GetLegacyStringWizardAction extends WizardAction {

	private String string = "";
    
    private String result = "";  

    public void execute(WizardBeanEvent event)  {
         
    	String myString = resolveString(string);
    
        try {

			// In silent mode the UI call is skipped.
			if (!SystemService.isSilentInstall(this))
				getWizard().getUI().setBusy(resolveString("$L(com.melsaro.install.strings, PROCESSING)"));
			
			// The arguments 1 and true are passed as they stand; result changes only when this
			// call returns without throwing.
			setResult(LegacySecurityUtils.getLegacyString(myString,1,true));
	        
			InstallUtils.logEvent(this, "DBG", "execute" ,"Result computed.", null);

        }  catch(Exception e) {
        	InstallUtils.logEvent(this, "ERR", "execute" ,e.getMessage(),e);
        }  
    }

    public void setString(String string) {
       this.string = string;
    }

    public String getString() {
       return string;
    }

    public void setResult(String result) {
       this.result = result;
    }

    public String getResult() {
       return result;
    }

    
//  ==============================================================================
//	Add Wizard builde action support 
//  ==============================================================================

    public void build(WizardBuilderSupport support) {
		super.build(support);
		
		support.putRequiredService("systemUtilService");

		// The values start empty so the archive paths can still be formed if the service lookup
		// throws; in that case XR_LIB_DIR stays empty and the first archive path becomes
		// \lib\javacore.jar.
		String XR_HOME = "";
		String XR_VERSION = "";
		String XR_PLATFORM = "";
		String XR_LIB_DIR = "";
		
		try {
			
		  SystemUtilService sys = (SystemUtilService) getService("systemUtilService");

		  XR_HOME = sys.getEnvironmentVariable("XRDIR");
		  XR_VERSION = sys.getEnvironmentVariable("XRVER");
		  XR_PLATFORM = resolveString("$A(PLAT)");
		  // Forms a backslash-separated path; for example XRDIR set to C:\xr, a platform value p
		  // and XRVER set to v give C:\xr\p\v, and the jars are then taken from C:\xr\p\v\lib.
		  XR_LIB_DIR = XR_HOME + "\\" + XR_PLATFORM + "\\" + XR_VERSION;
		  		  
		} catch (Exception e) {support.logEvent(this,"err",e);} 
	
		// Add custom classes to the build
        try {
			support.putClass((InstallUtils_CLASS == null ? (InstallUtils_CLASS = loadClass("com.melsaro.install.util.InstallUtils")) : InstallUtils_CLASS).getName());			
			support.putClass((SystemService_CLASS == null ? (SystemService_CLASS = loadClass("com.melsaro.install.util.SystemService")) : SystemService_CLASS).getName());
			
			// An IOException from any putArchive is logged and skips the archives after it in this
			// block.
			support.putArchive(XR_LIB_DIR + "\\lib\\javacore.jar",new AllArchiveFilter());
			support.putArchive(XR_LIB_DIR + "\\lib\\logger.jar",new AllArchiveFilter());
			support.putArchive(XR_LIB_DIR + "\\lib\\security.jar",new AllArchiveFilter());
			support.putArchive(XR_LIB_DIR + "\\lib\\xmlwrapper.jar",new AllArchiveFilter());
 			
		} catch (IOException e) {support.logEvent(this,"err",e);}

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
