/*
 * Blocks the install when certain products are already registered in the registry. It looks for
 * named product subkeys under Software\MERQ in HKLM, or for every subkey when the list contains
 * ALL, and it also runs the separate check in isTestDirectorInstalled. execute first gets the
 * registry service through initServices and gathers each hit into one newline-separated string. If
 * that string is non-empty, it shows one localized error that lists the products and then exits
 * the wizard. Names in excludeList are ignored, with case not mattering. build declares the
 * registry service and packages InstallUtils so both exist at run time.
 */
package com.melsaro.install.wizard.action;

import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.melsaro.install.util.InstallUtils;

public class BlockInstallOverMIProductsAction extends WizardAction {
	/**
	 * Entries are product subkey names under the vendor key, or the word ALL (matched with case)
	 * to check every subkey. When the list is empty, only the separate check in
	 * isTestDirectorInstalled can block.
	 */
	private String[] doNotInstallOver = new String[0]; //Products we must not install over
	/**
	 * Product names that are never reported, whether they are listed by name or found through ALL.
	 */
	private String[] excludeList = new String[0];
	static final String MERQ = "Mercury Interactive";
	static final String SOFT = "Software";
	static final int HKLM = 4;
	/**
	 * Set by initServices at the start of each execute and shared with isTestDirectorInstalled, so
	 * that method must run after initServices.
	 */
	Win32RegistryService regserv = null;
	public void execute(WizardBeanEvent evt)
	{
		boolean isUnwantedInstalled = false;
		String badProdsStr = "";
		String prodName = null;

		initServices();

		try
		{
			// The whole product scan is skipped when the vendor key is absent; the check further
			// down still runs.
			if(regserv.keyExists(HKLM,SOFT+"\\"+MERQ))
			{
				// The loop ends early only after an ALL entry, since that pass already covers
				// every subkey; named entries never set the flag.
				for(int x=0;x<doNotInstallOver.length && !isUnwantedInstalled;x++)
				{
					String badProd = doNotInstallOver[x];
					if(badProd.equals("ALL"))
					{
						String[] prods = regserv.getSubkeyNames(HKLM,SOFT+"\\"+MERQ);
						for(int y=0;y<prods.length;y++)
						{
							try
							{
								if(!isInExcludeList(prods[y]))
								{
									// A subkey counts as installed only if its CurrentVersion key
									// exists and holds a value named after the subkey itself with
									// non-empty text. For example, subkey X needs value X under
									// X\CurrentVersion.
									if(regserv.keyExists(HKLM,SOFT+"\\"+MERQ+"\\"+prods[y]+"\\CurrentVersion") && regserv.valueExists(HKLM,SOFT+"\\"+MERQ+"\\"+prods[y]+"\\CurrentVersion",prods[y]))
									{
										String verStr = regserv.getStringValue(HKLM, SOFT+"\\"+MERQ+"\\"+prods[y]+"\\CurrentVersion",prods[y], false);
										if(verStr.length() > 0)
										{
											badProdsStr += "\n"+prods[y];
										}
									}
								}
							}
							catch(ServiceException e)
							{
								// Errors are caught per subkey, so one unreadable product is
								// logged and the scan goes on with the next.
								InstallUtils.logEvent(this, "ERR", "execute", e.getMessage(), e);
							}
						}
						isUnwantedInstalled=true;
					}
					else
					{
						try
						{
							if(!isInExcludeList(badProd))
							{
								// The value is read directly, without the existence checks used in
								// the ALL branch. A ServiceException from the read is logged and
								// the entry is then treated as not found.
								String verStr = regserv.getStringValue(HKLM, SOFT+"\\"+MERQ+"\\"+badProd+"\\CurrentVersion",badProd, false);
								if(verStr.length() > 0)
								{
									badProdsStr += "\n"+badProd;
								}
							}
						}
						catch(ServiceException e)
						{
							InstallUtils.logEvent(this, "ERR", "execute", e.getMessage(), e);
						}
					}
				}
			}
		}
		catch(ServiceException e)
		{
			InstallUtils.logEvent(this, "ERR", "execute", e.getMessage(), e);
		}
		// Runs even when the vendor key is missing or the scan failed, so this product can block
		// the install on its own.
		if(isTestDirectorInstalled())
		{
			badProdsStr += "\nTestDirector";
		}

		if(badProdsStr.length() > 0)
		{
			// Each collected name starts with a newline, e.g. "\nA\nB", so the message shows one
			// product per line; the exit follows whenever at least one hit was found.
			getWizard().getUI().displayUserMessage(resolveString("$L(com.melsaro.install.strings, ERROR)"), resolveString("$L(com.melsaro.install.strings, BlockInstallOverMIProductsAction.error, $P(displayName),"+badProdsStr+")"), 4);
			getWizard().exit(0);
		}
	}

