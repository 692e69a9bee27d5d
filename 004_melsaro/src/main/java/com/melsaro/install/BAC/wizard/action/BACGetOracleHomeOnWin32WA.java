/*
 * On Windows, reads the ORACLE_HOME value of each home-like subkey under Software\Oracle in HKLM
 * and keeps the home whose path occurs earliest in the lower-cased PATH environment variable; on
 * other systems the home is set to "/". execute calls init to obtain the registry and system
 * services, then calls getOracleHome once per matching subkey. The fields bestPosition and
 * oracleHome carry the best match between those calls. Any unexpected exception leaves the home
 * empty, and build declares the services and classes the action needs.
 */
package com.melsaro.install.BAC.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.SystemService;

public class BACGetOracleHomeOnWin32WA extends WizardAction{
	
	/**
	 * Root-key argument passed to every registry call in this class.
	 */
	static final int HKLM = 4;
	static final String ORACLE_KEY = "Software\\Oracle";
	private String oracleHome = "";
	Win32RegistryService regserv  = null;
	SystemUtilService sysUtilService = null;
	/**
	 * Lowest PATH index matched so far; starting at MAX_VALUE lets the first home found in PATH
	 * win.
	 */
	private int bestPosition = Integer.MAX_VALUE;
	
	public void execute(WizardBeanEvent event){
		
		//outside windows there is no registry to read
		if (!SystemService.isWindows()){
			oracleHome = "/";
			return;
		}
		
		String sysPath = "";
		
		try {
			
			init();
			
			//check is Oracle already installed
			if (regserv.keyExists(HKLM, ORACLE_KEY)){
				
				//get system path
				sysPath = sysUtilService.getEnvironmentVariable ("PATH");
				// Lower-cased so the match in getOracleHome, which also lower-cases the home,
				// ignores case.
				sysPath = sysPath.toLowerCase();
				
				//get all Ora Homes
				String[] oraSubKeys = regserv.getSubkeyNames(HKLM, ORACLE_KEY);
				String tempOracleHome = "";
				
				//read from each subkey the ORACLE_HOME value
				for (int i = 0; i < oraSubKeys.length; i++){
					try {
						// Subkeys starting with KEY, or containing HOME but not ALL_HOMES, are
						// read; all others are skipped.
						if (oraSubKeys[i].startsWith("KEY")){
							tempOracleHome = getOracleHome(sysPath, oraSubKeys[i]);
						}
						else if (oraSubKeys[i].indexOf("HOME") > -1 && (oraSubKeys[i].indexOf("ALL_HOMES") < 0)){
							tempOracleHome = getOracleHome(sysPath, oraSubKeys[i]);
						}
					} catch (ServiceException se) {
						// A failing subkey is only logged, so the scan continues with the next
						// one.
						InstallUtils.logEvent(this, "WRN", "execute", 
								"could not get registry under key " + oraSubKeys[i] + " with error: " + se, se);
					}
				}//for
				
				// The last getOracleHome result is always the best home so far; it stays empty
				// when no subkey qualified.
				setOracleHome(tempOracleHome);
				
				InstallUtils.logEvent(this, "FLW", "execute", 
						"oracle home found in: " + oracleHome, null);
			}
			else{
				//no oracle installed
				setOracleHome("");
				InstallUtils.logEvent(this, "WRN", "execute", 
							"Oracle not found in the registry under key "  + ORACLE_KEY, null);
			}
				
		} catch (Exception e) {
			
			//no oracle
			setOracleHome("");
			InstallUtils.logEvent(this, "ERR", "execute", 
					"general error with message: " + e, e);
		}
	}
	
	private void init() throws ServiceException{
        try {
        	regserv = (Win32RegistryService) getService("win32RegistryService");
        	sysUtilService = (SystemUtilService) getService("systemUtilService");
        }
        catch (ServiceException se) {
        	throw new ServiceException(se.getErrorCode(), "initiation of installshield service failed " + se);
        } 
    }
	//returns the home of this subkey if it appears earlier in the PATH than any home seen so far,
	//otherwise the best home found until now
	private String getOracleHome(String sysPath, String subKey) throws ServiceException{
		
		try {
			
			if (regserv.valueExists(HKLM, ORACLE_KEY + "\\" + subKey, "ORACLE_HOME")){
				
				String currentOraHome = regserv.getStringValue(HKLM, ORACLE_KEY + "\\" + subKey, "ORACLE_HOME", false /* is expanded */);
				// Example: PATH "c:\x\bin;c:\ora\bin" and home "C:\ora" give index 9.
				int tmpPos = sysPath.indexOf(currentOraHome.toLowerCase());
				
				// Index -1 (home not in PATH) is rejected, and the strict comparison keeps the
				// earlier subkey when two homes share a position.
				if (tmpPos < bestPosition && tmpPos >= 0){
					bestPosition = tmpPos;
					oracleHome = currentOraHome;
					return currentOraHome;
				}
			}
		} 
		catch (ServiceException se) {
			
			throw new ServiceException(se.getErrorCode(), 
					"Error reading registry value for key " + ORACLE_KEY + "\\" + subKey + "ORACLE_HOME");
		}
		
		return oracleHome;
	}
	
	public void build(WizardBuilderSupport wbs){
		super.build(wbs);
		
		// These names must match the getService lookups in init.
		wbs.putRequiredService("win32RegistryService");
		wbs.putRequiredService("systemUtilService");
		
		try 
		{
			wbs.putClass(InstallUtils.class.getName());
   			wbs.putClass(SystemService.class.getName());
		}
		catch (Exception e) 
		{
			logEvent( this, "err", e );
		}
	}
	
	public void setOracleHome(String s) {
        oracleHome = s;
    }
	public String getOracleHome() {
        return oracleHome;
    }

}
