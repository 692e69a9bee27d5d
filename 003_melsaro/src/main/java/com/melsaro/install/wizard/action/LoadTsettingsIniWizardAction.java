/*
 * Pre-fills agent settings from a tsettings.ini file whose path is given as the bean property
 * tsettingsPath and may hold wizard variables, resolved when execute runs. execute resolves the
 * path, returns early when it is empty, and checks that the file exists before readTsettingsIni
 * copies values into the shared "properties" bean (MercuryCommonProperties). Most keys are read
 * from the GeneralSettings section first; when that yields an empty value, the code reads the same
 * key from a section named after the local host name. A non-empty general path also becomes the
 * product dir and the installLocation product bean property through the product service. All
 * exceptions are logged, so a bad or partial file leaves earlier values in place.
 */
package com.melsaro.install.wizard.action;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;
import com.melsaro.install.Profiler;
import com.melsaro.install.util.IOUtils;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.SystemService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class LoadTsettingsIniWizardAction extends WizardAction {

	/**
	 * The default is empty, so the action does nothing unless a path is configured.
	 */
	private String tsettingsPath = "";

    /**
     * Executes the wizard action.
     */
    public void execute( WizardBeanEvent evt ) {
    	// The resolved path is written back, so every later getTsettingsPath call sees the
    	// expanded value.
    	setTsettingsPath(resolveString(getTsettingsPath()));
    	
    	// With no path there is nothing to read, and the bean is left untouched.
    	if (getTsettingsPath().length()==0) 
    	{
    		InstallUtils.logEvent(this, "DBG", "execute", "tsettings.ini path is empty.", null);
    		return;
    	}

        try
        {
        	FileService fs=(FileService)getServices().getService("fileService");
        	// A missing file is logged only at debug level and is not treated as an error.
        	if (fs.fileExists(getTsettingsPath()))
        		readTsettingsIni(getTsettingsPath());
        	else
        		InstallUtils.logEvent(this, "DBG", "execute", "tsettings.ini does not exist.", null);
        }
		catch (Exception e) {
			// Logged and swallowed, so the wizard continues after a failure.
			InstallUtils.logEvent(this, "ERR", "execute", e.getMessage(), e);
		}
     	
        return;
    }


    
    private void readTsettingsIni(String tsettingsPath)
    {
		// This is the same bean id that the BPM config loader fills, so whichever action runs
		// later overwrites the shared fields.
		MercuryCommonProperties mcp = (MercuryCommonProperties) getWizardTree().getBean("properties");
		try
		{
            // The product service is needed only to push the install location into the product
            // tree below.
            ProductService ps = (ProductService) getService("productService");

	  			// The local host name is looked up once and used as the section name for every
	  			// fallback read. It is empty when the lookup fails.
	  			String currentMachineName=getCurrentMachineName();
  			
	  			//First, try to get default values (without machine name)
	  			String hostName=Profiler.getProfileString(tsettingsPath, "GeneralSettings", "HostName");
		  		mcp.setAgenthostname(hostName==null ? "" : hostName);
		  		String hostLocation=Profiler.getProfileString(tsettingsPath, "GeneralSettings", "HostLocation");
		        mcp.setAgenthostlocation(hostLocation==null ? "" : hostLocation);
		        String webSiteUrl=Profiler.getProfileString(tsettingsPath, "GeneralSettings", "WebSiteURL");
		        mcp.setUrlvalue(webSiteUrl==null ? "" : webSiteUrl);
		        String generalPath=Profiler.getProfileString(tsettingsPath, "GeneralSettings", "topaz_agent_ctrl_General_path");
				mcp.setTopaz_agent_ctrl_general_path(generalPath==null ? "" : generalPath);
				//if no "GeneralSettings" section found, read machine name section
				if (mcp.getTopaz_agent_ctrl_general_path().length()==0)
				{
					String machineGeneralPath=Profiler.getProfileString(tsettingsPath, currentMachineName, "topaz_agent_ctrl_General_path");
					mcp.setTopaz_agent_ctrl_general_path(machineGeneralPath==null ? "" : machineGeneralPath);
				}
				//set installLocation value
				if (mcp.getTopaz_agent_ctrl_general_path().length()>0)
				{
					String installLocationPath=IOUtils.removeQuotes(mcp.getTopaz_agent_ctrl_general_path());
					mcp.setProductdir(installLocationPath);
					ps.setProductBeanProperty("/product.xml", ps.getProductTreeRoot("/product.xml") , "installLocation", installLocationPath);
				}
				String generalWorkspace=Profiler.getProfileString(tsettingsPath, "GeneralSettings", "topaz_agent_ctrl_General_Workspace");
				mcp.setTopaz_agent_ctrl_general_workspace(generalWorkspace==null ? "" : generalWorkspace);
				if (mcp.getTopaz_agent_ctrl_general_workspace().length()==0)
				{
					String machineWorkspace=Profiler.getProfileString(tsettingsPath, currentMachineName, "topaz_agent_ctrl_General_Workspace");
					mcp.setTopaz_agent_ctrl_general_workspace(machineWorkspace==null ? "" : machineWorkspace);
				}
				// The data directory is replaced only by a non-empty workspace; otherwise it keeps
				// its earlier value.
				if (mcp.getTopaz_agent_ctrl_general_workspace().length()>0)
					mcp.setProductdatadir(IOUtils.removeQuotes(mcp.getTopaz_agent_ctrl_general_workspace()));

				// Site1 host name and host location follow the same pattern: GeneralSettings
				// first, then the machine section.
				String site1HostName=Profiler.getProfileString(tsettingsPath, "GeneralSettings", "topaz_agent_ctrl_Site1_HostName");
				mcp.setTopaz_agent_ctrl_site1_hostname(site1HostName==null ? "" : site1HostName);
				if (mcp.getTopaz_agent_ctrl_site1_hostname().length()==0)
				{
					String machineHostName=Profiler.getProfileString(tsettingsPath, currentMachineName, "topaz_agent_ctrl_Site1_HostName");
					mcp.setTopaz_agent_ctrl_site1_hostname(machineHostName==null ? "" : machineHostName);
				}

				String site1HostLocation=Profiler.getProfileString(tsettingsPath, "GeneralSettings", "topaz_agent_ctrl_Site1_HostLocation");
				mcp.setTopaz_agent_ctrl_site1_hostlocation(site1HostLocation==null ? "" : site1HostLocation);
				if (mcp.getTopaz_agent_ctrl_site1_hostlocation().length()==0)
				{
					String machineHostLocation=Profiler.getProfileString(tsettingsPath, currentMachineName, "topaz_agent_ctrl_Site1_HostLocation");
					mcp.setTopaz_agent_ctrl_site1_hostlocation(machineHostLocation==null ? "" : machineHostLocation);
				}
	  			
				String site1SiteUrl=Profiler.getProfileString(tsettingsPath, "GeneralSettings", "topaz_agent_ctrl_Site1_SiteUrl");
				mcp.setTopaz_agent_ctrl_site1_siteurl(site1SiteUrl==null ? "" : site1SiteUrl);
				if (mcp.getTopaz_agent_ctrl_site1_siteurl().length()==0)
				{
					String machineSiteUrl=Profiler.getProfileString(tsettingsPath, currentMachineName, "topaz_agent_ctrl_Site1_SiteUrl");
					mcp.setTopaz_agent_ctrl_site1_siteurl(machineSiteUrl==null  ? "" : machineSiteUrl);
				}
				String site1UrlValue=mcp.getTopaz_agent_ctrl_site1_siteurl();
				// A non-empty site URL replaces the WebSiteURL value stored earlier and is split
				// into its parts.
				if (site1UrlValue.length()>0)
				{
					mcp.setUrlvalue(site1UrlValue);
					//set URL component fields
					int schemeEnd = site1UrlValue.indexOf("://");
					// Without "://", neither protocol nor host is changed.
					if (schemeEnd >= 0)
					{
						mcp.setUrlprotocol(site1UrlValue.substring(0, schemeEnd));
						int hostEnd = site1UrlValue.lastIndexOf("/");
						mcp.setUrlhost(site1UrlValue.substring(schemeEnd+3, hostEnd >= schemeEnd+3 ? hostEnd : site1UrlValue.length()));
					}
				}

				// Job poll, task timeout, distribution factor and the two PCBD values all use the
				// same GeneralSettings-then-machine-section fallback.
				String jobPoll=Profiler.getProfileString(tsettingsPath, "GeneralSettings", "topaz_agent_ctrl_Site1_JobPoll");
				mcp.setTopaz_agent_ctrl_site1_jobpoll(jobPoll==null? "" : jobPoll);
				if (mcp.getTopaz_agent_ctrl_site1_jobpoll().length()==0)
				{
					String machineJobPoll=Profiler.getProfileString(tsettingsPath, currentMachineName, "topaz_agent_ctrl_Site1_JobPoll");
					mcp.setTopaz_agent_ctrl_site1_jobpoll(machineJobPoll==null? "" : machineJobPoll);
				}
	  			
				String taskTimeout=Profiler.getProfileString(tsettingsPath, "GeneralSettings", "agent_general_TaskTimeoutMinutes");
				mcp.setAgent_general_tasktimeoutminutes(taskTimeout==null ? "" : taskTimeout);
				if (mcp.getAgent_general_tasktimeoutminutes().length()==0)
				{
					String machineTaskTimeout=Profiler.getProfileString(tsettingsPath, currentMachineName, "agent_general_TaskTimeoutMinutes");
					mcp.setAgent_general_tasktimeoutminutes(machineTaskTimeout==null ? "" : machineTaskTimeout);
				}
				
				String distributionFactor=Profiler.getProfileString(tsettingsPath, "GeneralSettings", "agent_ProfileDistribution_Factor");
				mcp.setAgent_profiledistribution_factor(distributionFactor==null ? "" : distributionFactor);
				if (mcp.getAgent_profiledistribution_factor().length()==0)
				{
					String machineDistributionFactor=Profiler.getProfileString(tsettingsPath, currentMachineName, "agent_ProfileDistribution_Factor");
					mcp.setAgent_profiledistribution_factor(machineDistributionFactor==null ? "" : machineDistributionFactor);
				}
				
  			
				String pcbdPolicy=Profiler.getProfileString(tsettingsPath, "GeneralSettings", "topaz_data_server_PCBD_Policy");
				mcp.setTopaz_data_server_pcbd_policy(pcbdPolicy==null ? "" : pcbdPolicy);
				if (mcp.getTopaz_data_server_pcbd_policy().length()==0)
				{
					String machinePcbdPolicy=Profiler.getProfileString(tsettingsPath, currentMachineName, "topaz_data_server_PCBD_Policy");
					mcp.setTopaz_data_server_pcbd_policy(machinePcbdPolicy==null ? "" : machinePcbdPolicy);
				}
				
				String pcbdRunnum=Profiler.getProfileString(tsettingsPath, "GeneralSettings", "topaz_data_server_PCBD_Runnum");
				mcp.setTopaz_data_server_pcbd_runnum(pcbdRunnum==null ? "" : pcbdRunnum);
				if (mcp.getTopaz_data_server_pcbd_runnum().length()==0)
				{
					String machinePcbdRunnum=Profiler.getProfileString(tsettingsPath, currentMachineName, "topaz_data_server_PCBD_Runnum");
					mcp.setTopaz_data_server_pcbd_runnum(machinePcbdRunnum==null ? "" : machinePcbdRunnum);
				}
				
				
		}
		catch (Exception e)
		{
			// An exception ends the read at the failing key; fields set before it keep their new
			// values.
			InstallUtils.logEvent(this, "ERR", "readTsettingsIni", e.getMessage(), e);
		}

    	
    }

	public void setTsettingsPath(String path)
	{
		this.tsettingsPath = path;
	}

	public String getTsettingsPath()
	{
		return tsettingsPath;
	}	
	

	
	/**
	 * Unlike getHostName in the BPM loader, only UnknownHostException is caught here.
	 */
	private String getCurrentMachineName()
	{
		String machineName="";
		try {
				InetAddress IA = InetAddress.getLocalHost();
				machineName=IA.getHostName();

			}
		catch (UnknownHostException e)
			{  
				// The failure is logged through the wizard's own logEvent, and an empty name is
				// returned, which makes every fallback read use an empty section name.
				logEvent(this, "err", e.getMessage());
			}
		return machineName;
	}

    /**
     * Adds required service to the builder.
     */
    public void build( WizardBuilderSupport builder ) {
        // Both services used by execute and readTsettingsIni are declared here so the installer
        // provides them at run time.
        builder.putRequiredService("fileService");
        builder.putRequiredService("productService");
        
        try {
            // Packs the helper classes used at run time into the built installer; a packing
            // failure is only logged.
            builder.putClass(InstallUtils.class.getName());
            builder.putClass(Profiler.class.getName());
            builder.putClass(SystemService.class.getName());
            builder.putClass(IOUtils.class.getName());
        } catch (IOException e) {
            builder.logEvent(this, "ERROR", e);
        }
       
    }

}