	/**
	 * Returns true if either of two checks hits. The first is a CLSID key whose OTAServer.exe
	 * value names a file that exists on disk. The second is at least one software object
	 * registered under a fixed UID in the registry service. Any exception, including a failed
	 * service lookup, is logged and the method returns false.
	 */
	private boolean isTestDirectorInstalled()
	{
		boolean isInstalled = false;
		String CLSID = "Software\\Classes\\CLSID\\{8123A82C-E717-4DB0-88D1-3DB06BCF095E}";
		try
		{
			InstallUtils.logEvent(this, "DBG", "isTestDirectorInstalled", "Looking for TestDirector 7.6/8.0 on this machine.",null);
			if(regserv.keyExists(HKLM,CLSID) && regserv.valueExists(HKLM, CLSID, "OTAServer.exe"))
			{
				String fullPath = regserv.getStringValue(HKLM,CLSID,"OTAServer.exe",false);
				// The registry value alone is not enough; the path it holds must point to an
				// existing file.
				if(((FileService)getService("fileService")).fileExists(fullPath))
				{
					InstallUtils.logEvent(this, "DBG", "isTestDirectorInstalled", "TestDirector is found on this machine.",null);
					isInstalled=true;
				}
			}

			if(!isInstalled)
			{
				SoftwareObjectKey tdsk = new SoftwareObjectKey();
				String TD80UID = "9f8dbfc501169d87a9995e0226399b9b";
				tdsk.setUID(TD80UID);
				InstallUtils.logEvent(this, "DBG", "isTestDirectorInstalled", "Looking for TestDirector 7.6/8.0 on this machine.",null);
				if(((RegistryService)getService("registryService")).getSoftwareObjects(TD80UID).length > 0)
				{
					InstallUtils.logEvent(this, "DBG", "isTestDirectorInstalled", "TestDirector 8.0 MP is found on this machine.",null);
					isInstalled = true;
				}
			}
		}
		catch(Exception e)
		{
			InstallUtils.logEvent(this, "ERR", "isTestDirectorInstalled", e.getMessage(), e);
		}
		return isInstalled;
	}

	/**
	 * Stops at the first case-insensitive match; an empty list always gives false.
	 */
	private boolean isInExcludeList(String prod)
	{
		boolean aRet = false;
		if(excludeList.length > 0)
		{
			for(int x=0;x<excludeList.length && !aRet;x++)
			{
				if(excludeList[x].equalsIgnoreCase(prod))
				{
					aRet=true;
				}
			}
		}
		return aRet;
	}

	public void setExcludeList(String[] list)
	{
		excludeList = list;
	}

	public String[] getExcludeList()
	{
		return excludeList;
	}

	public void setDoNotInstallOver(String[] doNotInstall)
	{
		doNotInstallOver = doNotInstall;
	}

	public String[] getDoNotInstallOver()
	{
		return doNotInstallOver;
	}

	private void initServices()
	{
		try
		{
			// The lookup result is cast to the Windows registry service; a lookup failure is only
			// logged and leaves regserv unchanged.
			regserv = (Win32RegistryService) getService("win32RegistryService");
		}
		catch (ServiceException e)
		{
			InstallUtils.logEvent(this, "ERR", "initServices", e.getMessage(), e);
		}
	}

	public void build(WizardBuilderSupport support) {
		super.build(support);
		try {
			support.putRequiredService("win32RegistryService");
			support.putClass(InstallUtils.class.getName());
		} catch (Exception e) {
			logEvent(this,"err",e);
		}

	}
}
