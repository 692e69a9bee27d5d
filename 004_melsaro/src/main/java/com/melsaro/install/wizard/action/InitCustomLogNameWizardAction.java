package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.WizardLog;
import com.installshield.wizard.service.file.FileService;
import com.melsaro.install.util.CLogManager;
import com.melsaro.install.util.CMyLogger;
import com.melsaro.install.util.EnLogLevel;
import com.melsaro.install.util.ILogger;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.SystemService;

import java.io.File;
import java.io.IOException;

/**
 * This class overrides the default InstallShield logger, replacing it with a 
 * modified custom logger.
 */
public class InitCustomLogNameWizardAction extends WizardAction {
	private String logName = "";
	private String customLogName = "";
	private String isLogName = "";
	
	
	/**
	 * This method is executed once the wizard action is started.
	 */
	public void execute(WizardBeanEvent event) {
		String logPrefix = null;

		// if a logName was supplied as an attribute to this action, then lets name our default
		// InstallShield log with that as its prefix, otherwise lets get the product display name
		// 		
		if ((logName != null) && (logName.length() > 0)) {
			logPrefix = resolveString(logName);			
		} else {
			logPrefix = resolveString("$P(displayName)");
		}
		
		// Replace spaces with underscores (spaces cause problems)
		//
		logPrefix = logPrefix.replace(' ', '_');
		
		// Create a date/time string for log file
		//
		String dateString = InstallUtils.getTimeString();
		
		// grab the InstallShield WizardLog service and get the default log output 
		// so we can later move the setup.log var to be based on our passed in logName
		// 
		WizardLog wizLog = getWizard().getWizardLog();
		String defaultLogOutput = resolveString(wizLog.getLogOutput());
		
		// specify that the custom install log file name
		//
		setIsLogName(logPrefix + "." + dateString + ".install.is.log");		
		wizLog.setLogOutput((SystemService.isWindows() ? "$D(temp)\\Mercury\\" : "$D(home)/") + isLogName);

		// since the name of the log file may have change, then necessary "Save" that
		// log file name name within the property file
		//
		String outputLog = wizLog.getLogOutput();
		setIsLogName(outputLog);
		
		// if the names have changed, then lets copy the default wizlog to the new log and delete the default log
		//
		if (defaultLogOutput.equals(outputLog) == false) {
			try {
				FileService fileService = (FileService) getService("fileService");
				
				if (fileService.fileExists(defaultLogOutput)) {
					String[] asciiFile = fileService.readAsciiFile(defaultLogOutput);
				
					if (fileService.fileExists(outputLog) == false) {
						fileService.createAsciiFile(outputLog, asciiFile);
					} else {
						fileService.appendToAsciiFile(outputLog, asciiFile);
					}
					
					fileService.deleteFile(defaultLogOutput);					
				}
				
			} catch (Exception e) {
				logEvent(this, "err", ("Problem copying default wizard log to new log. " + e));
			}
		}
		
		try {
			String outputLocation = resolveString((SystemService.isWindows() ? "$D(temp)\\Mercury\\" : "$D(home)/"));
			String logFileName = resolveString(logPrefix + "." + dateString + ".install.html");
			ILogger.CLogParameters logParms = new ILogger.CLogParameters(outputLocation, logFileName, EnLogLevel.DBG, 10000);
			
			setCustomLogName(outputLocation + File.separator + logFileName); 

			// Install the custom logger, apply the log parameters and start logging
			//
			CLogManager.setLogger(CMyLogger.getInstance());
			CLogManager.getLogger(this.getClass().getName()).updateLogParameters(logParms);
			CLogManager.getLogger(this.getClass().getName()).startLogging();			
			
			InstallUtils.logEvent(this, "FLW", "execute", "Start", null);
			
		} catch (Exception e) {
			logEvent(this, "err", e);
		}
	}
	
	public String getLogName() {
		return logName;
	}

	public void setLogName(String logName) {
		this.logName = logName;
	}

	public String getCustomLogName() {
		return customLogName;
	}


	public void setCustomLogName(String customLogName) {
		this.customLogName = customLogName;
	}

	public String getIsLogName() {
		return isLogName;
	}


	public void setIsLogName(String isLogName) {
		this.isLogName = isLogName;
	}
	

	/**
	 * This method specifies which InstallShield services and user-input panels used by the wizard bean. The
	 * Builder will not assign a service to an instance of a bean unless it is specified.
	 */
	public void build(WizardBuilderSupport support) {
		super.build(support);
		
		// required services
		//
		support.putRequiredService("fileService");
		
		// panels
		//

		try {
			support.putPackage("com.melsaro.install.util");			
			support.putClass(extendedWizardPanelClass().getName());
			support.putClass(genericUserInputPanelClass().getName());
			

		} catch (IOException e) {
			support.logEvent(this, "err", e.getMessage());			
		}			
	}	
	
	// Compiler technicalities (internal stuff)
	//
	
	/**
	 * This method loads a &lt;class&gt; from a string.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class extendedWizardPanelClass;
	static Class extendedWizardPanelClass() {
		if (extendedWizardPanelClass == null) {
			extendedWizardPanelClass = loadClass("com.installshield.wizardx.panels.ExtendedWizardPanel");
		}
		
		return extendedWizardPanelClass;
	}
	
	static Class genericUserInputPanelClass;
	static Class genericUserInputPanelClass() {
		if (genericUserInputPanelClass == null) {
			genericUserInputPanelClass = loadClass("com.installshield.wizardx.panels.GenericUserInputPanel");
		}
		
		return genericUserInputPanelClass;
	}
}
