/*
 * Reads one value from a sectioned profile file and stores it in the keyValue property for later
 * wizard steps. execute resolves the file, section and key names, then logs and returns early if
 * any of them is empty or the file does not exist. Otherwise it asks Profiler.getProfileString for
 * the value and stores what it returns. Every failure is logged and not thrown, so keyValue keeps
 * its previous content in those cases. build declares the file service and bundles InstallUtils
 * and Profiler into the installer.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;
import com.melsaro.install.Profiler;
import com.melsaro.install.util.InstallUtils;

import java.io.IOException;

public class GetProfileStringWizardAction extends WizardAction {

	private String iniFile = "";
    private String sectionName = "";
    private String keyName = "";
    private String keyValue = "";
    
    public void execute(WizardBeanEvent event)  {
        String myIniFile = resolveString(getIniFile());
        String mySectionName = resolveString(getSectionName());
        String myKeyName = resolveString(getKeyName());
        resolveString(getKeyValue());
        
        InstallUtils.logEvent(this, "DBG", "execute" ,new StringBuffer().append("Read from file ").append(myIniFile).append(", section [").append(mySectionName).append("], key ").append(myKeyName).toString(), null);
        
        //Check parameters
        if (myIniFile.length() == 0){
        	// The checks run in the order file, section, key, and each returns, so only the first
        	// empty parameter is reported; for example an empty file and an empty key log only
        	// iniFile missing.
        	InstallUtils.logEvent(this, "ERR", "execute" ,"iniFile missing.", null);
            return;
        } else if (mySectionName.length() == 0) {
        	InstallUtils.logEvent(this, "ERR", "execute" ,"sectionName missing.", null);
            return;
        } else if (myKeyName.length() == 0) {
        	InstallUtils.logEvent(this, "ERR", "execute" ,"keyName missing.", null);
            return;
        }
        
        try {
            FileService fileService = (FileService)getService("fileService");
            
            // A missing file is logged and returns without calling Profiler, leaving keyValue
            // unchanged.
            if (!fileService.fileExists(myIniFile)){
            	InstallUtils.logEvent(this, "ERR", "execute" ,new StringBuffer().append("File ").append(myIniFile).append(" does not exist.").toString(), null);
                return;
            }
            
            // The returned value is logged and then stored as it is, with no empty or null check.
            String value = Profiler.getProfileString(myIniFile,mySectionName,myKeyName);
            InstallUtils.logEvent(this, "DBG", "execute" ,new StringBuffer().append("Value returned: ").append(value).toString(), null);
            
            setKeyValue(value);
            
        }  catch(Exception e) {
        	// Exceptions from the service lookup or from Profiler are only logged with their
        	// message.
        	InstallUtils.logEvent(this, "ERR", "execute" ,e.getMessage(),e);
        }
    }

    public void setIniFile(String iniFile) {
       this.iniFile = iniFile;
    }

    public String getIniFile() {
       return iniFile;
    }

    public void setSectionName(String sectionName) {
       this.sectionName = sectionName;
    }

    public String getSectionName() {
       return sectionName;
    }

    public void setKeyName(String keyName) {
       this.keyName = keyName;
    }

    public String getKeyName() {
       return keyName;
    }

    public void setKeyValue(String keyValue) {
       this.keyValue = keyValue;
    }

    public String getKeyValue() {
       return keyValue;
    }
 
//  ==============================================================================
//	Add Wizard builde action support 
//  ==============================================================================
    public void build(WizardBuilderSupport support) {
	
		// fileService is declared here because execute fetches it by this name.
		support.putRequiredService("fileService");
		
		 // Add custom classes to the build
		try {
			// Both helper classes are loaded once, cached in static fields and bundled by name.
			support.putClass((InstallUtils_CLASS == null ? (InstallUtils_CLASS = loadClass("com.melsaro.install.util.InstallUtils")) : InstallUtils_CLASS).getName());
			support.putClass((Profiler_CLASS == null ? (Profiler_CLASS = loadClass("com.melsaro.install.Profiler")) : Profiler_CLASS).getName());
			
		} catch (IOException e) {support.logEvent(this,"err",e);}

    }
	
//  ==============================================================================
	/**
	 * Classes added to the build, loaded on first use.
	 */
	private static Class Profiler_CLASS;
	private static Class InstallUtils_CLASS;
		
	/**
	 * A missing class surfaces as NoClassDefFoundError, which the IOException handler in build
	 * does not catch.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
    
}
