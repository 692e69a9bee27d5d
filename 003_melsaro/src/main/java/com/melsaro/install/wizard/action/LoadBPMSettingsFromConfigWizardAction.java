/*
 * Reads an installed agent's settings from topaz_agent_ctrl.cfg and agent1.cfg in the config
 * folder under installLocation and copies them into the wizard bean "properties"
 * (MercuryCommonProperties), whose values a panel then shows. execute builds both paths and checks
 * them through the file service, then hands them to setMercuryCommonProperties, which reads each
 * value with Profiler.getProfileString by section and key and stores an empty string when the key
 * is absent. The same method also fills the local host name, the config file's owner and group,
 * and the protocol, host and port taken from Site1.SiteURL. Exceptions are logged rather than
 * thrown, so the wizard goes on. build registers the file service and the helper classes this
 * action needs at run time.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;
import com.melsaro.install.Profiler;
import com.melsaro.install.util.IOUtils;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.SystemService;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;

public class LoadBPMSettingsFromConfigWizardAction extends WizardAction {

	private boolean error = false;

    /**
     * Executes the wizard action.
     */
    public void execute(WizardBeanEvent event)
    {   
    	// Both config file paths hang off the resolved installLocation product property.
    	String configPath=resolveString("$P(installLocation)");
    	String fileSep=File.separator;
    	
    	//Load BPM settings from topaz_agent_ctrl.cfg and agent1.cfg
    	String agentCtrlConfigPath=configPath + fileSep + "config" + fileSep + "topaz_agent_ctrl.cfg";
    	String agentConfigPath=configPath + fileSep + "config" + fileSep + "agent1.cfg";
  
		InstallUtils.logEvent(this, "DBG", "execute", "Loading BPM settings from topaz_agent_ctrl.cfg.", null);
    	
        try
        {
        	// The "fileService" looked up here is the one that build declares as required.
        	FileService fs=(FileService)getServices().getService("fileService");
        	// Both files must exist; otherwise nothing is read, and the bean keeps whatever values
        	// it already held.
        	if (fs.fileExists(agentCtrlConfigPath) && fs.fileExists(agentConfigPath))
        		setMercuryCommonProperties(agentCtrlConfigPath, agentConfigPath);
        	else
        		InstallUtils.logEvent(this, "ERR", "execute", "topaz_agent_ctrl.cfg or agent1.cfg do not exist.", null);
        }
		catch (Exception e) {
			// Logged and swallowed, so a read failure never stops the wizard.
			InstallUtils.logEvent(this, "ERR", "execute", e.getMessage(), e);
		}
     	
        return;
    }


    
	/*
	 * Set transient properties used to set the values in the panel.
	 */
	private void setMercuryCommonProperties(String agentCtrlConfigPath, String agentConfigPath)
	{
		// The "properties" bean is the shared holder that the panels and other actions read from.
		MercuryCommonProperties mcp = (MercuryCommonProperties) getWizardTree().getBean("properties");
		try
		{
			mcp.setProductdir(resolveString("$P(installLocation)"));
			// Site1.SiteURL is read several times in this method: for the URL value, the agent
			// server URL, the site1 siteurl property and the host/port parse below.
			String urlValue = Profiler.getProfileString(agentCtrlConfigPath, "Site1", "SiteURL");
			mcp.setUrlvalue(urlValue == null ? "" : urlValue);
			String agentServerUrl = Profiler.getProfileString(agentCtrlConfigPath, "Site1", "SiteURL");
			mcp.setTopazagentserverurl(agentServerUrl == null ? "" : agentServerUrl);
			String registrationName = resolveString("$W(registrationpanel.edit1)");
			// A resolved value equal to "null", in any letter case, is treated as unset and stored
			// as empty.
			mcp.setRegistrationname(registrationName.equalsIgnoreCase("null") ? "" : registrationName);
			String registrationCompany = resolveString("$W(registrationpanel.edit2)");
			mcp.setRegistrationcompany(registrationCompany.equalsIgnoreCase("null") ? "" : registrationCompany);
			String maintenanceNumber = resolveString("$W(registrationpanel.edit3)");
			mcp.setRegistrationmaintenancenumber(maintenanceNumber.equalsIgnoreCase("null") ? "" : maintenanceNumber);
			mcp.setTopaz_agent_ctrl_general_path(resolveString("$P(installLocation)"));
			String dataDir = Profiler.getProfileString(agentCtrlConfigPath, "General", "Workspace");
			// The workspace path has its quotes removed by IOUtils.removeQuotes before it becomes
			// the data directory. The same key is read again further down for the workspace
			// property.
			mcp.setProductdatadir(dataDir == null ? "" : IOUtils.removeQuotes(dataDir));
			// getHostName returns an empty string when the lookup fails, so both of these fields
			// can be empty.
			mcp.setInst_machinename(getHostName());
			mcp.setLocalhostname(getHostName());
			String userName = Profiler.getProfileString(agentCtrlConfigPath, "General", "UserName");
			mcp.setInst_username(userName == null ? "" : userName);
			String encryptedPassword = Profiler.getProfileString(agentCtrlConfigPath, "General", "UserPasswd");
			mcp.setInst_encryptedpassword(encryptedPassword == null ? "" : encryptedPassword);
			String userDomain = Profiler.getProfileString(agentCtrlConfigPath, "General", "UserDomain");
			mcp.setInst_domainname(userDomain == null ? "" : userDomain);

			// agent related properties
			String agentHostName = Profiler.getProfileString(agentCtrlConfigPath, "Site1", "HostName");
			mcp.setAgenthostname(agentHostName == null ? "" : agentHostName);
			String agentHostLocation = Profiler.getProfileString(agentCtrlConfigPath, "Site1", "HostLocation");
			mcp.setAgenthostlocation(agentHostLocation == null ? "" : agentHostLocation);
	
			String workspace = Profiler.getProfileString(agentCtrlConfigPath, "General", "Workspace");
			mcp.setTopaz_agent_ctrl_general_workspace(workspace == null ? "" : IOUtils.removeQuotes(workspace));
			String site1HostName = Profiler.getProfileString(agentCtrlConfigPath, "Site1", "HostName");
			mcp.setTopaz_agent_ctrl_site1_hostname(site1HostName == null ? "" : site1HostName);
			String site1HostLocation = Profiler.getProfileString(agentCtrlConfigPath, "Site1", "HostLocation");
			mcp.setTopaz_agent_ctrl_site1_hostlocation(site1HostLocation == null ? "" : site1HostLocation);
			String site1SiteUrl = Profiler.getProfileString(agentCtrlConfigPath, "Site1", "SiteURL");
			mcp.setTopaz_agent_ctrl_site1_siteurl(site1SiteUrl == null ? "" : site1SiteUrl);
			String jobPoll = Profiler.getProfileString(agentCtrlConfigPath, "Site1", "JobPoll");
			mcp.setTopaz_agent_ctrl_site1_jobpoll(jobPoll == null ? "" : jobPoll);
			String taskTimeout = Profiler.getProfileString(agentConfigPath, "general", "TaskTimeoutMinutes");
			mcp.setAgent_general_tasktimeoutminutes(taskTimeout == null ? "" : taskTimeout);

			String currentUrl=mcp.getUrlvalue();
			mcp.setUrlprotocol(currentUrl.indexOf("://")>-1 ? currentUrl.substring(0, currentUrl.indexOf("://")) : "");

			//additional data for non-window(unix) installation
			mcp.setBpm_admin_user(getFileOwnerAndGroup(agentCtrlConfigPath)[0]);
			mcp.setTopazusername(getFileOwnerAndGroup(agentCtrlConfigPath)[0]);
			mcp.setTopazusergroup(getFileOwnerAndGroup(agentCtrlConfigPath)[1]);
  			
  			String siteUrl=Profiler.getProfileString(agentCtrlConfigPath, "Site1", "SiteURL");
  			String host="";
  			String port="";
  			//Parse the URL to fill the BPM URL host and port widgets
  			if (siteUrl != null && siteUrl.indexOf("://")>-1 && siteUrl.lastIndexOf("/")>siteUrl.indexOf("://"))
  			{
  	  			host=siteUrl.substring(siteUrl.indexOf("://")+3, siteUrl .lastIndexOf("/"));
  	  			// Port 80 is assumed when the host part carries no ":port".
  	  			port="80";
	  			if (host.indexOf(":")>-1)
	  			{
	  				port=host.substring(host.indexOf(":")+1);
	  				host=host.substring(0, host.indexOf(":"));
	  			}
  			}
  			// When the URL is missing or does not match the pattern, host and port are both stored
  			// as empty strings.
  			mcp.setUrlhost(host);
  			mcp.setUrlport(port);
			
		}
		catch (Exception e)
		{
			// An exception here skips every setter after the failing one, while the values already
			// set stay in the bean.
			InstallUtils.logEvent(this, "ERR", "setMercuryCommonProperties", e.getMessage(), e);
		}

	}
	
	public void setError(boolean error)
	{
		this.error = error;
	}

	public boolean getError()
	{
		return this.error;
	}	
	

	/**
	 * Returns the local machine's host name, or an empty string when the lookup throws.
	 */
	private String getHostName()
    {
    	String host_name="";
		try
			{
				host_name=InetAddress.getLocalHost().getHostName();
			}
		catch (Exception e)
			{
				InstallUtils.logEvent(this, "ERR", "getHostName", e.getMessage(), e);
			}

		return host_name;
    }	

	/**
	 * Get file owner and group from file
	 * 
	 * @param file
	 * @return new String[]{owner,group}
	 */
	private String[] getFileOwnerAndGroup(String file) 
	{
		// Both values start empty and stay that way on Windows, for a missing file, or on any
		// failure.
		String owner = "";
		String group = "";

		// File ownership is looked up only on non-Windows systems.
		if (!SystemService.isWindows()) {
			try 
			{
				FileService fileService = (FileService) getService("fileService");

				/* if file is not set, we set the file as the installLocation */
				if (file == null || file.length() == 0) 
				{
					// An empty or null argument falls back to the install location directory.
					file = resolveString("$P(installLocation)");
				}
				if (fileService.fileExists(file)) 
				{
					owner = fileService.getFileOwner(resolveString(file));
					group = fileService.getFileOwnerGroup(resolveString(file));
				}
			}
			catch (Exception e) 
			{
				InstallUtils.logEvent(this, "ERR", "getFileOwnerAndGroup", e.getMessage(), e);
			}
		}
		// The result always has two entries: owner first, then group.
		return new String[] { owner, group };
	}

    /**
     * Adds required service to the builder.
     */
    public void build( WizardBuilderSupport builder ) {
        // At build time, this marks the file service as required and packs the helper classes used
        // by execute into the installer.
        builder.putRequiredService("fileService");
        
        try {
            builder.putClass(InstallUtils.class.getName());
            builder.putClass(Profiler.class.getName());
            builder.putClass(SystemService.class.getName());
            builder.putClass(IOUtils.class.getName());
        } catch (IOException e) {
            builder.logEvent(this, "ERROR", e);
        }
       
    }

}
