/*
 * Wizard panel bean holding the chosen web server name, three display labels and a flag telling
 * whether a suitable Windows web server was found. checkIis sets that flag from a registry value,
 * using the registry service that build declares as required. The webserver value is reported as
 * an options-file entry.
 */
package com.melsaro.install.wizard.panel;

import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.SystemService;

//----------------------------------------------------------------------
// CLASS
//----------------------------------------------------------------------

/** {@link WizardPanel Wizard panel} for selecting a web server.
 */

public class SelectWebServerPanel extends WizardPanel 
{

  //----------------------------------------------------------------------
  // PROPERTIES
  //----------------------------------------------------------------------

  // Property: webserver
  protected String	webserver;

  // Property: iislabel
  protected String	iisLabel;
  protected String	apacheLabel;

  //----------------------------------------------------------------------
  // METHODS
  //----------------------------------------------------------------------

  protected boolean isIIS = false;
  
  /**
   * This is the root-key argument passed to every registry call in checkIis.
   */
  final static int HKLM = 4;
  /**
   * Function to check if IIS is installed.
   */
  public void checkIis() 
  {
    // The key must exist and hold MajorVersion before the number is read.
    String win32RegistryService_path = 
				"SYSTEM\\CurrentControlSet\\Services\\W3Svc\\Parameters";
		String win32RegistryService_valueName = "MajorVersion";

		// On other platforms nothing is read or logged, and isIIS keeps its value.
		if (SystemService.isWindows()) 
		{
			try 
			{
				Win32RegistryService win32RegistryService = (Win32RegistryService) 
            		getService("win32RegistryService");
            		
        // If the key or the value is missing, control goes to the not-found log branch without
        // calling get32BitValue.
        if (	win32RegistryService.keyExists(HKLM, win32RegistryService_path) && 
					win32RegistryService.valueExists(HKLM, win32RegistryService_path,
							win32RegistryService_valueName)		)
        {

          // IIS 4 or later is required
				int version = win32RegistryService.get32BitValue(HKLM, 
						win32RegistryService_path, win32RegistryService_valueName);
				// Example: a MajorVersion of 6 sets isIIS to true, while 3 only logs. No branch
				// sets the flag to false, so a true from setIsiis or an earlier call stays true.
				if (version >= 4) 
				{
					isIIS = true;
				} 
				else 
				{
					InstallUtils.logEvent(this, "ERR", "checkIis", "IIS version too low ( < 4).", null);
				}
			}
			else
			{
					InstallUtils.logEvent(this, "ERR", "checkIis", 
              "IIS not found. Missing info under HKEY_LOCAL_MACHINE\\" +
              "SYSTEM\\CurrentControlSet\\Services\\W3Svc\\Parameters.", null);
			}
		} catch (Exception e) 
    {
			// Any failure, including in the service lookup or cast, is logged with its exception
			// and leaves isIIS unchanged.
			InstallUtils.logEvent(this, "ERR", "checkIis", "IIS could not be found. " + 
          e.getMessage(), e);
		}
    }
	}

	// Setter for property: webserver
	public void setWebserver(String value) 
  {
		webserver = value;
	}
	
	// Getter for property: webserver
	public String getWebserver() 
  {
		return webserver;
	}

  // Setter for property: isiis
	public void setIsiis(boolean value) 
  {
		isIIS = value;
	}
	
	// Getter for property: isiis
	public boolean getIsiis() 
  {
		return isIIS;
	}

	// Setter for property: iislabel
	public void setIislabel(String value) 
  {
		iisLabel = value;
	}
	
	// Getter for property: iislabel
	public String getIislabel() 
  {
		return iisLabel;
	}

	// Setter for property: apachelabel
	public void setApachelabel(String value) 
  {
		apacheLabel = value;
	}
	
	// Getter for property: apachelabel
	public String getApachelabel() 
  {
		return apacheLabel;
	}

	// Setter for property: iplanetlabel
	public void setIplanetlabel(String value) 
  {
		iplanetLabel = value;
	}

	// Getter for property: iplanetlabel
	public String getIplanetlabel() 
  {
		return iplanetLabel;
	}

  // Property: iplanetlabel
	protected String	iplanetLabel;

  // Gets the options file template entries for this bean.
	public OptionsTemplateEntry[] getOptionsTemplateEntries(int type) 
  {
    String	value;
    String[]	result;
		String	optionName;
		String	description;
 
    optionName = "Select Web Server";
		String propDescription = "This property may accept values: Apache, IIS, iPlanet or empty string, when Web Server not installed";

    // Unlike the website entry, this value is not quoted. With bean id ws and webserver srvA it
    // gives -W ws.webserver=srvA, and a null webserver gives the text null.
    String commonPortion = "-W "	+ getBeanId() + 
        ".webserver="; 

		// Type 1 uses getOptionsFileTemplateValueStr() instead of the current webserver value.
		if (type == 1) 
    {
			value = commonPortion + getOptionsFileTemplateValueStr();
		}
		else 
    {
			value = commonPortion + this.getWebserver();
		}
		
		description = propDescription;
		result = new String[] {optionName, description, value};

		return new OptionsTemplateEntry[] {
				new OptionsTemplateEntry(result[0], result[1],
						result[2]), };
	}

	// Notifies a bean implementation that its getOutputs method will be called.
	public void build(WizardBuilderSupport builder) 
  {
		super.build(builder);
		try 
    {
			// This declares the registry service that checkIis looks up and names the
			// SystemService and InstallUtils classes it calls. Any exception is logged through
			// logEvent and the build continues.
			builder.putRequiredService("win32RegistryService");
      builder.putClass((_class$com$mercury$install$util$SystemService == null ? (_class$com$mercury$install$util$SystemService = _classForName("com.melsaro.install.util.SystemService")) : _class$com$mercury$install$util$SystemService).getName());                      builder.putClass((_class$com$mercury$install$util$InstallUtils == null ? (_class$com$mercury$install$util$InstallUtils = _classForName("com.melsaro.install.util.InstallUtils")) : _class$com$mercury$install$util$InstallUtils).getName());
		}
		catch (Exception e) 
    {
            logEvent(this, "err", e);
		}
	}

  /**
   * Each Class field starts null, is filled on first use in build and is reused after that.
   */
  static Class _class$com$mercury$install$util$SystemService;                              static Class _class$com$mercury$install$util$InstallUtils;
                                                                                              
  /**
   * ClassNotFoundException becomes the unchecked NoClassDefFoundError, which is an Error, so the
   * catch (Exception) in build does not intercept it.
   */
  static Class _classForName(String  className)   
  {                            
    try{  return Class.forName(className);                              
    } catch (ClassNotFoundException e) {                     
      throw new NoClassDefFoundError(e.getMessage());          
    }                                                           
  }                                                               
}
