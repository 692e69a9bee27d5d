package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.melsaro.install.util.InstallUtils;

import java.io.IOException;

/**
 * This class is used to invoke information logging in the installer.
 */
public class LogAction extends WizardAction {
	public static final int FLOW_LEVEL = 1001;
	public static final int ERROR_LEVEL = 1002;
	public static final int WARNING_LEVEL = 1003;
	public static final int DEBUG_LEVEL = 1004;
	
	public static final String FLOW_MSG = new String("Flow");
	public static final String ERROR_MSG = new String("Error");
	public static final String WARNING_MSG = new String("Warning");
	public static final String DEBUG_MSG = new String("Debug");

	private String logString = new String("");
	private int logLevel = FLOW_LEVEL;
	private String logFunctionName = new String("execute");
	private String logObjectName = new String("");

	/**
	 * This method logs the information to the custom logger based on the event
	 * arguments. If the parameters were not provided, then default values are used.
	 */
	public void execute(WizardBeanEvent event) {
		String message = new String(resolveString(logString));
		String functionName = new String(resolveString(logFunctionName));
		String objectName = new String("");
		
		objectName = !objectName.equals("") ? objectName : this.getClass().getName();
		functionName = !functionName.equals("") ? functionName : "execute";
		logLevel = logLevel != 0 ? logLevel : FLOW_LEVEL;

		String logMessageLevel = new String(translateLogLevel(logLevel));
		
		logMessageLevel = (logMessageLevel != "") ? logMessageLevel : "FLW";
		
		InstallUtils.logEvent(objectName, logMessageLevel, functionName, message, null);
		
	}
	
	/**
	 * Translates the numeric log level to its logger symbol.
	 */
	private String translateLogLevel(int intLog) {
		String retVal = null;
		switch (intLog) {
			case FLOW_LEVEL:
				retVal = "FLW";
				break;
			case DEBUG_LEVEL:
				retVal = "DBG";
				break;
			case ERROR_LEVEL:
				retVal = "ERR";
				break;
			case WARNING_LEVEL:
				retVal = "WRN";
				break;				
			default:
					retVal = "FLW";
				break;
		}
		
		return retVal;
	}

	/**
	 * Getters and setters.
	 */
	 
	public String getLogString() {
		return logString;
	}
	public void setLogString(String theValue) {
		logString = theValue;
	}
	public int getLogLevel() {
		return logLevel;
	}
	public void setLogLevel(int theValue) {
		logLevel = theValue;
	}
	
	public String getLogObjectName() {
		return logObjectName;
	}
	public void setLogObjectName(String theValue) {
		logObjectName = theValue;
	}
	public String getLogFunctionName() {
		return logFunctionName;
	}
	public void setLogFunctionName(String theValue) {
		logFunctionName = theValue;
	}
	
	
	/**
	 * This method specifies which InstallShield services and user-input panels used by the wizard bean. The
	 * Builder will not assign a service to an instance of a bean unless it is specified.
	 */
	public void build(WizardBuilderSupport support) {
		super.build(support);
				
		// panels
		//
		
		try { 
			support.putClass(installUtilsClass().getName());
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
	
	static Class installUtilsClass;
	static Class installUtilsClass() {
		if (installUtilsClass == null) {
			installUtilsClass = loadClass("com.melsaro.install.util.InstallUtils");
		}
		
		return installUtilsClass;
	}	
	
}
