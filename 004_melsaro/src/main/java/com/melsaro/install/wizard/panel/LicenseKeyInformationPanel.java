package com.melsaro.install.wizard.panel;

import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.melsaro.install.util.IOUtils;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.IsmpWin32Lic;
import com.melsaro.install.util.SystemService;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * This panel displays the current license information of an application
 * and installs the license key entered by the user.
 */

public class LicenseKeyInformationPanel
	extends WizardPanel
{
	private String licenseKey;
	private String licenseInfo;
	private String hostId;
	private String licenseKeyLabel;
	private String licenseInfoLabel;		
	private String hostIdLabel;
	private String tempLicenseDays;  
	private String applicationName;
	private boolean alreadyInstalled;
	private String mlr5lprgDll = "";
	private String resolvedMlr5lprgDll = "";

	private int initError;
	private String installedLicenseKey;
	
	
	/**
	 * Installs the license key.
	 * Returns false if errors occur during license installation. True otherwise
	*/
	public boolean queryExit(WizardBeanEvent evt) {
		
		if (! super.queryExit(evt))
			return false;

  		Calendar limitDate = Calendar.getInstance();
 		
  		if (SystemService.isSilentInstall(this) == false)
  			getWizard().getUI().setBusy(resolveString("$L(com.melsaro.install.strings, LicenseKeyInformationPanel.installing)"));
		
  		String expDate = limitDate.get(Calendar.YEAR)
  			+ "\\"
  			+ fixString("" + (limitDate.get(Calendar.MONTH) + 1))
  			+ "\\"
 			+ fixString("" + limitDate.get(Calendar.DATE));
			
  		//create global file to hold possible errors
  		String tempFile = FileUtils.getTempDir() + File.separator + "licError.dat";
  		FileUtils.addTempFile(tempFile);

		InstallUtils.logEvent(this, "DBG", "queryExit", "Installing license key", null);

 		try {
			IsmpWin32Lic.installLicense(applicationName, expDate, licenseKey, resolvedMlr5lprgDll, 
				installedLicenseKey, tempFile);
				setAlreadyInstalled(true);
  	        		
        } catch (Exception ex) {
        		
        	//In case of an error, get the info in the error file
        	String error = "";
        	try {
        		FileService fileService = (FileService)getService("fileService");
        		
        		if (fileService.fileExists(tempFile))
	            	error = IOUtils.stringArrayToString(fileService.readAsciiFile(tempFile), "\n");
	            else
	           		error = resolveString("$L(com.melsaro.install.strings, LicenseKeyInformationPanel.errorReadingErrorFile)");
        	} catch (Exception e) {
        		error = resolveString("$L(com.melsaro.install.strings, LicenseKeyInformationPanel.errorReadingErrorFile)");
        	}
			InstallUtils.logEvent(this, "ERR", "queryExit", ex.getMessage(), ex);
			
			if (SystemService.isSilentInstall(this) == false)  {
				getWizard().getUI().displayUserMessage(resolveString("$L(com.melsaro.install.strings, ERROR)"),
	    			error, 
	    			4
	   			);
	   			getWizard().getUI().clearBusy();
	   		}
		
			return false;		
		}
		return true;
	}
	
	/**
	 * Loads the current license information and refreshes the displayed fields.
	*/
	public boolean queryEnter(WizardBeanEvent evt) {			
		
		resolvedMlr5lprgDll = resolveString(mlr5lprgDll);		
		setupCurrentLicenseInfo();
						
		propertyChanged("licenseKey");
		propertyChanged("hostId");
		propertyChanged("licenseInfo");
		return true;						
	}
	
	/**
	 * Gets a registry value, or null if it cannot be read.
	 */					 
	private String getRegKey(int rootKey, String subKey, String valueName) {
			
		String registryValue = null;
		try {
			Win32RegistryService win32RegistryService = (Win32RegistryService) getService("win32RegistryService");
			return win32RegistryService.getStringValue(rootKey, subKey, valueName, true);
		}	catch (ServiceException se) {
				//do not throw exception
		} 
		
		return registryValue;	
	}
		
	/**
	 * Sets the license key, host ID, and license information.
	 */
	public void setupCurrentLicenseInfo() {
				
		try {
			//initialize the licensing library
			initError = IsmpWin32Lic.initPascal(applicationName, resolvedMlr5lprgDll);
				
			//retrieve the current installed license from registry
			String key = getRegKey(4, "SOFTWARE\\Mercury Interactive\\" + applicationName + "\\License2\\" + "PermanentLicense", "last");

			if (key == null || key.equals("")) 
				key = getRegKey(4, "SOFTWARE\\Mercury Interactive\\" + applicationName + "\\License2\\" + "PermanentLicense" , "");
				
			if (key == null || key.equals("")) {
				installedLicenseKey = new String();
				key = "TEMPORARY";
			} else {
				installedLicenseKey = key;
			}
				
			setLicenseKey(key);
		   					
			//Retrieve the Host ID
			setHostId(IsmpWin32Lic.getHostID(applicationName, resolvedMlr5lprgDll));
			
			//retrieve the licenses info
			String tempFile = FileUtils.getTempDir() + File.separator + "licInfo.dat";
			IsmpWin32Lic.getLicenseInfo(applicationName, resolvedMlr5lprgDll, tempFile);
	   		FileUtils.addTempFile(tempFile);

	   		FileService fileService = (FileService)getService("fileService");
		   	if (fileService.fileExists(tempFile))
	        	setLicenseInfo(IOUtils.stringArrayToString(fileService.readAsciiFile(tempFile), "\n"));
			else
				setLicenseInfo(resolveString("$L(com.melsaro.install.strings, LicenseKeyInformationPanel.errorReadingLicInfo)"));
			
		} catch (Exception ex) {				
			setLicenseInfo(resolveString("$L(com.melsaro.install.strings, LicenseKeyInformationPanel.default)"));
			setHostId(resolveString("$L(com.melsaro.install.strings, LicenseKeyInformationPanel.hostIdDefault)"));
			InstallUtils.logEvent(this, "ERR", "setupCurrentLicenseInfo", ex.getMessage(), ex);	
		}			
	}

	/**
	 * Pads a single-character date component with a leading zero.
	 *
	 * @param s The string to be padded.
	 * @return s The padded string.
	 */
	private static String fixString(String s) {
		if (s.length() < 2)
			s = "0" + s;			
		return s;
	}
		
	/**
	 * Sets the name of the application whose license is managed.
	 * 
	 * @param applicationName The name of the application.
	 */
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}
	
	/**
	 * Retrieves the name of the application whose license is managed.
	 * 
	 * @return applicationName The name of the application.
	 */
	public String getApplicationName() {
		return applicationName;
	}
	
	/**
	 * Sets whether the license was installed.
	 * 
	 * @param alreadyInstalled True if the license is installed, false otherwise.
	 */
	public void setAlreadyInstalled(boolean alreadyInstalled) {
		this.alreadyInstalled = alreadyInstalled;
	}
	
	/**
	 * Determines if the license was installed.
	 * 
	 * @return True if the license is installed, false otherwise.
	 */
	public boolean getAlreadyInstalled() {
		return alreadyInstalled;
	}
		
	
	/**
	 * Sets the license key.
	 * 
	 * @param licenseKey The current license key for this application.
	 */
	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}
	
	/**
	 * Retrieves the license key.
	 * 
	 * @return licenseKey The current license key for this application.
	 */
	public String getLicenseKey() {
		return licenseKey;
	}
		
	/**
	 * Sets the information describing the current license for this application.
	 * 
	 * @param licenseInfo The current license key information for this application.
	 */
	public void setLicenseInfo(String licenseInfo) {
		this.licenseInfo = licenseInfo;
	}
	
	/**
	 * Retrieves the information describing the current license for this application.
	 * 
	 * @return licenseInfo The current license key information for this application.
	 */
	public String getLicenseInfo() {
		return licenseInfo;
	}
		
	/**
	 * Sets the current host's identifier.
	 * 
	 * @param hostId The machine's identifier.
	 */
	public void setHostId(String hostId) {
		this.hostId = hostId;
	}
	
	/**
	 * Retrieves the current host's identifier.
	 * 
	 * @return hostId The machine's identifier.
	 */
	public String getHostId() {
		return hostId;
	}
		
	/**
	 * Sets the label used to display the license key.
	 * 
	 * @param licenseKeyLabel The label that accompanies the license key.
	 */
	public void setLicenseKeyLabel(String licenseKeyLabel) {
		this.licenseKeyLabel = licenseKeyLabel;
	}
	
	/**
	 * Retrieves the label used to display the license key.
	 * 
	 * @return licenseKeyLabel The label that accompanies the license key.
	 */
	public String getLicenseKeyLabel() {
		return licenseKeyLabel;
	}		
	
	/**
	 * Sets the label used to display license key information.
	 * 
	 * @param licenseInfoLabel The label that accompanies the license information.
	 */
	public void setLicenseInfoLabel(String licenseInfoLabel) {
		this.licenseInfoLabel = licenseInfoLabel;
	}
	
	/**
	 * Retrieves the label used to display license key information
	 * 
	 * @return licenseInfoLabel The label that accompanies the license information.
	 */
	public String getLicenseInfoLabel() {
		return licenseInfoLabel;
	}	
	
	/**
	 * Sets the label used to display the host ID.
	 * 
	 * @param hostIdLabel The label that accompanies the host ID.
	 */
	public void setHostIdLabel(String hostIdLabel) {
		this.hostIdLabel = hostIdLabel;
	}
	
	/**
	 * Retrieves the label used to display the host ID.
	 * 
	 * @return hostIdLabel The label that accompanies the host ID.
	 */
	public String getHostIdLabel() {
		return hostIdLabel;
	}
		
	/**
	 * Sets the number of remaining days for the temporary license.
	 * 
	 * @param tempLicenseDays The number of remaining days for the temporary license.
	 *
	 */
	public void setTempLicenseDays(String tempLicenseDays) {
		this.tempLicenseDays = tempLicenseDays;
	}
		
	/**
	 * Retrieves the number of remaining days for the temporary license.
	 * 			
	 * @return tempLicenseDays The number of remaining days for the temporary license.
	 *
	 */
	public String getTempLicenseDays() {
		return tempLicenseDays;
	}

	/**
	 * Sets the dll name. For example: mlr5lprg.dll
	 * 
	 * @param mlr5lprgDll The mlr5lprg dll name.
	 *
	 */
	public void setMlr5lprgDll(String mlr5lprgDll) {
		this.mlr5lprgDll = mlr5lprgDll;
	}
		
	/**
	 * Retrieves the mlr5lprg dll name.
	 * 			
	 * @return mlr5lprgDll The mlr5lprg dll name.
	 *
	 */
	public String getMlr5lprgDll() {
		return mlr5lprgDll;
	}

	public void build(WizardBuilderSupport builder) {
		super.build(builder);
		
        //make sure the necessary services are available
        builder.putRequiredService("win32RegistryService");
        builder.putRequiredService("fileService");

		try {
	        builder.putClass(
	            (installUtilsClass == null ?
	                (installUtilsClass = classForName("com.melsaro.install.util.InstallUtils"))
	            : installUtilsClass).getName()
	        );
	        builder.putClass(
	            (ioUtilsClass == null ?
	                (ioUtilsClass = classForName("com.melsaro.install.util.IOUtils"))
	            : ioUtilsClass).getName()
	        );
	        builder.putClass(
	            (runtimeLibClass == null ?
	                (runtimeLibClass = classForName("com.melsaro.install.RuntimeLib"))
	            : runtimeLibClass).getName()
	        );
	        builder.putClass(
	            (systemServiceClass == null ?
	                (systemServiceClass = classForName("com.melsaro.install.util.SystemService"))
	            : systemServiceClass).getName()
	        );
	        builder.putClass(
	            (ismpWin32LicClass == null ?
	                (ismpWin32LicClass = classForName("com.melsaro.install.util.IsmpWin32Lic"))
	            : ismpWin32LicClass).getName()
	        );
		} catch (IOException ex) {
			builder.logEvent(this, "ERROR", ex);
		}
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class installUtilsClass;
	static Class ioUtilsClass;	
	static Class runtimeLibClass;
	static Class systemServiceClass;
	static Class ismpWin32LicClass;
}
