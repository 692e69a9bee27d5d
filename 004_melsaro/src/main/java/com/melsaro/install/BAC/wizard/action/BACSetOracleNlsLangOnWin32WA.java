/*
 * On Windows, picks one Oracle home registered under the Oracle registry key and replaces its
 * NLS_LANG value with the configured new value, saving the old value to a backup file under the
 * install location. execute reads ORACLE_HOME for each subkey through getOracleHome. It keeps the
 * subkey whose home equals the chosen home, or else the one whose home appears earliest in PATH,
 * tracked in bestPosition by isOracleHomeActiveInPath. setNLS_LANGValue then rewrites the registry
 * and writes the backup. initServices must run before any registry or file call.
 */
package com.melsaro.install.BAC.wizard.action;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.SystemService;

public class BACSetOracleNlsLangOnWin32WA extends WizardAction{
	
	ProductService pservice = null;
	Win32RegistryService regserv = null;
	FileService fservice = null;
	
	SystemUtilService sysUtilService = null;
	
	/**
	 * Root-key argument passed to every registry call in this class.
	 */
	static final int HKLM = 4;
	private String installLocation = "";
	
	static final String ORACLE_KEY = "Software\\Oracle";
	static final String BACK_UP_FILE_LOCATION = "dat\\oracle.original.nls_lang";
	private String oracleHome = "";
	private String nlsLangNewValue = "";
	
	/**
	 * Lowest PATH index matched so far. Starting at the maximum lets the first home found in PATH
	 * win.
	 */
	private int bestPosition = Integer.MAX_VALUE;
	
