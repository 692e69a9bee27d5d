/*
 * Loads values stored under the [USER_INPUT] section of dat/install.ini, below the install
 * location, into the wizard's shared properties bean. The wizard calls execute, which does nothing
 * unless useInstalledProperties is set. It then checks that the file exists and has keys in that
 * section, and passes the path to setMercuryCommonProperties, which copies each key into a setter
 * on the bean registered as "properties". When deleteProductIniAfterLoad is set and the run is not
 * a patch install, a delete command for install.ini is added to dat/miuninst.ismp. build registers
 * the file service and the helper classes the action uses at run time.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;
import com.melsaro.install.Profiler;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.PatchUtils;
import com.melsaro.install.util.SystemService;

import java.io.IOException;

public class LoadSavedProperties extends WizardAction 
{
	/**
	 * Both switches default to false, so an instance does nothing until the wizard configuration
	 * turns them on through the bean setters below.
	 */
	private boolean useInstalledProperties = false;
	/**
	 * Only controls whether a delete command for install.ini is written to miuninst.ismp; the file
	 * itself is never removed by this class.
	 */
	private boolean deleteProductIniAfterLoad = false;
		
	/**
	 * Any Exception raised inside is caught and logged at ERR level, so a failed load does not
	 * abort the wizard. A missing file is reported only as a DBG message.
	 */
	public void execute(WizardBeanEvent event) 
	{  
		if (false == this.useInstalledProperties)
			return;

		// The native separator gives a platform path, e.g. "/opt/app" + "/dat/install.ini", or
		// "C:\App\dat\install.ini" on Windows. resolveString expands the $P(installLocation)
		// expression first.
		final String fileSep = System.getProperty("file.separator");
		//       				  $P(installLocation)\dat\install.ini       
        final String sInstallIni = resolveString("$P(installLocation)") + fileSep + "dat" + fileSep + "install.ini";
        // The section name is used here only for the emptiness check. setMercuryCommonProperties
        // repeats the literal "USER_INPUT" in every lookup, so a change must be made in both
        // places.
        final String MERCURY_COMMON_SECTION = "USER_INPUT";

		try
		{
			// The lookup name has to match the service that build registers as required; otherwise
			// the service is not available at run time.
			final FileService fs = (FileService)(getServices().getService("fileService"));
			
			// if install.ini exists then load parameters
			if(fs.fileExists(sInstallIni))
			{	
				// parse install.ini and set MercuryCommonProperties values				
				if (Profiler.getKeys(sInstallIni, MERCURY_COMMON_SECTION).length > 0)
					setMercuryCommonProperties(sInstallIni);
				else
					InstallUtils.logEvent(this, "ERR", "execute", "install.ini has no entries under [USER_INPUT].", null);				

				// This block depends only on the file existing. It runs even when [USER_INPUT] was
				// empty and nothing was loaded. Patch installs skip it and keep the command file
				// unchanged.
				if (this.deleteProductIniAfterLoad && !PatchUtils.isPatchInstall(this))
				{
					// append a command deleting install.ini to the miuninst.ismp file
					//       				  $P(installLocation)\dat\miuninst.ismp       
			        final String sMiUninstIsmpPath = resolveString("$P(installLocation)") + fileSep + "dat" + fileSep + "miuninst.ismp";
					// FileService writes an array of lines, so the single command is wrapped in a
					// one-element array. The empty starting value is always replaced on the next
					// line.
					final String[] rgAsciiLines2 = {""};					
					// On Windows the path is quoted so that spaces stay inside one argument, e.g.
					// cmd.exe /c del /Q /F "C:\Program Files\App\dat\install.ini". /Q suppresses
					// the prompt and /F forces removal of read-only files. rm -f raises no error
					// if the file is already gone.
					rgAsciiLines2[0] = SystemService.isWindows() ? ("cmd.exe /c del /Q /F \""+(sInstallIni)+"\"") : ("rm -f "+sInstallIni);
 					
					// Appending keeps any lines already in miuninst.ismp; the file is created only
					// when absent. Each qualifying run adds the line again, so repeated runs leave
					// duplicate delete commands.
					if (fs.fileExists(sMiUninstIsmpPath))
						fs.appendToAsciiFile(sMiUninstIsmpPath, rgAsciiLines2);
					else
						fs.createAsciiFile(sMiUninstIsmpPath, rgAsciiLines2);
				}
			}
			else
			{
				// A missing install.ini is treated as the normal fresh-install case, so it is
				// logged only at debug level.
				InstallUtils.logEvent(this, "DBG", "execute", "install.ini does not exist.", null);
			}
 				 
		} 
		catch (Exception e) 
		{ 
            // getMessage can be null for some exceptions, so the exception itself is also passed
            // along for the log.
            InstallUtils.logEvent(this, "ERR", "execute", e.getMessage(), e);
		}  
	}
	
    /**
     * The bean lookup and cast sit outside the try, so a bean of the wrong type throws
     * ClassCastException into execute's handler. Inside the try, the first failing read stops the
     * remaining setters, while values already set stay on the bean.
     */
    private void setMercuryCommonProperties(String iniPath)
    {
    	// The bean id "properties" must match the id the wizard tree gives the shared properties
    	// bean; getBean's result is used without a null check.
    	MercuryCommonProperties props = (MercuryCommonProperties)getWizardTree().getBean("properties");	
		
		try
		{
			String temp = null;
			// The flag is raised before any key is read. It therefore stays true even if a later
			// lookup throws and leaves the remaining setters unapplied.
			props.savedPropertiesLoaded = true;
			
	    	// Every line follows one pattern: a missing key comes back null and is turned into "",
	    	// so each setter receives a non-null string. For example, with no uncProductDir entry,
	    	// setUncproductdir("") is called and overwrites whatever the bean held before. temp is
	    	// reused and overwritten by each lookup.
	    	props.setUncproductdir((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "uncProductDir"))!=null? temp: "");
			props.setProductname((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "ProductName"))!=null? temp: "");	
			props.setApplication((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "Application"))!=null? temp: "");
			props.setProductdir((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "ProductDir"))!=null? temp: "");
			props.setLicensekey((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "LicenseKey"))!=null? temp: "");	
			props.setTlo_lickey((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "TLO_LicKey"))!=null? temp: "");	
			props.setUrlvalue((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "URLValue"))!=null? temp: "");	
			props.setApachenwdomainvalue((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "ApacheNWDomainValue"))!=null? temp: "");
			props.setApacheservernamevalue((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "ApacheServerNameValue"))!=null? temp: "");
			props.setApacheadminaddressvalue((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "ApacheAdminAddressValue"))!=null? temp: "");
			props.setApacheportnumvalue((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "ApachePortNumValue"))!=null? temp: "");
			props.setIplanetservernamevalue((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "IplanetServerNameValue"))!=null? temp: "");
			props.setIplanetadminaddressvalue((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "IplanetAdminAddressValue"))!=null? temp: "");
			props.setRegistrationname((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "RegistrationName"))!=null? temp: "");
			props.setRegistrationcompany((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "RegistrationCompany"))!=null? temp: "");
			props.setRegistrationmaintenancenumber((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "RegistrationMaintenanceNumber"))!=null? temp: "");
			props.setSmtpservervalue((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "SmtpServerValue"))!=null? temp: "");
			props.setSmtpsendername((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "SmtpSenderName"))!=null? temp: "");
			props.setOraclehome((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "OracleHome"))!=null? temp: "");
			props.setTopazusername((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "TopazUserName"))!=null? temp: "");
			props.setTopazusergroup((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "TopazUserGroup"))!=null? temp: "");
			props.setIplanetvirtualserverid((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "IplanetVirtualServerId"))!=null? temp: "");
			props.setTopazwebservertype((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "TopazWebServerType"))!=null? temp: "");
			props.setTnsadmindir((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "TnsAdminDir"))!=null? temp: "");			
			props.setIplanetconfigdir((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "IPlanetConfigDir"))!=null? temp: "");			
			props.setIplanethomedir((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "IPlanetHomeDir"))!=null? temp: "");			
			props.setJ2fconfigfile((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "J2FConfigFile"))!=null? temp: "");

			// IsIIS is the one key that is translated rather than copied. Exactly "1" becomes
			// "iis"; "0", any other text, or a missing key gives "". The bean therefore never
			// holds the raw ini value for this field.
			if ((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "IsIIS"))!=null)
				props.setIsiis(temp.equals("1")?"iis":"");
			else
				props.setIsiis("");

			// After the IIS flag, the plain copy-or-empty pattern resumes for the rest of the
			// keys.
			props.setIisversion((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "IISVersion"))!=null? temp: "");			
			props.setIiswebsite((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "IISWebSite"))!=null? temp: "");			
			props.setMachinenamevalue((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "MachineNameValue"))!=null? temp: "");
			props.setTopaz_agent_ctrl_general_path((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "topaz_agent_ctrl_General_path"))!=null? temp: "");
			props.setProductdatadir((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "ProductDataDir"))!=null? temp: "");			
			props.setInst_machinename((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "Inst_MachineName"))!=null? temp: "");							
			props.setInst_username((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "Inst_UserName"))!=null? temp: "");							
			props.setAgenthostname((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "AgentHostName"))!=null? temp: "");							
			props.setAgenthostlocation((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "AgentHostLocation"))!=null? temp: "");							
			props.setTopaz_agent_ctrl_general_workspace((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "topaz_agent_ctrl_General_Workspace"))!=null? temp: "");							
			props.setTopaz_agent_ctrl_site1_hostname((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "topaz_agent_ctrl_Site1_HostName"))!=null? temp: "");							
			props.setTopaz_agent_ctrl_site1_hostlocation((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "topaz_agent_ctrl_Site1_HostLocation"))!=null? temp: "");							
			props.setTopaz_agent_ctrl_site1_siteurl((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "topaz_agent_ctrl_Site1_SiteUrl"))!=null? temp: "");							
			props.setTopaz_agent_ctrl_site1_jobpoll((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "topaz_agent_ctrl_Site1_JobPoll"))!=null? temp: "");							
			props.setAgent_general_tasktimeoutminutes((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "agent_general_TaskTimeoutMinutes"))!=null? temp: "");							
			props.setAgent_profiledistribution_factor((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "agent_ProfileDistribution_Factor"))!=null? temp: "");							
			props.setTopaz_data_server_pcbd_policy((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "topaz_data_server_PCBD_Policy"))!=null? temp: "");							
			props.setTopaz_data_server_pcbd_runnum((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "topaz_data_server_PCBD_Runnum"))!=null? temp: "");														
			// Values are stored as strings without parsing. A port such as "8080" stays "8080",
			// and non-numeric text is not rejected at this point.
			props.setPort((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "Port"))!=null? temp: "");
			props.setAdminemail((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "AdminEmail"))!=null? temp: "");
			props.setHostipvalue((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "HostIpValue"))!=null? temp: "");
			props.setUrlprotocol((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "URLProtocol"))!=null? temp: "");
			props.setUrlhost((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "URLHost"))!=null? temp: "");
			props.setUrlport((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "URLPort"))!=null? temp: "");
			props.setTopazwebserver((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "TopazWebServer"))!=null? temp: "");
			props.setIis_iusr((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "IIS_IUSR"))!=null? temp: "");
			props.setIis_iwam((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "IIS_IWAM"))!=null? temp: "");
			props.setProductdrive((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "ProductDrive"))!=null? temp: "");
			props.setWindisk((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "WinDisk"))!=null? temp: "");
			props.setWinsysdisk((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "WinSysDisk"))!=null? temp: "");
			props.setMediator_host((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "mediator_host"))!=null? temp: "");
			props.setMediator_port((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "mediator_port"))!=null? temp: "");
			props.setCommanderhost((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "commanderhost"))!=null? temp: "");
			props.setCommanderport((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "commanderport"))!=null? temp: "");
			props.setProbelanid((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "probelanid"))!=null? temp: "");
			props.setMediatorlanid((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "mediatorlanid"))!=null? temp: "");
			props.setMediatorcustomername((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "MediatorCustomerName"))!=null? temp: "");
			props.setR15compatible((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "r15compatible"))!=null? temp: "");
			props.setProbetimeserverhost((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "ProbeTimeServerHost"))!=null? temp: "");
			props.setProbeactiveproducts((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "ProbeActiveProducts"))!=null? temp: "");
			props.setFull_java_exe_path((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "full_java_exe_path"))!=null? temp: "");
			props.setBpm_admin_user((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "bpm_admin_user"))!=null? temp: "");
			props.setUnique_instance_name((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "unique_instance_name"))!=null? temp: "");
			props.setWindir((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "WinDir"))!=null? temp: "");
			props.setWinsysdir((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "WinSysDir"))!=null? temp: "");
			props.setWinsys((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "WinSys"))!=null? temp: "");
			props.setActuatelickey((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "ActuateLicKey"))!=null? temp: "");
			props.setActuateusername((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "ActuateUserName"))!=null? temp: "");
			props.setActuateuserpass((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "ActuateUserPass"))!=null? temp: "");
			props.setLocalhostname((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "LocalHostName"))!=null? temp: "");
			props.setActuatepmdportnumber((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "ActuatePMDPortNumber"))!=null? temp: "");
			props.setActuaterepsvrportnumber((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "ActuateRepSvrPortNumber"))!=null? temp: "");
			props.setActuatetomcatport((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "ActuateTomcatPort"))!=null? temp: "");
			props.setJbossinstdir((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "JBossInstDir"))!=null? temp: "");
			props.setActuatelocale((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "ActuateLocale"))!=null? temp: "");
			props.setActuatetimezone((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "ActuateTimeZone"))!=null? temp: "");
			props.setActuatelocaleindex((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "ActuateLocaleIndex"))!=null? temp: "");
			props.setActuatetimezoneindex((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "ActuateTimeZoneIndex"))!=null? temp: "");
			props.setTdinstdir((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "TDinstdir"))!=null? temp: "");
			props.setSiteadminrepositorypath((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "SiteAdminRepositoryPath"))!=null? temp: "");
			props.setTdhostname((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "tdHostName"))!=null? temp: "");
			props.setTdport((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "tdPort"))!=null? temp: "");
			props.setTdappserver((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "tdAppServer"))!=null? temp: "");
			// Password entries are copied exactly like every other key, as whatever string
			// install.ini holds.
			props.setInst_userpassword((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "Inst_UserPassword"))!=null? temp: "");
			props.setInst_encryptedpassword((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "Inst_EncryptedPassword"))!=null? temp: "");
			props.setInst_domainname((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "Inst_DomainName"))!=null? temp: "");
			props.setTopazagentserverurl((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "TopazAgentServerURL"))!=null? temp: "");
			props.setDd_install_dir((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "dd_install_dir"))!=null? temp: "");
			props.setAs_instance_name((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "as_instance_name"))!=null? temp: "");
			props.setBase_dir((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "base_dir"))!=null? temp: "");
			props.setStart_script((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "start_script"))!=null? temp: "");
			props.setApp_server_dir((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "app_server_dir"))!=null? temp: "");
			props.setApp_server_instance_name((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "app_server_instance_name"))!=null? temp: "");
			props.setCell_name((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "cell_name"))!=null? temp: "");
			props.setNode_name((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "node_name"))!=null? temp: "");
			props.setApp_server_name((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "app_server_name"))!=null? temp: "");
			props.setMonitorjmx((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "MonitorJMX"))!=null? temp: "");
			props.setWeblogicjar((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "WeblogicJar"))!=null? temp: "");
			props.setDeepdiagnosticsserver((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "DeepDiagnosticsServer"))!=null? temp: "");
			props.setDeepdiagnosticsport((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "DeepDiagnosticsPort"))!=null? temp: "");
			props.setJavaproductdir((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "JavaProductDir"))!=null? temp: "");
			// This is the last key read. A new saved setting needs its own line here, with the
			// exact ini key name and the matching bean setter.
			props.setQcadminpassword((temp=Profiler.getProfileString(iniPath, "USER_INPUT", "QCAdminPassword"))!=null? temp: "");
		}
		catch (Exception e) 
		{ 
            // The method name in the log entry separates failures during copying from the
            // file-level errors logged by execute.
            InstallUtils.logEvent(this, "ERR", "setMercuryCommonProperties", e.getMessage(), e);
		}
    }
	
	/**
	 * Called by the wizard configuration to enable loading; while this stays false, execute
	 * returns before touching any file.
	 */
	public void setUseInstalledProperties(boolean value)
	{
		this.useInstalledProperties = value;
	}

	public boolean getUseInstalledProperties()
	{
		return(this.useInstalledProperties);
	}

	/**
	 * Has an effect only when useInstalledProperties is also true, because execute returns before
	 * reaching the deletion step otherwise.
	 */
	public void setDeleteProductIniAfterLoad(boolean value)
	{
		this.deleteProductIniAfterLoad = value;
	}

	public boolean getDeleteProductIniAfterLoad()
	{
		return(this.deleteProductIniAfterLoad);
	}

	/**
	 * Runs when the installer is built, not at install time. It declares the file service and the
	 * four helper classes that execute calls, so the builder includes them.
	 */
	public void build(WizardBuilderSupport support) 
	{ 
		// The service name must match the one execute looks up through getServices.
		support.putRequiredService("fileService");
		try 
		{ 
			// Each Class object is resolved once and cached in its static field, so later builds
			// reuse the cached value instead of loading the class by name again.
			support.putClass(((installUtilsClass == null) ? 
			    (installUtilsClass = classForName("com.melsaro.install.util.InstallUtils")) : 
			        installUtilsClass).getName());
			support.putClass(((profilerClass == null) ? 
			    (profilerClass = classForName("com.melsaro.install.Profiler")) : 
			        profilerClass).getName());
			support.putClass(((systemServiceClass == null) ? 
			    (systemServiceClass = classForName("com.melsaro.install.util.SystemService")) : 
			        systemServiceClass).getName());
			// PatchUtils is needed because execute calls isPatchInstall before writing the delete
			// command.
			support.putClass(((patchUtilsClass == null) ?
				(patchUtilsClass = classForName("com.melsaro.install.util.PatchUtils")) :
					patchUtilsClass).getName());

		} 
		catch (IOException e) 
		{ 
			// An IOException from any putClass call skips the classes after it and is only logged,
			// so the build carries on without them.
			support.logEvent(this, "ERROR", e); 
		}  
	} 

	/**
	 * The caches are static, so every instance of this action shares them; they stay null until
	 * build first runs.
	 */
	static Class installUtilsClass;
	static Class profilerClass;
	static Class systemServiceClass;
	static Class patchUtilsClass;
	
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError. Because that is an Error, it is not
	 * caught by build's IOException handler and propagates to the builder.
	 */
	static Class classForName(String className) 
	{ 
		try 
		{ 
			return Class.forName(className); 
		} 
		catch (ClassNotFoundException e) 
		{ 
			throw new NoClassDefFoundError(e.getMessage()); 
		} 
	} 
	
}
