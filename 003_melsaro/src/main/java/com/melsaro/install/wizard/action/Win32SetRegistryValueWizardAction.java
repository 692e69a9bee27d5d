package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.SystemService;

public class Win32SetRegistryValueWizardAction extends WizardAction {

	Win32RegistryService regserv = null;
	FileService fservice = null;


	// Holds hive to use
	private String registryHive = "";
	// Holds key to use
	private String registryKey = "";
	// Holds the name of the string to set
	private String stringName = "";
	// Holds the string's value
	private String stringValue = "";
	// Specifies whether or not to create the key if none exists (default is true)
	private boolean createKeyIfNoneExists = true;

	static final int HKCR = 1;
	static final int HKCU = 3;
	static final int HKLM = 4;
	static final int HKUS = 5;
	static final int HKCC = 2;

	/**
	 * This function performs the action for the Wizard Builder.
	 * 
	 * @param event - event data for Wizard Beans.
	 */
	public void execute(WizardBeanEvent event) {

		// if not windows then do nothing
		if (!SystemService.isWindows()) return;

		this.registryKey = this.resolveString(registryKey);

		this.stringName = this.resolveString(stringName);
		this.stringValue = this.resolveString(stringValue);
		this.initServices();

		int hive = HKLM;

		if (registryHive.equalsIgnoreCase("HKCR")) {
			hive = HKCR;
		} else if (registryHive.equalsIgnoreCase("HKCU")) {
			hive = HKCU;
		} else if (registryHive.equalsIgnoreCase("HKLM")) {
			hive = HKLM;
		} else if (registryHive.equalsIgnoreCase("HKUS")) {
			hive = HKUS;
		} else if (registryHive.equalsIgnoreCase("HKCC")) {
			hive = HKCC;
		}
		try {

			InstallUtils.logEvent(this, "DBG", "execute",
				"Attempting to create registry entry (under " + registryKey + "): " + registryKey + " " + stringValue, null);

			// check if key already exists
			if (!regserv.keyExists(hive, registryKey) && createKeyIfNoneExists) {
				// if none exists then create it
				createKey(hive, registryKey);

			} // if(!regserv.keyExists(hive, registryKey) && createKeyIfNoneExists)
			if (stringValue.length() > 0) {
				regserv.setStringValue(hive, registryKey, stringName, false, stringValue);

			} // if(stringValue.length() > 0)

		} catch (ServiceException se) {
			InstallUtils.logEvent(this, "ERR", "execute", se.getMessage(), se);
		}

	} // public void execute(WizardBeanEvent event)

	/**
	 * Creates the supplied key and, recursively, any of its parent keys
	 * that do not exist yet.
	 */
	private void createKey(int hive, String key) {
		// retrieve the name of the parent key
		String parentKey = (key.indexOf("\\") >= 0) ? key.substring(0, key.lastIndexOf("\\")) : "";
		// retrieve the name of the newly created child key
		String childName = (key.indexOf("\\") >= 0) ? key.substring(key.lastIndexOf("\\") + 1, key.length()) : key;

		try {
			if (!regserv.keyExists(hive, parentKey) && parentKey.length() > 0) {
				// if no parent key exists then we have to create
				// that first
				createKey(hive, parentKey);
			}
			regserv.createKey(hive, parentKey, childName);

		}
		catch (ServiceException se) {
			InstallUtils.logEvent(this, "ERR", "createKey", se.getMessage(), se);
		}

	} // private void createKey(int hive, String key)

	/**
	 * Sets the hive of the registry
	 */
	public void setRegistryHive(String registryHive) {
		this.registryHive = registryHive;
	}
	/**
	 * Gets the hive of the registry
	 */
	public String getRegistryHive() {
		return registryHive;
	}
	/**
	 * Sets the key to be created
	 */
	public void setRegistryKey(String registryKey) {
		this.registryKey = registryKey;
	}
	/**
	 * Gets the key of the registry
	 */
	public String getRegistryKey() {
		return registryKey;
	}
	/**
	 * Sets the name of the string to create under the newly created key
	 */
	public void setStringName(String stringName) {
		this.stringName = stringName;
	}
	/**
	 * Gets the name of the string to create under the newly created key
	 */
	public String getStringName() {
		return stringName;
	}
	/**
	 * Sets the value of the string to create under the newly created key (defaults to an empty string)
	 */
	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}
	/**
	 * Gets the value of the string to create under the newly created key
	 */
	public String getStringValue() {
		return stringValue;
	}
	public void setCreateKeyIfNoneExists(boolean createKeyIfNoneExists) {
		this.createKeyIfNoneExists = createKeyIfNoneExists;
	}
	public boolean getCreateKeyIfNoneExists() {
		return this.createKeyIfNoneExists;
	}

	/**
	 * This function loads the required Wizard Services and
	 * keeps a reference to them that can be used by this class.
	 */
	private void initServices() {
		try {

			regserv = (Win32RegistryService) getService("win32RegistryService");

		} catch (ServiceException e) {
			InstallUtils.logEvent(this, "ERR", "initServices", e.getMessage(), e);
		}  //try 

	}  //private void initServices() 

	/**
	 * Registers the service and the classes required by this action
	 * during the build phase.
	 */
	public void build(WizardBuilderSupport support) {
		super.build(support);
		support.putRequiredService("win32RegistryService");

		try {

			support.putClass((installUtilsClass == null ? (installUtilsClass = loadClass("com.melsaro.install.util.InstallUtils")) : installUtilsClass
				).
				getName());
			support.putClass((systemServiceClass == null ? (systemServiceClass =
				loadClass("com.melsaro.install.util.SystemService")) : systemServiceClass).
				getName());

		} catch (Exception ex) {
			logEvent(this, "err", ex);
		}
	} // public void build(WizardBuilderSupport support)

	// cached class references used by build()
	static Class installUtilsClass;
	static Class systemServiceClass;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}

	} // static Class loadClass(String className)

} // public class Win32SetRegistryValueWizardAction extends WizardAction