	public void execute(WizardBeanEvent wbe){
		
		if (!SystemService.isWindows())
			return;
		
		String sysPath = "";
		String oracleRegistrySubKey = "";
		
		initServices();
		
		try {
			
			installLocation = resolveString("$P(installLocation)" );
			
			// An existing backup file means a previous run already changed NLS_LANG, so returning
			// here keeps the saved original from being overwritten by the new value.
			if (fservice.fileExists(installLocation + "\\" + BACK_UP_FILE_LOCATION)){
				InstallUtils.logEvent(this, "DBG", "execute", 
						"oracle.original.nls_lang already found. Skipping registry update and backup.", null);
				return;
			}
			
			// oracleHome may hold a variable expression, so it is resolved before comparison.
			String r_oracleHome = resolveString(oracleHome);
			
			//check is Oracle already installed
			if (regserv.keyExists(HKLM, ORACLE_KEY)){
				
				//get system path
				sysPath = sysUtilService.getEnvironmentVariable ("PATH");
				// Lowercased because isOracleHomeActiveInPath lowercases the home too, which makes
				// the PATH match case-insensitive.
				sysPath = sysPath.toLowerCase();
				
				//get all Ora Homes
				String[] oraSubKeys = regserv.getSubkeyNames(HKLM, ORACLE_KEY);
				// Declared outside the loop, so a subkey matching neither naming rule is compared
				// using the previous subkey's home. The last value also appears in the log after
				// the loop.
				String tempOracleHome = "";
				
				//read from each subkey the ORACLE_HOME value
				for (int i = 0; i < oraSubKeys.length; i++){
					
					try {
						if (oraSubKeys[i].startsWith("KEY")){
							tempOracleHome = getOracleHome(oraSubKeys[i]);
						}
						else if (oraSubKeys[i].indexOf("HOME") > -1 && (oraSubKeys[i].indexOf("ALL_HOMES") < 0)){
							tempOracleHome = getOracleHome(oraSubKeys[i]);
						}
					} catch (ServiceException se) {
						InstallUtils.logEvent(this, "WRN", "execute", 
								"could not get registry under key " + oraSubKeys[i] + " with error: " + se, se);
					}
					
					// An exact match ends the search. A PATH match can be replaced later: with
					// PATH "c:\a\bin;c:\b\bin", home c:\b matches at index 9, then home c:\a at
					// index 0 takes over because 0 < 9.
					if (tempOracleHome.equalsIgnoreCase(r_oracleHome)){
						InstallUtils.logEvent(this, "FLW", "execute", 
								"Oracle home the user have chosen: " + r_oracleHome + " was found", null);
						oracleRegistrySubKey = oraSubKeys[i];
						break;
					}
					else if (isOracleHomeActiveInPath(tempOracleHome, sysPath)){
							oracleRegistrySubKey = oraSubKeys[i];
					}
				}//for
				
				InstallUtils.logEvent(this, "FLW", "execute", 
						"Change NLS_LANG for " + oracleRegistrySubKey + " (client path is " + tempOracleHome + ") to new value " + this.nlsLangNewValue + 
						". Try to save original value in file " + installLocation + "\\" + BACK_UP_FILE_LOCATION, null);
				
				// If no subkey was chosen, the empty name makes the calls address
				// "Software\Oracle\" itself.
				setNLS_LANGValue(oracleRegistrySubKey);
				
				
			}
			else{
				//no oracle installed
				InstallUtils.logEvent(this, "DBG", "execute", 
							"Oracle not found.", null);
			}
		} catch (Exception e) {
			InstallUtils.logEvent(this, "ERR", "execute", 
					e.getMessage(), e);
		}
	}
	private String getOracleHome(String subKey) throws ServiceException{
		
		String currentOraHome = "";
		
		try {
			
			if (regserv.valueExists(HKLM, ORACLE_KEY + "\\" + subKey, "ORACLE_HOME")){
				
				currentOraHome = regserv.getStringValue(HKLM, ORACLE_KEY + "\\" + subKey, "ORACLE_HOME", false /* is expanded */);
			}
			
			return currentOraHome;
		} 
		catch (ServiceException se) {
			
			// The original error code is kept. execute's per-subkey catch logs this as a warning
			// and moves on to the next subkey.
			throw new ServiceException(se.getErrorCode(), 
					"Error reading registry value for key " + ORACLE_KEY + "\\" + subKey + "ORACLE_HOME");
		}
	}
	private void setNLS_LANGValue(String subKey) throws ServiceException{
		
		String originalNLS_LANG = "";
		
		try {
			
			originalNLS_LANG = regserv.getStringValue(HKLM, ORACLE_KEY + "\\" + subKey, "NLS_LANG", false /* is expanded */);
		} 
		catch (ServiceException se) {
			
			InstallUtils.logEvent(this, "ERR", "setNLS_LANGValue", 
					"Unable to get original NLS_LANG value from key " + ORACLE_KEY + "\\" + subKey + 
					". With message: " + se, se);
		}
		
		// A failed read leaves the value empty and lands in the do-nothing branch. The registry is
		// written before the backup, so a missing dat directory leaves the value changed with the
		// original only in the log.
		if (originalNLS_LANG.length() > 0){
			
			//change NLS_LANG to new value
			regserv.setStringValue(HKLM, ORACLE_KEY + "\\" + subKey, "NLS_LANG", false /* is expanded */, getNlsLangNewValue());
			
			//create backup file on installlocation + dat folder
			if (fservice.fileExists(installLocation + "\\" + "dat")){
				
				// The backup holds two lines: the full key path, then the original value.
				fservice.createAsciiFile(installLocation + "\\" + BACK_UP_FILE_LOCATION, 
						new String[]{"HKEY_LOCAL_MACHINE\\Software\\Oracle\\" + subKey, originalNLS_LANG});
			}
			else{
				InstallUtils.logEvent(this, "ERR", "setNLS_LANGValue", 
						"Unable to save original NLS_LANG value to " + resolveString(installLocation) + "\\" + BACK_UP_FILE_LOCATION +
						" Directory dat not found. Original Value is: " + originalNLS_LANG, null);
			}
		}
		else{
			InstallUtils.logEvent(this, "ERR", "setNLS_LANGValue", 
					"NLS_LANG key could not be found for key " + ORACLE_KEY + "\\" + subKey + 
					". Do nothing", null);
		}
	}
	//true if this home appears earlier in the PATH than any home seen so far
	private boolean isOracleHomeActiveInPath(String tempOracleHome, String sysPath){
		
		//an empty home would match at the start of every PATH
		if (tempOracleHome.length() == 0){
			return false;
		}
		
		// A plain substring search, so a home that is a prefix of a longer PATH entry also
		// matches.
		int tmpPos = sysPath.indexOf(tempOracleHome.toLowerCase());
		
		if (tmpPos < bestPosition && tmpPos >= 0){
			bestPosition = tmpPos;
			return true;
		}
		
		return false;
	}
	public void setOracleHome(String s) {
        oracleHome = s;
    }
	public String getOracleHome() {
        return oracleHome;
    }
	public void setNlsLangNewValue(String s) {
        nlsLangNewValue = s;
    }
	public String getNlsLangNewValue() {
        return nlsLangNewValue;
    }
	private void initServices()
        {
		// A failure is only logged, which leaves the affected service fields null for execute.
		try{
			pservice = (ProductService) getService( "productService" );
			regserv = (Win32RegistryService) getService("win32RegistryService");
			fservice = (FileService) getService("fileService");
			sysUtilService = (SystemUtilService) getService("systemUtilService");
		}
		catch ( ServiceException e ) {
			InstallUtils.logEvent(this, "ERR", "initServices", 
					e.getMessage(), e);
		}
        
        }
	/**
	 * Declares the services and helper classes that execute and initServices look up at run time.
	 */
	public void build(WizardBuilderSupport wbs){
		super.build(wbs);
		
		wbs.putRequiredService("win32RegistryService");
		wbs.putRequiredService("productService");
		wbs.putRequiredService("fileService");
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

}
