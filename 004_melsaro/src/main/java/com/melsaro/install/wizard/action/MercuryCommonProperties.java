/*
 * Builds the shared set of install property values for a wizard action. execute first expands
 * macro text already held in a few fields, then fills most still-blank fields from named wizard
 * panel beans through $W(bean.property) lookups, falling back to host, OS, registry or fixed
 * values. Many fallbacks copy values settled earlier in the same pass, so step order inside
 * execute matters: URL parts come before the URL, the URL before the agent site URL, and the
 * web-server choice before the IIS user query. It then logs each feature's active state from
 * /product.xml, counts the product components, and logs every name in getPropertyList with its
 * value, masking four password entries that are non-empty. build declares the services and helper
 * classes the action needs when it runs.
 */
package com.melsaro.install.wizard.action;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductTreeIteratorFactory;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.platform.win32.Win32Service;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.melsaro.install.MercuryProperties;
import com.melsaro.install.RuntimeLib;
import com.melsaro.install.util.IOUtils;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.IsmpWin32Tools;
import com.melsaro.install.util.LinkToProperties;
import com.melsaro.install.util.SystemService;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * Holds one String field per install property, plus an int component count, each with a plain
 * getter and setter. execute fills them, and LinkToProperties is handed the matching names from
 * getPropertyList.
 */
public class MercuryCommonProperties extends MercuryProperties
{
  /**
   * The same array is passed to LinkToProperties.setProperties at the start of execute and walked
   * again at its end for the debug dump. For each name the dump builds the lookup
   * $W(properties.<name in lower case>), so a name added here is logged with whatever that lookup
   * returns.
   */
  public String[] getPropertyList()
  {
    return (new String[] { "ProductName", "Application", "ProductVersion", "ProductBuildVersion", "ProductDir", "LicenseKey", "TLO_LicKey", "URLValue", "ApacheNWDomainValue", "ApacheServerNameValue", "ApacheAdminAddressValue", "ApachePortNumValue", "RegistrationName", "RegistrationCompany", "RegistrationMaintenanceNumber", "SmtpServerValue", "SmtpSenderName", "OracleHome", "TopazUserName", "TopazUserGroup", "TopazWebServerType", "TnsAdminDir", "IplanetServerNameValue", "IplanetAdminAddressValue", "IPlanetConfigDir", "IPlanetHomeDir", "J2FConfigFile", "IplanetVirtualServerId", "SUPPORTDIR", "ProductDataDir", "AgentHostName", "AgentHostLocation", "Inst_MachineName", "Inst_UserName", "MachineNameValue", "topaz_agent_ctrl_Site1_JobPoll", "topaz_agent_ctrl_Site1_HostLocation", "topaz_agent_ctrl_Site1_SiteUrl", "topaz_agent_ctrl_Site1_HostName", "topaz_agent_ctrl_General_path", "topaz_agent_ctrl_General_Workspace", "agent_general_TaskTimeoutMinutes", "agent_ProfileDistribution_Factor", "topaz_data_server_PCBD_Policy", "topaz_data_server_PCBD_Runnum", "Port", "AdminEmail", "HostIpValue", "ServiceName", "URLProtocol", "URLHost", "URLPort", "TopazWebServer", "ProductDrive", "WinDisk", "WinSysDisk", "uncProductDir", "mediator_host", "mediator_port", "commanderhost", "commanderport", "probelanid", "mediatorlanid", "MediatorCustomerName", "r15compatible", "probename", "ProbeTimeServerHost", "ProbeActiveProducts", "full_java_exe_path", "bpm_admin_user", "unique_instance_name", "WinDir", "WinSysDir", "WinSys", "ActuateLicKey", "ActuateUserName", "ActuateUserPass", "LocalHostName", "ActuatePMDPortNumber", "ActuateRepSvrPortNumber", "ActuateTomcatPort", "JBossInstDir", "ActuateLocale", "ActuateTimeZone", "ActuateLocaleIndex", "ActuateTimeZoneIndex", "TDinstdir", "SiteAdminRepositoryPath", "tdHostName", "tdPort", "tdAppServer", "Inst_UserPassword", "Inst_EncryptedPassword", "Inst_DomainName", "TopazAgentServerURL", "IsIIS", "IISVersion", "IISWebSite", "IIS_IUSR", "IIS_IWAM", "OPAL_PORT", "OPAL_HOST", "OPAL_PROTOCOL", "NumberOfComponents", "PhysicalMemorySize", "dd_install_dir", "as_instance_name", "base_dir", "start_script", "app_server_dir", "app_server_instance_name", "cell_name", "node_name", "app_server_name", "MonitorJMX", "WeblogicJar", "DeepDiagnosticsServer", "DeepDiagnosticsPort", "JavaProductDir", "QCAdminPassword", "ARAdminPassword" });
  }

  private String componentproductdir;
  private String productname;
  private String application;
  private String productversion;
  private String productbuildversion;
  private String productdir;
  private String licensekey;
  private String tlo_lickey;
  private String urlvalue;
  private String apachenwdomainvalue;
  private String apacheservernamevalue;
  private String apacheadminaddressvalue;
  private String apacheportnumvalue;
  private String registrationname;
  private String registrationcompany;
  private String registrationmaintenancenumber;
  private String smtpservervalue;
  private String smtpsendername;
  private String oraclehome;
  private String topazusername;
  private String topazusergroup;
  private String topazwebservertype;
  private String tnsadmindir;
  private String iplanetservernamevalue;
  private String iplanetadminaddressvalue;
  private String iplanetconfigdir;
  private String iplanethomedir;
  private String iplanetvirtualserverid;
  private String j2fconfigfile;
  private String supportdir;
  private String productdatadir;
  private String agenthostname;
  private String agenthostlocation;
  private String inst_machinename;
  private String inst_username;
  private String machinenamevalue;
  private String topaz_agent_ctrl_site1_jobpoll;
  private String topaz_agent_ctrl_site1_hostlocation;
  private String topaz_agent_ctrl_site1_siteurl;
  private String topaz_agent_ctrl_site1_hostname;
  private String topaz_agent_ctrl_general_path;
  private String topaz_agent_ctrl_general_workspace;
  private String agent_general_tasktimeoutminutes;
  private String agent_profiledistribution_factor;
  private String topaz_data_server_pcbd_policy;
  private String topaz_data_server_pcbd_runnum;
  private String port;
  private String adminemail;
  private String hostipvalue;
  private String servicename;
  private String urlprotocol;
  private String urlhost;
  private String urlport;
  private String topazwebserver;
  private String productdrive;
  private String windisk;
  private String winsysdisk;
  private String uncproductdir;
  private String mediator_host;
  private String mediator_port;
  private String commanderhost;
  private String commanderport;
  private String probelanid;
  private String mediatorlanid;
  private String mediatorcustomername;
  private String r15compatible;
  private String probename;
  private String probetimeserverhost;
  private String probeactiveproducts;
  private String full_java_exe_path;
  private String bpm_admin_user;
  private String unique_instance_name;
  private String windir;
  private String winsysdir;
  private String winsys;
  private String actuatelickey;
  private String actuateusername;
  private String actuateuserpass;
  private String localhostname;
  private String actuatepmdportnumber;
  private String actuaterepsvrportnumber;
  private String actuatetomcatport;
  private String jbossinstdir;
  private String actuatelocale;
  private String actuatetimezone;
  private String actuatelocaleindex;
  private String actuatetimezoneindex;
  private String tdinstdir;
  private String siteadminrepositorypath;
  private String tdhostname;
  private String tdport;
  private String tdappserver;
  private String inst_userpassword;
  private String inst_encryptedpassword;
  private String inst_domainname;
  private String topazagentserverurl;
  private String isiis;
  private String iisversion;
  private String iiswebsite;
  private String iis_iusr;
  private String iis_iwam;
  private String opal_port;
  private String opal_host;
  private String opal_protocol;
  /**
   * Incremented once for each ProductComponent found in the product tree during execute. It starts
   * at 0 and execute adds to it without resetting, so a second run on the same instance adds the
   * count again.
   */
  private int numberofcomponents = 0;
  private String physicalmemorysize;
  private String dd_install_dir;
  private String as_instance_name;
  private String base_dir;
  private String start_script;
  private String app_server_dir;
  private String app_server_instance_name;
  private String cell_name;
  private String node_name;
  private String app_server_name;
  private String monitorjmx;
  private String weblogicjar;
  private String deepdiagnosticsserver;
  private String deepdiagnosticsport;
  private String javaproductdir;
  private String qcadminpassword;
  private String aradminpassword;
  /**
   * Platform path separator used by the iPlanet handling: trimming a trailing separator, finding
   * the parent directory and splitting a path into elements.
   */
  private String fs = System.getProperty("file.separator");

  /**
   * When false, execute first runs resolveString over the values already held by a few fields so
   * any macros in them are expanded; when true that pass is skipped. The defaulting pass after it
   * runs in both cases.
   */
  public boolean savedPropertiesLoaded = false;
  /**
   * Class objects cached by build through class$, so each name goes through Class.forName only
   * while its field is still null.
   */
  static Class class$com$mercury$install$MercuryProperties;
  static Class class$com$mercury$install$RuntimeLib;
  static Class class$com$mercury$install$util$InstallUtils;
  static Class class$com$mercury$install$util$IsmpWin32Tools;
  static Class class$com$mercury$install$PropertyListAccessible;
  static Class class$com$mercury$install$util$SystemService;
  static Class class$com$mercury$install$util$LinkToProperties;

  /**
   * Runs three guarded stages, each with its own catch: defaulting the fields, logging feature
   * states and counting components, then dumping the property list. An exception in one stage is
   * logged as ERR and the next stage still runs.
   */
  public void execute(WizardBeanEvent event)
  {
    LinkToProperties.setProperties(getPropertyList());

    // The condition covers only the following try and its catch; the large defaulting try that
    // comes after that catch runs whatever the flag's value.
    if (!this.savedPropertiesLoaded)
      try
      {
        // Each block here re-resolves a field only when it already has text, so a value such as a
        // $P(...) macro is replaced by its expansion. Null or empty fields are left for the
        // defaulting pass below.
        if ((getApplication() != null) && (getApplication().length() > 0)) {
          setApplication(resolveString(getApplication()));
        }
        if ((getUrlprotocol() != null) && (getUrlprotocol().length() > 0)) {
          setUrlprotocol(resolveString(getUrlprotocol()));
        }
        if ((getUrlhost() != null) && (getUrlhost().length() > 0)) {
          setUrlhost(resolveString(getUrlhost()));
        }
        if ((getUrlport() != null) && (getUrlport().length() > 0)) {
          setUrlport(resolveString(getUrlport()));
        }
        if ((getUrlvalue() != null) && (getUrlvalue().length() > 0)) {
          setUrlvalue(resolveString(getUrlvalue()));
        }
        // The encrypted password has no panel source further down, so this expansion is the only
        // processing a preset value gets before it is kept.
        if ((getInst_encryptedpassword() != null) && (getInst_encryptedpassword().length() > 0)) {
          setInst_encryptedpassword(resolveString(getInst_encryptedpassword()));
        }
        if ((getJbossinstdir() != null) && (getJbossinstdir().length() > 0)) {
          setJbossinstdir(resolveString(getJbossinstdir()));
        }
        if ((getTdinstdir() != null) && (getTdinstdir().length() > 0)) {
          setTdinstdir(resolveString(getTdinstdir()));
        }
        if ((getSiteadminrepositorypath() != null) && (getSiteadminrepositorypath().length() > 0)) {
          setSiteadminrepositorypath(resolveString(getSiteadminrepositorypath()));
        }
        if ((getTdhostname() != null) && (getTdhostname().length() > 0)) {
          setTdhostname(resolveString(getTdhostname()));
        }
        if ((getTdport() != null) && (getTdport().length() > 0)) {
          setTdport(resolveString(getTdport()));
        }
        if ((getTdappserver() != null) && (getTdappserver().length() > 0)) {
          setTdappserver(resolveString(getTdappserver()));
        }
      }
      catch (Exception e) {
        // A failure here is logged and the defaulting pass still runs; fields resolved before the
        // exception keep their expanded text and the rest keep their raw text.
        InstallUtils.logEvent(this, "ERR", "execute", e.getMessage(), e);
      } try
      {
        // The product directory is recomputed from the install location on every run rather than
        // kept. setProductdir turns forward slashes into backslashes on Windows, while
        // javaproductdir gets the same path with backslashes turned into forward slashes, so
        // C:\Apps\X becomes C:/Apps/X.
        setProductdir(resolveString("$PATH($P(installLocation))"));
        setJavaproductdir(getJavaProductDir());

        // Product name and application both fall back to the product's display name when blank.
        if ((getProductname() == null) || (getProductname().length() == 0)) {
          setProductname(resolveString("$P(displayName)"));
        }

        if ((getApplication() == null) || (getApplication().length() == 0)) {
          setApplication(resolveString("$P(displayName)"));
        }

        // getProdVer returns null when the product key can't be read, and in that case
        // productversion is set to null.
        if ((getProductversion() == null) || (getProductversion().length() == 0)) {
          setProductversion(getProdVer());
        }

        // The build version has no source in this class; a blank value is only turned into an
        // empty string, so later length checks and string building don't meet null.
        if ((getProductbuildversion() == null) || (getProductbuildversion().length() == 0)) {
          setProductbuildversion("");
        }

        // License keys are collected from a panel only on Windows; elsewhere both are forced empty
        // here. licensekey can still be filled later from DDAgentsConfPanel on any OS.
        if (SystemService.isWindows()) {
          if ((getLicensekey() == null) || (getLicensekey().length() == 0))
          {
            String tempString;
            // This is the pattern used through the rest of execute: the panel field is read only
            // if the bean exists in the wizard tree. A result equal to the text null in any case
            // is stored as an empty string, and a missing bean also gives an empty string, so the
            // field is never left null by the step.
            if (beanExists("licenseKeyInstallPanel")) {
              tempString = resolveString("$W(licenseKeyInstallPanel.licenseKey)");
              if (!tempString.equalsIgnoreCase("null")) {
                setLicensekey(tempString);
              }
              else {
                setLicensekey("");
              }
            } else {
              setLicensekey("");
            }

          }

          // The TLO key is derived only when it is still blank and a license key was found.
          // fixLicenseKey appends an encoded date to keys containing TEMPORARY and returns other
          // keys unchanged. This runs before the DDAgentsConfPanel lookup further down, so a key
          // that only comes from that panel produces no TLO key.
          if (((getTlo_lickey() == null) || (getTlo_lickey().length() == 0)) && 
            (getLicensekey().length() > 0))
            setTlo_lickey(fixLicenseKey(getLicensekey()));
        } else {
          setLicensekey("");
          setTlo_lickey("");
        }

        // The URL protocol is tried from three sources in turn: getConnectionSettings.protocol,
        // then urlpanel.edit1, then the literal http. Each earlier step leaves an empty string
        // rather than null, so the next blank check still fires.
        if ((getUrlprotocol() == null) || (getUrlprotocol().length() == 0)) {
          String tempString;
          if (beanExists("getConnectionSettings")) {
            tempString = resolveString("$W(getConnectionSettings.protocol)");
            if (!tempString.equalsIgnoreCase("null"))
              setUrlprotocol(tempString);
            else
              setUrlprotocol("");
          }
          else setUrlprotocol("");
        }

        if ((getUrlprotocol() == null) || (getUrlprotocol().length() == 0)) {
          String tempString;
          if (beanExists("urlpanel")) {
            tempString = resolveString("$W(urlpanel.edit1)");
            if (!tempString.equalsIgnoreCase("null"))
              setUrlprotocol(tempString);
            else
              setUrlprotocol("");
          }
          else setUrlprotocol("");
        }

        if ((getUrlprotocol() == null) || (getUrlprotocol().length() == 0)) {
          setUrlprotocol("http");
        }

        // The URL host comes from urlpanel.edit2 and then from the local host name via
        // InetAddress. If that lookup fails too, getFullHostName returns an empty string and the
        // host stays empty.
        if ((getUrlhost() == null) || (getUrlhost().length() == 0)) {
          String tempString;
          if (beanExists("urlpanel")) {
            tempString = resolveString("$W(urlpanel.edit2)");
            if (!tempString.equalsIgnoreCase("null"))
              setUrlhost(tempString);
            else
              setUrlhost("");
          }
          else setUrlhost("");
        }

        if ((getUrlhost() == null) || (getUrlhost().length() == 0)) {
          setUrlhost(getFullHostName());
        }

        // The port comes from getConnectionSettings.port and then falls back to 80, so it has text
        // from here on.
        if ((getUrlport() == null) || (getUrlport().length() == 0)) {
          String tempString;
          if (beanExists("getConnectionSettings")) {
            tempString = resolveString("$W(getConnectionSettings.port)");
            if (!tempString.equalsIgnoreCase("null"))
              setUrlport(tempString);
            else
              setUrlport("");
          }
          else setUrlport("");
        }

        if ((getUrlport() == null) || (getUrlport().length() == 0)) {
          setUrlport("80");
        }

        // A complete URL typed into urlpanel.edit3 takes priority over the URL built from its
        // parts just below.
        if ((getUrlvalue() == null) || (getUrlvalue().length() == 0)) {
          String tempString;
          if (beanExists("urlpanel")) {
            tempString = resolveString("$W(urlpanel.edit3)");
            if (!tempString.equalsIgnoreCase("null"))
              setUrlvalue(tempString);
            else
              setUrlvalue("");
          }
          else setUrlvalue("");
        }

        if (getUrlvalue().length() == 0) {
          setUrlvalue(getUrlprotocol() + "://" + getUrlhost() + (getUrlport().equals("80") ? "" : new StringBuffer().append(":").append(getUrlport()).toString()) + "/topaz");
        }

        // No panel supplies this value; a null is only turned into an empty string.
        if ((getApachenwdomainvalue() == null) || (getApachenwdomainvalue().length() == 0)) {
          setApachenwdomainvalue("");
        }

        // The Apache server name and admin address come from apachepanel edit1 and edit2.
        if ((getApacheservernamevalue() == null) || (getApacheservernamevalue().length() == 0)) {
          String tempString;
          if (beanExists("apachepanel")) {
            tempString = resolveString("$W(apachepanel.edit1)");
            if (!tempString.equalsIgnoreCase("null"))
              setApacheservernamevalue(tempString);
            else
              setApacheservernamevalue("");
          }
          else setApacheservernamevalue("");
        }

        if ((getApacheadminaddressvalue() == null) || (getApacheadminaddressvalue().length() == 0)) {
          String tempString;
          if (beanExists("apachepanel")) {
            tempString = resolveString("$W(apachepanel.edit2)");
            if (!tempString.equalsIgnoreCase("null"))
              setApacheadminaddressvalue(tempString);
            else
              setApacheadminaddressvalue("");
          }
          else setApacheadminaddressvalue("");
        }

        // The iPlanet server name and admin address read the same apachepanel fields as the Apache
        // pair, so both pairs get the same text unless one was set beforehand.
        if ((getIplanetservernamevalue() == null) || (getIplanetservernamevalue().length() == 0)) {
          String tempString;
          if (beanExists("apachepanel")) {
            tempString = resolveString("$W(apachepanel.edit1)");
            if (!tempString.equalsIgnoreCase("null"))
              setIplanetservernamevalue(tempString);
            else
              setIplanetservernamevalue("");
          }
          else setIplanetservernamevalue("");
        }

        if ((getIplanetadminaddressvalue() == null) || (getIplanetadminaddressvalue().length() == 0)) {
          String tempString;
          if (beanExists("apachepanel")) {
            tempString = resolveString("$W(apachepanel.edit2)");
            if (!tempString.equalsIgnoreCase("null"))
              setIplanetadminaddressvalue(tempString);
            else
              setIplanetadminaddressvalue("");
          }
          else setIplanetadminaddressvalue("");
        }

        // The Apache port copies the URL port, which was settled to a non-empty value above.
        if ((getApacheportnumvalue() == null) || (getApacheportnumvalue().length() == 0)) {
          setApacheportnumvalue(getUrlport());
        }

        // Registration name, company and maintenance number come from registrationpanel edit1,
        // edit2 and edit3.
        if ((getRegistrationname() == null) || (getRegistrationname().length() == 0)) {
          String tempString;
          if (beanExists("registrationpanel")) {
            tempString = resolveString("$W(registrationpanel.edit1)");
            if (!tempString.equalsIgnoreCase("null"))
              setRegistrationname(tempString);
            else
              setRegistrationname("");
          }
          else setRegistrationname("");
        }

        if ((getRegistrationcompany() == null) || (getRegistrationcompany().length() == 0)) {
          String tempString;
          if (beanExists("registrationpanel")) {
            tempString = resolveString("$W(registrationpanel.edit2)");
            if (!tempString.equalsIgnoreCase("null"))
              setRegistrationcompany(tempString);
            else
              setRegistrationcompany("");
          }
          else setRegistrationcompany("");
        }

        if ((getRegistrationmaintenancenumber() == null) || (getRegistrationmaintenancenumber().length() == 0)) {
          String tempString;
          if (beanExists("registrationpanel")) {
            tempString = resolveString("$W(registrationpanel.edit3)");
            if (!tempString.equalsIgnoreCase("null"))
              setRegistrationmaintenancenumber(tempString);
            else
              setRegistrationmaintenancenumber("");
          }
          else setRegistrationmaintenancenumber("");
        }

        // The SMTP server and sender come from notificationpanel edit1 and edit2.
        if ((getSmtpservervalue() == null) || (getSmtpservervalue().length() == 0)) {
          String tempString;
          if (beanExists("notificationpanel")) {
            tempString = resolveString("$W(notificationpanel.edit1)");
            if (!tempString.equalsIgnoreCase("null"))
              setSmtpservervalue(tempString);
            else
              setSmtpservervalue("");
          }
          else setSmtpservervalue("");
        }

        if ((getSmtpsendername() == null) || (getSmtpsendername().length() == 0)) {
          String tempString;
          if (beanExists("notificationpanel")) {
            tempString = resolveString("$W(notificationpanel.edit2)");
            if (!tempString.equalsIgnoreCase("null"))
              setSmtpsendername(tempString);
            else
              setSmtpsendername("");
          }
          else setSmtpsendername("");
        }

        if ((getOraclehome() == null) || (getOraclehome().length() == 0)) {
          String tempString;
          if (beanExists("oradirectory")) {
            tempString = resolveString("$W(oradirectory.directory)");
            if (!tempString.equalsIgnoreCase("null"))
              setOraclehome(tempString);
            else
              setOraclehome("");
          }
          else setOraclehome("");
        }

        // The user name and group come from the user and group fields of createusergrouppanel.
        if ((getTopazusername() == null) || (getTopazusername().length() == 0)) {
          String tempString;
          if (beanExists("createusergrouppanel")) {
            tempString = resolveString("$W(createusergrouppanel.user)");
            if (!tempString.equalsIgnoreCase("null"))
              setTopazusername(tempString);
            else
              setTopazusername("");
          }
          else setTopazusername("");
        }

        if ((getTopazusergroup() == null) || (getTopazusergroup().length() == 0)) {
          String tempString;
          if (beanExists("createusergrouppanel")) {
            tempString = resolveString("$W(createusergrouppanel.group)");
            if (!tempString.equalsIgnoreCase("null"))
              setTopazusergroup(tempString);
            else
              setTopazusergroup("");
          }
          else setTopazusergroup("");
        }

        // The web server type comes from choosewebserverpanel.webserver; the blank case is handled
        // just below.
        if ((getTopazwebservertype() == null) || (getTopazwebservertype().length() == 0)) {
          String tempString;
          if (beanExists("choosewebserverpanel")) {
            tempString = resolveString("$W(choosewebserverpanel.webserver)");
            if (!tempString.equalsIgnoreCase("null"))
              setTopazwebservertype(tempString);
            else
              setTopazwebservertype("");
          }
          else setTopazwebservertype("");
        }

        // When choosewebserverpanel exists but gave nothing, the type falls back to IIS on Windows
        // and Apache elsewhere, and setIsiis turns the same text into 1 or 0. When the bean is
        // absent the type stays empty and isiis is settled later.
        if (getTopazwebservertype().length() == 0) {
          if (beanExists("choosewebserverpanel")) {
            setTopazwebservertype(SystemService.isWindows() ? "IIS" : "Apache");
            setIsiis(SystemService.isWindows() ? "IIS" : "Apache");
          }
        }

        if ((getTnsadmindir() == null) || (getTnsadmindir().length() == 0)) {
          String tempString;
          if (beanExists("tnsadmindirectory")) {
            tempString = resolveString("$W(tnsadmindirectory.directory)");
            if (!tempString.equalsIgnoreCase("null"))
              setTnsadmindir(tempString);
            else
              setTnsadmindir("");
          }
          else setTnsadmindir("");
        }

        if ((getIplanetconfigdir() == null) || (getIplanetconfigdir().length() == 0)) {
          String tempString;
          if (beanExists("iplanetdirectorypanel")) {
            tempString = resolveString("$W(iplanetdirectorypanel.directory)");
            if (!tempString.equalsIgnoreCase("null"))
              setIplanetconfigdir(tempString);
            else
              setIplanetconfigdir("");
          }
          else setIplanetconfigdir("");
        }

        // A trailing separator is trimmed so that the parent lookup below returns the real parent:
        // /opt/web/config/ becomes /opt/web/config.
        if ((getIplanetconfigdir() != null) && (getIplanetconfigdir().length() > 0))
        {
          if (getIplanetconfigdir().lastIndexOf(this.fs) == getIplanetconfigdir().length() - 1) {
            setIplanetconfigdir(getIplanetconfigdir().substring(0, getIplanetconfigdir().lastIndexOf(this.fs)));
          }
        }

        if ((getIplanethomedir() == null) || (getIplanethomedir().length() == 0)) {
          // The iPlanet home is the config directory with its last path element removed, so
          // /opt/web/config gives /opt/web. With no config directory it becomes empty.
          setIplanethomedir((getIplanetconfigdir() != null) && (getIplanetconfigdir().length() > 0) ? getIplanetconfigdir().substring(0, getIplanetconfigdir().lastIndexOf(this.fs)) : "");
        }

        if ((getJ2fconfigfile() == null) || (getJ2fconfigfile().length() == 0)) {
          String tempString;
          if (beanExists("J2FConfigFile")) {
            tempString = resolveString("$W(J2FConfigFile.filename)");
            if (!tempString.equalsIgnoreCase("null"))
              setJ2fconfigfile(tempString);
            else
              setJ2fconfigfile("");
          }
          else setJ2fconfigfile("");
        }

        // This reads the same iplanetdirectorypanel.directory value as the config directory, but
        // setIplanetvirtualserverid reduces it to one path element instead of storing the path.
        if ((getIplanetvirtualserverid() == null) || (getIplanetvirtualserverid().length() == 0)) {
          String tempString;
          if (beanExists("iplanetdirectorypanel")) {
            tempString = resolveString("$W(iplanetdirectorypanel.directory)");
            if (!tempString.equalsIgnoreCase("null"))
              setIplanetvirtualserverid(tempString);
            else
              setIplanetvirtualserverid("");
          }
          else setIplanetvirtualserverid("");
        }

        if ((getMachinenamevalue() == null) || (getMachinenamevalue().length() == 0)) {
          setMachinenamevalue(getCurrentMachineName());
        }

        // The agent control path copies the product directory set at the top of this pass, so it
        // must stay after that step.
        if ((getTopaz_agent_ctrl_general_path() == null) || (getTopaz_agent_ctrl_general_path().length() == 0)) {
          setTopaz_agent_ctrl_general_path(getProductdir());
        }

        // The product data directory comes from datadirpanel; the agent workspace further down
        // copies it.
        if ((getProductdatadir() == null) || (getProductdatadir().length() == 0))
        {
          String tempString;
          if (beanExists("datadirpanel")) {
            tempString = resolveString("$W(datadirpanel.directory)");
            if (!tempString.equalsIgnoreCase("null"))
              setProductdatadir(tempString);
            else
              setProductdatadir(""); 
          }
          else {
            setProductdatadir("");
          }
        }

        if ((getInst_machinename() == null) || (getInst_machinename().length() == 0)) {
          setInst_machinename(getCurrentMachineName());
        }

        // The OPAL port and host read diagnostic_server2, while the protocol below reads a
        // differently named bean, diagnostic_server.
        if ((getOpal_port() == null) || (getOpal_port().length() == 0)) {
          String tempString;
          if (beanExists("diagnostic_server2")) {
            tempString = resolveString("$W(diagnostic_server2.port)");
            if (!tempString.equalsIgnoreCase("null"))
              setOpal_port(tempString);
            else
              setOpal_port(""); 
          }
          else {
            setOpal_port(""); 
          }
        }

        if ((getOpal_host() == null) || (getOpal_host().length() == 0)) {
          String tempString;
          if (beanExists("diagnostic_server2")) {
            tempString = resolveString("$W(diagnostic_server2.host)");
            if (!tempString.equalsIgnoreCase("null"))
              setOpal_host(tempString);
            else
              setOpal_host(""); 
          }
          else {
            setOpal_host(""); 
          }
        }

        if ((getOpal_protocol() == null) || (getOpal_protocol().length() == 0)) {
          String tempString;
          if (beanExists("diagnostic_server")) {
            tempString = resolveString("$W(diagnostic_server.protocol)");
            if (!tempString.equalsIgnoreCase("null"))
              setOpal_protocol(tempString);
            else
              setOpal_protocol(""); 
          }
          else {
            setOpal_protocol(""); 
          }
        }

        if (SystemService.isWindows())
        {
          // Choosing the system account in ntUserType.dataCollection clears the user, password,
          // encrypted password and domain, overriding any values they already held.
          if ((beanExists("ntUserType")) && (resolveString("$W(ntUserType.dataCollection)").equalsIgnoreCase("system")))
          {
            setInst_username("");
            setInst_userpassword("");
            setInst_encryptedpassword("");
            setInst_domainname("");
          } else {
            String tempString;
            // Otherwise the user, password and domain each come from ntUserSettings, but only
            // while still blank, so preset values win.
            if ((getInst_username() == null) || (getInst_username().length() == 0)) {
              if (beanExists("ntUserSettings")) {
                tempString = resolveString("$W(ntUserSettings.username)");
                if (!tempString.equalsIgnoreCase("null"))
                  setInst_username(tempString);
                else
                  setInst_username(""); 
              }
              else {
                setInst_username(""); 
              }
            }
            if ((getInst_userpassword() == null) || (getInst_userpassword().length() == 0)) {
              if (beanExists("ntUserSettings")) {
                tempString = resolveString("$W(ntUserSettings.password)");
                if (!tempString.equalsIgnoreCase("null"))
                  setInst_userpassword(tempString);
                else
                  setInst_userpassword(""); 
              }
              else {
                setInst_userpassword(""); 
              }
            }
            // The encrypted password has no panel source; only a value already present survives,
            // after the macro expansion in the first stage, and anything else becomes empty.
            if ((getInst_encryptedpassword() == null) || (getInst_encryptedpassword().length() == 0)) {
              setInst_encryptedpassword("");
            }
            if ((getInst_domainname() == null) || (getInst_domainname().length() == 0)) {
              if (beanExists("ntUserSettings")) {
                tempString = resolveString("$W(ntUserSettings.domain)");
                if (!tempString.equalsIgnoreCase("null"))
                  setInst_domainname(tempString);
                else
                  setInst_domainname(""); 
              }
              else {
                setInst_domainname(""); 
              }
            }
            // An empty domain falls back to the local host name from InetAddress.
            if (getInst_domainname().length() == 0)
              setInst_domainname(getCurrentMachineName());
          }
        }
        else
        {
          // On non-Windows systems the username is read from usernamesettings.username only when
          // it is blank, a bean named usersettings exists and that bean's user field is not root
          // in any case. In every other case, including a username already set, it is cleared, and
          // the password, encrypted password and domain are cleared unconditionally.
          if (((getInst_username() == null) || (getInst_username().length() == 0)) && 
            (beanExists("usersettings")) && (!resolveString("$W(usersettings.user)").equalsIgnoreCase("root"))) {
            String tempString;
            tempString = resolveString("$W(usernamesettings.username)");
            if (!tempString.equalsIgnoreCase("null"))
              setInst_username(tempString);
            else
              setInst_username(""); 
          }
          else {
            setInst_username(""); 
          }

          setInst_userpassword("");
          setInst_encryptedpassword("");
          setInst_domainname("");
        }

        // The agent host name and location come from hostlocationpanel edit1 and edit2; the site
        // settings below copy them.
        if ((getAgenthostname() == null) || (getAgenthostname().length() == 0)) {
          String tempString;
          if (beanExists("hostlocationpanel")) {
            tempString = resolveString("$W(hostlocationpanel.edit1)");
            if (!tempString.equalsIgnoreCase("null"))
              setAgenthostname(tempString);
            else
              setAgenthostname(""); 
          }
          else {
            setAgenthostname(""); 
          }
        }

        if ((getAgenthostlocation() == null) || (getAgenthostlocation().length() == 0)) {
          String tempString;
          if (beanExists("hostlocationpanel")) {
            tempString = resolveString("$W(hostlocationpanel.edit2)");
            if (!tempString.equalsIgnoreCase("null"))
              setAgenthostlocation(tempString);
            else
              setAgenthostlocation(""); 
          }
          else {
            setAgenthostlocation(""); 
          }
        }

        // These four steps copy values settled earlier, so they must stay after the data
        // directory, host location and URL steps: the workspace takes the data directory, the site
        // host name and location take the agent host values, and the site URL takes the URL built
        // above.
        if ((getTopaz_agent_ctrl_general_workspace() == null) || (getTopaz_agent_ctrl_general_workspace().length() == 0)) {
          setTopaz_agent_ctrl_general_workspace(getProductdatadir());
        }

        if ((getTopaz_agent_ctrl_site1_hostname() == null) || (getTopaz_agent_ctrl_site1_hostname().length() == 0)) {
          setTopaz_agent_ctrl_site1_hostname(getAgenthostname());
        }

        if ((getTopaz_agent_ctrl_site1_hostlocation() == null) || (getTopaz_agent_ctrl_site1_hostlocation().length() == 0)) {
          setTopaz_agent_ctrl_site1_hostlocation(getAgenthostlocation());
        }
        if ((getTopaz_agent_ctrl_site1_siteurl() == null) || (getTopaz_agent_ctrl_site1_siteurl().length() == 0)) {
          setTopaz_agent_ctrl_site1_siteurl(getUrlvalue());
        }

        if ((getPort() == null) || (getPort().length() == 0)) {
          String tempString;
          if (beanExists("portpanel")) {
            tempString = resolveString("$W(portpanel.port)");
            if (!tempString.equalsIgnoreCase("null"))
              setPort(tempString);
            else
              setPort(""); 
          }
          else {
            setPort(""); 
          }
        }

        if ((getAdminemail() == null) || (getAdminemail().length() == 0)) {
          String tempString;
          if (beanExists("adminemailbean")) {
            tempString = resolveString("$W(adminemailbean.email)");
            if (!tempString.equalsIgnoreCase("null"))
              setAdminemail(tempString);
            else
              setAdminemail(""); 
          }
          else {
            setAdminemail(""); 
          }
        }
        // The host IP is the local host address from InetAddress, or empty if that lookup fails.
        if ((getHostipvalue() == null) || (getHostipvalue().length() == 0)) {
          setHostipvalue(getMachineIp());
        }

        // The service name has no panel source and falls back to the fixed name SiteScope.
        if ((getServicename() == null) || (getServicename().length() == 0)) {
          setServicename("SiteScope");
        }

        // This repeats the web-server-type logic for a second field: both read
        // choosewebserverpanel.webserver and apply the same OS fallback, so the two normally hold
        // the same text.
        if ((getTopazwebserver() == null) || (getTopazwebserver().length() == 0)) {
          String tempString;
          if (beanExists("choosewebserverpanel")) {
            tempString = resolveString("$W(choosewebserverpanel.webserver)");
            if (!tempString.equalsIgnoreCase("null"))
              setTopazwebserver(tempString);
            else
              setTopazwebserver(""); 
          }
          else {
            setTopazwebserver(""); 
          }
        }

        if (getTopazwebserver().length() == 0) {
          if (beanExists("choosewebserverpanel")) {
            setTopazwebserver(SystemService.isWindows() ? "IIS" : "Apache");
            setIsiis(SystemService.isWindows() ? "IIS" : "Apache");
          }
        }

        // The mediator host and port come from host_port_panel, and the commander pair below from
        // commander_host_port_panel.
        if ((getMediator_host() == null) || (getMediator_host().length() == 0)) {
          String tempString;
          if (beanExists("host_port_panel")) {
            tempString = resolveString("$W(host_port_panel.host)");
            if (!tempString.equalsIgnoreCase("null"))
              setMediator_host(tempString);
            else
              setMediator_host(""); 
          }
          else {
            setMediator_host(""); 
          }
        }

        if ((getMediator_port() == null) || (getMediator_port().length() == 0)) {
          String tempString;
          if (beanExists("host_port_panel")) {
            tempString = resolveString("$W(host_port_panel.port)");
            if (!tempString.equalsIgnoreCase("null"))
              setMediator_port(tempString);
            else
              setMediator_port(""); 
          }
          else {
            setMediator_port(""); 
          }
        }

        if ((getCommanderhost() == null) || (getCommanderhost().length() == 0)) {
          String tempString;
          if (beanExists("commander_host_port_panel")) {
            tempString = resolveString("$W(commander_host_port_panel.host)");
            if (!tempString.equalsIgnoreCase("null"))
              setCommanderhost(tempString);
            else
              setCommanderhost(""); 
          }
          else {
            setCommanderhost(""); 
          }
        }

        if ((getCommanderport() == null) || (getCommanderport().length() == 0)) {
          String tempString;
          if (beanExists("commander_host_port_panel")) {
            tempString = resolveString("$W(commander_host_port_panel.port)");
            if (!tempString.equalsIgnoreCase("null"))
              setCommanderport(tempString);
            else
              setCommanderport(""); 
          }
          else {
            setCommanderport(""); 
          }
        }

        // The probe and mediator LAN IDs both read commander_lanid_panel.lanid, so they get the
        // same value unless one was set beforehand.
        if ((getProbelanid() == null) || (getProbelanid().length() == 0)) {
          String tempString;
          if (beanExists("commander_lanid_panel")) {
            tempString = resolveString("$W(commander_lanid_panel.lanid)");
            if (!tempString.equalsIgnoreCase("null"))
              setProbelanid(tempString);
            else
              setProbelanid(""); 
          }
          else {
            setProbelanid(""); 
          }
        }

        if ((getMediatorlanid() == null) || (getMediatorlanid().length() == 0)) {
          String tempString;
          if (beanExists("commander_lanid_panel")) {
            tempString = resolveString("$W(commander_lanid_panel.lanid)");
            if (!tempString.equalsIgnoreCase("null"))
              setMediatorlanid(tempString);
            else
              setMediatorlanid(""); 
          }
          else {
            setMediatorlanid(""); 
          }
        }

        if ((getMediatorcustomername() == null) || (getMediatorcustomername().length() == 0)) {
          String tempString;
          if (beanExists("customer_name_panel")) {
            tempString = resolveString("$W(customer_name_panel.CustomerName)");
            if (!tempString.equalsIgnoreCase("null"))
              setMediatorcustomername(tempString);
            else
              setMediatorcustomername(""); 
          }
          else {
            setMediatorcustomername(""); 
          }
        }

        // r15compatible takes the product chosen in mediatorSelectProductPanel as given.
        if ((getR15compatible() == null) || (getR15compatible().length() == 0)) {
          String tempString;
          if (beanExists("mediatorSelectProductPanel")) {
            tempString = resolveString("$W(mediatorSelectProductPanel.product)");
            if (!tempString.equalsIgnoreCase("null"))
              setR15compatible(tempString);
            else
              setR15compatible(""); 
          }
          else {
            setR15compatible(""); 
          }
        }

        if ((getProbename() == null) || (getProbename().length() == 0)) {
          String tempString;
          if (beanExists("unique_probe_name")) {
            tempString = resolveString("$W(unique_probe_name.name)");
            if (!tempString.equalsIgnoreCase("null"))
              setProbename(tempString);
            else
              setProbename(""); 
          }
          else {
            setProbename(""); 
          }
        }

        if ((getProbetimeserverhost() == null) || (getProbetimeserverhost().length() == 0))
        {
          String tempString;
          if (beanExists("TimeServerHostPanel")) {
            tempString = resolveString("$W(TimeServerHostPanel.timeServerHost)");
            if (!tempString.equalsIgnoreCase("null"))
              setProbetimeserverhost(tempString);
            else
              setProbetimeserverhost(""); 
          }
          else {
            setProbetimeserverhost(""); 
          }
        }

        // Active products are built from two fields of probeTargetProduct. The target maps
        // case-insensitively: pc8 to AD, tp45 to AM, none to empty, and any other text passes
        // through unchanged. An additional option of DeepDiagnostics is then appended after a
        // comma, or stands alone if the list is empty. For example, tp45 with DeepDiagnostics
        // gives AM,DeepDiagnostics, and none with DeepDiagnostics gives DeepDiagnostics.
        if ((getProbeactiveproducts() == null) || (getProbeactiveproducts().length() == 0))
        {
          String tempString;
          String targetProduct = "";
          String activeProducts = "";
          String additionalOption = "";
          if (beanExists("probeTargetProduct")) {
            tempString = resolveString("$W(probeTargetProduct.targetProduct)");
            if (!tempString.equalsIgnoreCase("null"))
              targetProduct = tempString;
            else
              targetProduct = ""; 
          }
          else {
            targetProduct = ""; 
          }
          activeProducts = targetProduct;
          if (beanExists("probeTargetProduct")) {
            tempString = resolveString("$W(probeTargetProduct.additionalOption)");
            if (!tempString.equalsIgnoreCase("null"))
              additionalOption = tempString;
            else
              additionalOption = ""; 
          }
          else {
            additionalOption = ""; 
          }
          if (targetProduct.equalsIgnoreCase("pc8"))
            activeProducts = "AD";
          if (targetProduct.equalsIgnoreCase("tp45"))
            activeProducts = "AM";
          if (targetProduct.equalsIgnoreCase("none"))
            activeProducts = "";
          if (additionalOption.equalsIgnoreCase("DeepDiagnostics")) {
            if (activeProducts.equalsIgnoreCase(""))
              activeProducts = "DeepDiagnostics";
            else
              activeProducts = new StringBuffer().append(activeProducts).append(",DeepDiagnostics").toString();
          }
          setProbeactiveproducts(activeProducts);
        }

        if ((getFull_java_exe_path() == null) || (getFull_java_exe_path().length() == 0)) {
          String tempString;
          if (beanExists("java_exe_path")) {
            tempString = resolveString("$W(java_exe_path.java_exe)");
            if (!tempString.equalsIgnoreCase("null"))
              setFull_java_exe_path(tempString);
            else
              setFull_java_exe_path(""); 
          }
          else {
            setFull_java_exe_path(""); 
          }
        }

        // The BPM admin user is read from createusergrouppanel.edit1; a value of root in any case
        // is discarded and left empty, as is the text null.
        if ((getBpm_admin_user() == null) || (getBpm_admin_user().length() == 0)) {
          String tempString;
          if (beanExists("createusergrouppanel")) {
            tempString = resolveString("$W(createusergrouppanel.edit1)");
            if (!tempString.equalsIgnoreCase("root"))
            {
              if (!tempString.equalsIgnoreCase("null"))
                setBpm_admin_user(tempString);
              else
                setBpm_admin_user(""); 
            }
            else {
              setBpm_admin_user("");
            }
          }
          else {
            setBpm_admin_user(""); 
          }
        }

        if ((getUnique_instance_name() == null) || (getUnique_instance_name().length() == 0)) {
          String tempString;
          if (beanExists("getinstancename")) {
            tempString = resolveString("$W(getinstancename.name)");
            if (!tempString.equalsIgnoreCase("null"))
              setUnique_instance_name(tempString);
            else
              setUnique_instance_name(""); 
          }
          else {
            setUnique_instance_name(""); 
          }
        }

        // On Windows the drive and system directory values are cut from resolved paths; on other
        // systems all six are forced empty.
        if (SystemService.isWindows())
        {
          if ((getProductdrive() == null) || (getProductdrive().length() == 0)) {
            // The product drive is the first two characters of the install location, so C:\Apps\X
            // gives C:.
            setProductdrive(resolveString("$P(installLocation)").substring(0, 2));
          }

          if ((getWindisk() == null) || (getWindisk().length() == 0)) {
            // windisk and winsysdisk both take the first two characters of $D(lib), and winsysdir
            // and winsys below both take $D(lib) whole.
            setWindisk(resolveString("$D(lib)").substring(0, 2));
          }

          if ((getWinsysdisk() == null) || (getWinsysdisk().length() == 0)) {
            setWinsysdisk(resolveString("$D(lib)").substring(0, 2));
          }

          if ((getWindir() == null) || (getWindir().length() == 0)) {
            // windir is $D(lib) up to its last backslash, so a value such as C:\WINDOWS\system32
            // gives C:\WINDOWS.
            setWindir(resolveString("$D(lib)").substring(0, resolveString("$D(lib)").lastIndexOf("\\")));
          }

          if ((getWinsysdir() == null) || (getWinsysdir().length() == 0)) {
            setWinsysdir(resolveString("$D(lib)"));
          }

          if ((getWinsys() == null) || (getWinsys().length() == 0)) {
            setWinsys(resolveString("$D(lib)"));
          }
        }
        else
        {
          setProductdrive("");
          setWindisk("");
          setWinsysdisk("");
          setWindir("");
          setWinsysdir("");
          setWinsys("");
        }

        // The Actuate license key, account name and password come from KeyBean and AccountBean.
        if ((getActuatelickey() == null) || (getActuatelickey().length() == 0)) {
          String tempString;
          if (beanExists("KeyBean")) {
            tempString = resolveString("$W(KeyBean.LicenseKey)");
            if (!tempString.equalsIgnoreCase("null"))
              setActuatelickey(tempString);
            else
              setActuatelickey(""); 
          }
          else {
            setActuatelickey(""); 
          }
        }

        if ((getActuateusername() == null) || (getActuateusername().length() == 0)) {
          String tempString;
          if (beanExists("AccountBean")) {
            tempString = resolveString("$W(AccountBean.UserName)");
            if (!tempString.equalsIgnoreCase("null"))
              setActuateusername(tempString);
            else
              setActuateusername(""); 
          }
          else {
            setActuateusername(""); 
          }
        }

        if ((getActuateuserpass() == null) || (getActuateuserpass().length() == 0)) {
          String tempString;
          if (beanExists("AccountBean")) {
            tempString = resolveString("$W(AccountBean.PasswordTxt)");
            if (!tempString.equalsIgnoreCase("null"))
              setActuateuserpass(tempString);
            else
              setActuateuserpass(""); 
          }
          else {
            setActuateuserpass(""); 
          }
        }

        // The local host name is the InetAddress host name, or empty on failure.
        if ((getLocalhostname() == null) || (getLocalhostname().length() == 0)) {
          setLocalhostname(getCurrentMachineName());
        }

        // The three Actuate port numbers come from PortsBean and are stored as text without any
        // range check.
        if ((getActuatepmdportnumber() == null) || (getActuatepmdportnumber().length() == 0)) {
          String tempString;
          if (beanExists("PortsBean")) {
            tempString = resolveString("$W(PortsBean.PMDPortNumberTxt)");
            if (!tempString.equalsIgnoreCase("null"))
              setActuatepmdportnumber(tempString);
            else
              setActuatepmdportnumber(""); 
          }
          else {
            setActuatepmdportnumber(""); 
          }
        }

        if ((getActuaterepsvrportnumber() == null) || (getActuaterepsvrportnumber().length() == 0)) {
          String tempString;
          if (beanExists("PortsBean")) {
            tempString = resolveString("$W(PortsBean.RepSrvPortNumberTxt)");
            if (!tempString.equalsIgnoreCase("null"))
              setActuaterepsvrportnumber(tempString);
            else
              setActuaterepsvrportnumber(""); 
          }
          else {
            setActuaterepsvrportnumber(""); 
          }
        }

        if ((getActuatetomcatport() == null) || (getActuatetomcatport().length() == 0)) {
          String tempString;
          if (beanExists("PortsBean")) {
            tempString = resolveString("$W(PortsBean.tomcatPort)");
            if (!tempString.equalsIgnoreCase("null"))
              setActuatetomcatport(tempString);
            else
              setActuatetomcatport(""); 
          }
          else {
            setActuatetomcatport(""); 
          }
        }

        // The JBoss directory has three sources tried in order: GetJBossLocation.installLocation,
        // then getJBossPath.directory, then selectAppServer.appServerPath when that bean's
        // appServer is jboss. The later checks test only length, because the earlier block leaves
        // a string in the field.
        if ((getJbossinstdir() == null) || (getJbossinstdir().length() == 0)) {
          String tempString;
          if (beanExists("GetJBossLocation")) {
            tempString = resolveString("$W(GetJBossLocation.installLocation)");
            if (!tempString.equalsIgnoreCase("null"))
              setJbossinstdir(tempString);
            else
              setJbossinstdir(""); 
          }
          else {
            setJbossinstdir(""); 
          }
        }

        if (getJbossinstdir().length() == 0) {
          String tempString;
          if (beanExists("getJBossPath")) {
            tempString = resolveString("$W(getJBossPath.directory)");
            if (!tempString.equalsIgnoreCase("null"))
              setJbossinstdir(tempString);
            else
              setJbossinstdir(""); 
          }
          else {
            setJbossinstdir(""); 
          }
        }

        if (getJbossinstdir().length() == 0) {
          String tempString;
          if ((beanExists("selectAppServer")) && (resolveString("$W(selectAppServer.appServer)").equalsIgnoreCase("jboss")))
          {
            if (beanExists("selectAppServer")) {
              tempString = resolveString("$W(selectAppServer.appServerPath)");
              if (!tempString.equalsIgnoreCase("null"))
                setJbossinstdir(tempString);
              else
                setJbossinstdir(""); 
            }
            else {
              setJbossinstdir(""); 
            }
          }
        }

        // The Actuate locale and time zone names come from resolveLocaleAndTime, and the matching
        // index values below come from LocaleBean.
        if ((getActuatelocale() == null) || (getActuatelocale().length() == 0)) {
          String tempString;
          if (beanExists("resolveLocaleAndTime")) {
            tempString = resolveString("$W(resolveLocaleAndTime.localeLanguage)");
            if (!tempString.equalsIgnoreCase("null"))
              setActuatelocale(tempString);
            else
              setActuatelocale(""); 
          }
          else {
            setActuatelocale(""); 
          }
        }

        if ((getActuatetimezone() == null) || (getActuatetimezone().length() == 0)) {
          String tempString;
          if (beanExists("resolveLocaleAndTime")) {
            tempString = resolveString("$W(resolveLocaleAndTime.localeTimezone)");
            if (!tempString.equalsIgnoreCase("null"))
              setActuatetimezone(tempString);
            else
              setActuatetimezone(""); 
          }
          else {
            setActuatetimezone(""); 
          }
        }

        if ((getActuatelocaleindex() == null) || (getActuatelocaleindex().length() == 0)) {
          String tempString;
          if (beanExists("LocaleBean")) {
            tempString = resolveString("$W(LocaleBean.LocaleValue)");
            if (!tempString.equalsIgnoreCase("null"))
              setActuatelocaleindex(tempString);
            else
              setActuatelocaleindex(""); 
          }
          else {
            setActuatelocaleindex(""); 
          }
        }

        if ((getActuatetimezoneindex() == null) || (getActuatetimezoneindex().length() == 0)) {
          String tempString;
          if (beanExists("LocaleBean")) {
            tempString = resolveString("$W(LocaleBean.TimezoneValue)");
            if (!tempString.equalsIgnoreCase("null"))
              setActuatetimezoneindex(tempString);
            else
              setActuatetimezoneindex(""); 
          }
          else {
            setActuatetimezoneindex(""); 
          }
        }

        // The TD install directory, site admin repository and TD host and port each try a first
        // bean and then a second one while the field is still empty.
        if ((getTdinstdir() == null) || (getTdinstdir().length() == 0)) {
          String tempString;
          if (beanExists("GetTestDirectorLocation")) {
            tempString = resolveString("$W(GetTestDirectorLocation.installLocation)");
            if (!tempString.equalsIgnoreCase("null"))
              setTdinstdir(tempString);
            else
              setTdinstdir(""); 
          }
          else {
            setTdinstdir(""); 
          }
        }

        if (getTdinstdir().length() == 0) {
          String tempString;
          if (beanExists("getTDPath")) {
            tempString = resolveString("$W(getTDPath.directory)");
            if (!tempString.equalsIgnoreCase("null"))
              setTdinstdir(tempString);
            else
              setTdinstdir(""); 
          }
          else {
            setTdinstdir(""); 
          }
        }

        if ((getSiteadminrepositorypath() == null) || (getSiteadminrepositorypath().length() == 0)) {
          String tempString;
          if (beanExists("getSiteAdminRepository1")) {
            tempString = resolveString("$W(getSiteAdminRepository1.repositoryPath)");
            if (!tempString.equalsIgnoreCase("null"))
              setSiteadminrepositorypath(tempString);
            else
              setSiteadminrepositorypath(""); 
          }
          else {
            setSiteadminrepositorypath(""); 
          }
        }

        if (getSiteadminrepositorypath().length() == 0) {
          String tempString;
          if (beanExists("getSiteAdminRepository2")) {
            tempString = resolveString("$W(getSiteAdminRepository2.repositoryPath)");
            if (!tempString.equalsIgnoreCase("null"))
              setSiteadminrepositorypath(tempString);
            else
              setSiteadminrepositorypath(""); 
          }
          else {
            setSiteadminrepositorypath(""); 
          }
        }

        if ((getTdhostname() == null) || (getTdhostname().length() == 0)) {
          String tempString;
          if (beanExists("getTdHostAndPort")) {
            tempString = resolveString("$W(getTdHostAndPort.tdHost)");
            if (!tempString.equalsIgnoreCase("null"))
              setTdhostname(tempString);
            else
              setTdhostname(""); 
          }
          else {
            setTdhostname(""); 
          }
        }

        if (getTdhostname().length() == 0) {
          String tempString;
          if (beanExists("getTdHostAndPortFromUser")) {
            tempString = resolveString("$W(getTdHostAndPortFromUser.tdHost)");
            if (!tempString.equalsIgnoreCase("null"))
              setTdhostname(tempString);
            else
              setTdhostname(""); 
          }
          else {
            setTdhostname(""); 
          }
        }

        if ((getTdport() == null) || (getTdport().length() == 0)) {
          String tempString;
          if (beanExists("getTdHostAndPort")) {
            tempString = resolveString("$W(getTdHostAndPort.tdPort)");
            if (!tempString.equalsIgnoreCase("null"))
              setTdport(tempString);
            else
              setTdport(""); 
          }
          else {
            setTdport(""); 
          }
        }

        if (getTdport().length() == 0) {
          String tempString;
          if (beanExists("getTdHostAndPortFromUser")) {
            tempString = resolveString("$W(getTdHostAndPortFromUser.tdPort)");
            if (!tempString.equalsIgnoreCase("null"))
              setTdport(tempString);
            else
              setTdport(""); 
          }
          else {
            setTdport(""); 
          }
        }

        // The TD app server is inferred from whichever location bean holds a usable path, checked
        // in the order JBoss, WebLogic, WebSphere. The first installLocation that is neither empty
        // nor the text null sets jboss, weblogic or websphere. Only if all three give nothing is
        // selectAppServer.appServer used as given.
        if ((getTdappserver() == null) || (getTdappserver().length() == 0)) {
          if (beanExists("GetJBossLocation"))
          {
            if ((resolveString("$W(GetJBossLocation.installLocation)").equalsIgnoreCase("null")) || (resolveString("$W(GetJBossLocation.installLocation)").length() <= 0))
              setTdappserver("");
            else
              setTdappserver("jboss"); 
          }
          else
          {
            setTdappserver(""); 
          }
        }
        if (getTdappserver().length() == 0) {
          if (beanExists("GetWebLogicLocation"))
          {
            if ((resolveString("$W(GetWebLogicLocation.installLocation)").equalsIgnoreCase("null")) || (resolveString("$W(GetWebLogicLocation.installLocation)").length() <= 0))
              setTdappserver("");
            else
              setTdappserver("weblogic"); 
          }
          else
          {
            setTdappserver(""); 
          }
        }
        if (getTdappserver().length() == 0) {
          if (beanExists("GetWebSphereLocation"))
          {
            if ((resolveString("$W(GetWebSphereLocation.installLocation)").equalsIgnoreCase("null")) || (resolveString("$W(GetWebSphereLocation.installLocation)").length() <= 0))
              setTdappserver("");
            else
              setTdappserver("websphere"); 
          }
          else
          {
            setTdappserver(""); 
          }
        }
        if (getTdappserver().length() == 0) {
          String tempString;
          if (beanExists("selectAppServer")) {
            tempString = resolveString("$W(selectAppServer.appServer)");
            if (!tempString.equalsIgnoreCase("null"))
              setTdappserver(tempString);
            else
              setTdappserver(""); 
          }
          else {
            setTdappserver(""); 
          }
        }

        // The agent server URL comes from agentserverurlpanel.edit3 first.
        if ((getTopazagentserverurl() == null) || (getTopazagentserverurl().length() == 0)) {
          String tempString;
          if (beanExists("agentserverurlpanel")) {
            tempString = resolveString("$W(agentserverurlpanel.edit3)");
            if (!tempString.equalsIgnoreCase("null"))
              setTopazagentserverurl(tempString);
            else
              setTopazagentserverurl(""); 
          }
          else {
            setTopazagentserverurl(""); 
          }
        }
        if (getTopazagentserverurl().length() == 0)
          setTopazagentserverurl(getUrlvalue());
        if (getTopazagentserverurl().length() == 0) {
          setTopazagentserverurl(new StringBuffer().append("http://").append(getFullHostName()).append("/topaz").toString());
        }

        // The support directory is overwritten on every run that reaches this step, with
        // resources.pwd, or with empty text when that bean is missing or yields null; unlike most
        // fields, a preset value is not kept.
        String resourcePath = "";
        if (beanExists("resources")) {
          resourcePath = resolveString("$W(resources.pwd)");
          if (resourcePath.equalsIgnoreCase("null"))
            resourcePath = "";
        }
        else
          resourcePath = "";
        setSupportdir(resourcePath);

        // isiis already holds 1 or 0 if a web server step above fell back by OS. Otherwise it is
        // derived from the panel here, and because setIsiis maps every text other than iis,
        // including empty, to 0, after this block it is 1 or 0.
        if ((getIsiis() == null) || (getIsiis().length() == 0)) {
          String tempString;
          if (beanExists("choosewebserverpanel")) {
            tempString = resolveString("$W(choosewebserverpanel.webserver)");
            if (!tempString.equalsIgnoreCase("null"))
              setIsiis(tempString);
            else
              setIsiis(""); 
          }
          else {
            setIsiis(""); 
          }
        }

        // The IIS version is read from the registry on Windows and is empty elsewhere or when the
        // value is missing.
        if ((getIisversion() == null) || (getIisversion().length() == 0)) {
          setIisversion(getLocalIISVersion());
        }

        if ((getIiswebsite() == null) || (getIiswebsite().length() == 0)) {
          String tempString;
          if (beanExists("selectiiswebsite")) {
            tempString = resolveString("$W(selectiiswebsite.website)");
            if (!tempString.equalsIgnoreCase("null"))
              setIiswebsite(tempString);
            else
              setIiswebsite(""); 
          }
          else {
            setIiswebsite(""); 
          }
        }

        // The IIS account names are queried only while iis_iusr is blank. setIisUsers runs its
        // query only when isiis is 1, so this step must follow the isiis block above.
        if ((getIis_iusr() == null) || (getIis_iusr().length() == 0))
        {
          setIisUsers(event);
        }

        // Physical memory size is refreshed on every run regardless of any existing value, and is
        // 0 when it can't be found.
        setPhysicalmemorysize(getRamSize());

        // The ddinstalldir path is stored with backslashes turned into forward slashes, so
        // C:\Apps\X becomes C:/Apps/X; base_dir, start_script and app_server_dir below get the
        // same conversion.
        if ((getDd_install_dir() == null) || (getDd_install_dir().length() == 0)) {
          String tempString;
          if (beanExists("ddinstalldir")) {
            tempString = resolveString("$W(ddinstalldir.installLocation)");
            if (!tempString.equalsIgnoreCase("null"))
              setDd_install_dir(tempString.replace('\\', '/'));
            else
              setDd_install_dir(""); 
          }
          else {
            setDd_install_dir(""); 
          }
        }

        if ((getAs_instance_name() == null) || (getAs_instance_name().length() == 0)) {
          String tempString;
          if (beanExists("appServer")) {
            tempString = resolveString("$W(appServer.instance_name)");
            if (!tempString.equalsIgnoreCase("null"))
              setAs_instance_name(tempString);
            else
              setAs_instance_name(""); 
          }
          else {
            setAs_instance_name(""); 
          }
        }

        // base_dir comes from the first of weblogicPanel, websphere4Panel, websphere5Panel,
        // OraclePanel and jbossPanel that yields a value; each later panel is read only while the
        // field is still empty.
        if ((getBase_dir() == null) || (getBase_dir().length() == 0)) {
          String tempString;
          if (beanExists("weblogicPanel")) {
            tempString = resolveString("$W(weblogicPanel.base_dir)");
            if (!tempString.equalsIgnoreCase("null"))
              setBase_dir(tempString.replace('\\', '/'));
            else
              setBase_dir(""); 
          }
          else {
            setBase_dir(""); 
          }
        }

        if ((getBase_dir() == null) || (getBase_dir().length() == 0)) {
          String tempString;
          if (beanExists("websphere4Panel")) {
            tempString = resolveString("$W(websphere4Panel.base_dir)");
            if (!tempString.equalsIgnoreCase("null"))
              setBase_dir(tempString.replace('\\', '/'));
            else
              setBase_dir(""); 
          }
          else {
            setBase_dir(""); 
          }
        }

        if ((getBase_dir() == null) || (getBase_dir().length() == 0)) {
          String tempString;
          if (beanExists("websphere5Panel")) {
            tempString = resolveString("$W(websphere5Panel.base_dir)");
            if (!tempString.equalsIgnoreCase("null"))
              setBase_dir(tempString.replace('\\', '/'));
            else
              setBase_dir(""); 
          }
          else {
            setBase_dir(""); 
          }
        }

        if ((getBase_dir() == null) || (getBase_dir().length() == 0)) {
          String tempString;
          if (beanExists("OraclePanel")) {
            tempString = resolveString("$W(OraclePanel.base_dir)");
            if (!tempString.equalsIgnoreCase("null"))
              setBase_dir(tempString.replace('\\', '/'));
            else
              setBase_dir(""); 
          }
          else {
            setBase_dir(""); 
          }
        }

        if ((getBase_dir() == null) || (getBase_dir().length() == 0)) {
          String tempString;
          if (beanExists("jbossPanel")) {
            tempString = resolveString("$W(jbossPanel.base_dir)");
            if (!tempString.equalsIgnoreCase("null"))
              setBase_dir(tempString.replace('\\', '/'));
            else
              setBase_dir(""); 
          }
          else {
            setBase_dir(""); 
          }
        }

        // The start script is tried from weblogicPanel, then jbossPanel, then sapPanel, stopping
        // at the first non-empty value.
        if ((getStart_script() == null) || (getStart_script().length() == 0)) {
          String tempString;
          if (beanExists("weblogicPanel")) {
            tempString = resolveString("$W(weblogicPanel.start_script)");
            if (!tempString.equalsIgnoreCase("null"))
              setStart_script(tempString.replace('\\', '/'));
            else
              setStart_script(""); 
          }
          else {
            setStart_script(""); 
          }
        }

        if ((getStart_script() == null) || (getStart_script().length() == 0)) {
          String tempString;
          if (beanExists("jbossPanel")) {
            tempString = resolveString("$W(jbossPanel.start_script)");
            if (!tempString.equalsIgnoreCase("null"))
              setStart_script(tempString.replace('\\', '/'));
            else
              setStart_script(""); 
          }
          else {
            setStart_script(""); 
          }
        }

        if ((getStart_script() == null) || (getStart_script().length() == 0)) {
          String tempString;
          if (beanExists("sapPanel")) {
            tempString = resolveString("$W(sapPanel.start_script)");
            if (!tempString.equalsIgnoreCase("null"))
              setStart_script(tempString.replace('\\', '/'));
            else
              setStart_script(""); 
          }
          else {
            setStart_script(""); 
          }
        }

        // The app server directory tries websphere4Panel and then websphere5Panel; the instance
        // name below also tries OraclePanel after those two.
        if ((getApp_server_dir() == null) || (getApp_server_dir().length() == 0)) {
          String tempString;
          if (beanExists("websphere4Panel")) {
            tempString = resolveString("$W(websphere4Panel.app_server_dir)");
            if (!tempString.equalsIgnoreCase("null"))
              setApp_server_dir(tempString.replace('\\', '/'));
            else
              setApp_server_dir(""); 
          }
          else {
            setApp_server_dir(""); 
          }
        }

        if ((getApp_server_dir() == null) || (getApp_server_dir().length() == 0)) {
          String tempString;
          if (beanExists("websphere5Panel")) {
            tempString = resolveString("$W(websphere5Panel.app_server_dir)");
            if (!tempString.equalsIgnoreCase("null"))
              setApp_server_dir(tempString.replace('\\', '/'));
            else
              setApp_server_dir(""); 
          }
          else {
            setApp_server_dir(""); 
          }
        }

        if ((getApp_server_instance_name() == null) || (getApp_server_instance_name().length() == 0)) {
          String tempString;
          if (beanExists("websphere4Panel")) {
            tempString = resolveString("$W(websphere4Panel.app_server_instance_name)");
            if (!tempString.equalsIgnoreCase("null"))
              setApp_server_instance_name(tempString);
            else
              setApp_server_instance_name(""); 
          }
          else {
            setApp_server_instance_name(""); 
          }
        }

        if ((getApp_server_instance_name() == null) || (getApp_server_instance_name().length() == 0)) {
          String tempString;
          if (beanExists("websphere5Panel")) {
            tempString = resolveString("$W(websphere5Panel.app_server_instance_name)");
            if (!tempString.equalsIgnoreCase("null"))
              setApp_server_instance_name(tempString);
            else
              setApp_server_instance_name(""); 
          }
          else {
            setApp_server_instance_name(""); 
          }
        }

        if ((getApp_server_instance_name() == null) || (getApp_server_instance_name().length() == 0)) {
          String tempString;
          if (beanExists("OraclePanel")) {
            tempString = resolveString("$W(OraclePanel.app_server_instance_name)");
            if (!tempString.equalsIgnoreCase("null"))
              setApp_server_instance_name(tempString);
            else
              setApp_server_instance_name(""); 
          }
          else {
            setApp_server_instance_name(""); 
          }
        }

        // The cell and node names are read only from websphere5Panel.
        if ((getCell_name() == null) || (getCell_name().length() == 0)) {
          String tempString;
          if (beanExists("websphere5Panel")) {
            tempString = resolveString("$W(websphere5Panel.cell_name)");
            if (!tempString.equalsIgnoreCase("null"))
              setCell_name(tempString);
            else
              setCell_name(""); 
          }
          else {
            setCell_name(""); 
          }
        }

        if ((getNode_name() == null) || (getNode_name().length() == 0)) {
          String tempString;
          if (beanExists("websphere5Panel")) {
            tempString = resolveString("$W(websphere5Panel.node_name)");
            if (!tempString.equalsIgnoreCase("null"))
              setNode_name(tempString);
            else
              setNode_name(""); 
          }
          else {
            setNode_name(""); 
          }
        }

        // Existence is tested on websphere5Panel, but the value is read from asappname.asname.
        if ((getApp_server_name() == null) || (getApp_server_name().length() == 0)) {
          String tempString;
          if (beanExists("websphere5Panel")) {
            tempString = resolveString("$W(asappname.asname)");
            if (!tempString.equalsIgnoreCase("null"))
              setApp_server_name(tempString);
            else
              setApp_server_name(""); 
          }
          else {
            setApp_server_name(""); 
          }
        }

        // The JMX monitoring flag and the WebLogic jar come from DDAgentsConfWeblogicPanel.
        if ((getMonitorjmx() == null) || (getMonitorjmx().length() == 0)) {
          String tempString;
          if (beanExists("DDAgentsConfWeblogicPanel")) {
            tempString = resolveString("$W(DDAgentsConfWeblogicPanel.monitorjmx)");
            if (!tempString.equalsIgnoreCase("null"))
              setMonitorjmx(tempString);
            else
              setMonitorjmx(""); 
          }
          else {
            setMonitorjmx(""); 
          }
        }

        if ((getWeblogicjar() == null) || (getWeblogicjar().length() == 0)) {
          String tempString;
          if (beanExists("DDAgentsConfWeblogicPanel")) {
            tempString = resolveString("$W(DDAgentsConfWeblogicPanel.weblogicjar)");
            if (!tempString.equalsIgnoreCase("null"))
              setWeblogicjar(tempString);
            else
              setWeblogicjar(""); 
          }
          else {
            setWeblogicjar(""); 
          }
        }

        // This is a second source for the license key and is reached on any OS while the key is
        // still blank. The TLO key was decided above and is not recomputed from a value found
        // here.
        if ((getLicensekey() == null) || (getLicensekey().length() == 0)) {
          String tempString;
          if (beanExists("DDAgentsConfPanel")) {
            tempString = resolveString("$W(DDAgentsConfPanel.licenseKey)");
            if (!tempString.equalsIgnoreCase("null"))
              setLicensekey(tempString);
            else
              setLicensekey(""); 
          }
          else {
            setLicensekey(""); 
          }
        }

        // The server and port come from DDAgentsConfPanel, the same bean as the license key above.
        if ((getDeepdiagnosticsserver() == null) || (getDeepdiagnosticsserver().length() == 0)) {
          String tempString;
          if (beanExists("DDAgentsConfPanel")) {
            tempString = resolveString("$W(DDAgentsConfPanel.deepdiagnosticsserver)");
            if (!tempString.equalsIgnoreCase("null"))
              setDeepdiagnosticsserver(tempString);
            else
              setDeepdiagnosticsserver(""); 
          }
          else {
            setDeepdiagnosticsserver(""); 
          }
        }

        if ((getDeepdiagnosticsport() == null) || (getDeepdiagnosticsport().length() == 0)) {
          String tempString;
          if (beanExists("DDAgentsConfPanel")) {
            tempString = resolveString("$W(DDAgentsConfPanel.deepdiagnosticsport)");
            if (!tempString.equalsIgnoreCase("null"))
              setDeepdiagnosticsport(tempString);
            else
              setDeepdiagnosticsport(""); 
          }
          else {
            setDeepdiagnosticsport(""); 
          }
        }

        // The QC and AR admin passwords come from beans named after them; the property dump below
        // masks both when they are non-empty.
        if ((getQcadminpassword() == null) || (getQcadminpassword().length() == 0)) {
          String tempString;
          if (beanExists("QCAdminPassword")) {
            tempString = resolveString("$W(QCAdminPassword.password)");
            if (!tempString.equalsIgnoreCase("null"))
              setQcadminpassword(tempString);
            else
              setQcadminpassword(""); 
          }
          else {
            setQcadminpassword(""); 
          }
        }

        if ((getAradminpassword() == null) || (getAradminpassword().length() == 0)) {
          String tempString;
          if (beanExists("ARAdminPassword")) {
            tempString = resolveString("$W(ARAdminPassword.password)");
            if (!tempString.equalsIgnoreCase("null"))
              setAradminpassword(tempString);
            else
              setAradminpassword(""); 
          }
          else {
            setAradminpassword(""); 
          }
        }

        // The UNC lookup has its own try, so a failure is logged as a warning without ending the
        // pass. getUNCProductDir itself already falls back to the plain install path.
        try {
          setUncproductdir(getUNCProductDir());
        } catch (Exception e) {
          InstallUtils.logEvent(this, "WRN", "execute", e.getMessage(), null);
        }
      }
      catch (Exception e)
      {
        // Any other exception ends the defaulting pass at that step; fields not yet reached keep
        // their previous values, which may be null.
        InstallUtils.logEvent(this, "ERR", "execute", e.getMessage(), e);
      }
    try
    {
      // The product tree is loaded from /product.xml with only the active and displayName
      // attributes, the two read in the loop below.
      ProductService pservice = (ProductService)getService("productService");
      String[] attrList = { "active", "displayName" };
      ProductTree tree = pservice.getSoftwareObjectTree("/product.xml", attrList);
      InstallUtils.logEvent(this, "DBG", "execute", "========================================", null);
      InstallUtils.logEvent(this, "DBG", "execute", "==== Listing features install state ====", null);

      // The loop starts at getNext(begin()) and stops at end(), so the iterator's begin position
      // is not itself visited.
      ProductTreeIterator i = ProductTreeIteratorFactory.createFeatureIterator(tree.getRoot());

      for (ProductBean o = i.getNext(i.begin()); o != i.end(); o = i.getNext(o))
      {
        if ((o instanceof ProductFeature))
        {
          ProductFeature f = (ProductFeature)o;
          String fname = f.getDisplayName();
          // Names containing a space are quoted, so a feature called My Feature is logged as "My
          // Feature".active=true.
          InstallUtils.logEvent(this, "DBG", "execute", (fname.indexOf(" ") > -1 ? new StringBuffer().append("\"").append(fname).append("\"").toString() : fname) + ".active=" + (f.isActive() ? "true" : "false"), null);
        }
      }

      // A second walk over all software objects counts only ProductComponent instances into
      // numberofcomponents.
      ProductTreeIterator i2 = ProductTreeIteratorFactory.createSoftwareObjectIterator(tree.getRoot());

      for (ProductBean o2 = i2.getNext(i2.begin()); o2 != i2.end(); o2 = i2.getNext(o2))
      {
        if ((o2 instanceof ProductComponent)) {
          this.numberofcomponents += 1;
        }
      }
    }
    catch (Exception e) {
      InstallUtils.logEvent(this, "ERR", "execute", new StringBuffer().append("Error logging features install state. ").append(e.getMessage()).toString(), e);
    }

    try
    {
      // Dumps every property name in getPropertyList order, reading each value back through
      // $W(properties.<lower-case name>) rather than through this class's getters.
      String[] props = getPropertyList();
      InstallUtils.logEvent(this, "DBG", "execute", new StringBuffer().append("====").append(resolveString(" $P(displayName)")).append(" properties list ====").toString(), null);

      for (int i2 = 0; i2 < props.length; i2++) {
        // A value is masked as ***** only for Inst_UserPassword, ActuateUserPass, QCAdminPassword
        // and ARAdminPassword, and only when it resolves to non-empty text. An empty password, and
        // every other property, is logged with its resolved value.
        if (((props[i2].equalsIgnoreCase("Inst_UserPassword")) && (resolveString(new StringBuffer().append("$W(properties.").append(props[i2].toLowerCase()).append(")").toString()).length() > 0)) || (
          (props[i2].equalsIgnoreCase("ActuateUserPass")) && (resolveString(new StringBuffer().append("$W(properties.").append(props[i2].toLowerCase()).append(")").toString()).length() > 0)) || (
          (props[i2].equalsIgnoreCase("QCAdminPassword")) && (resolveString(new StringBuffer().append("$W(properties.").append(props[i2].toLowerCase()).append(")").toString()).length() > 0)) || (
          (props[i2].equalsIgnoreCase("ARAdminPassword")) && (resolveString(new StringBuffer().append("$W(properties.").append(props[i2].toLowerCase()).append(")").toString()).length() > 0)))
          InstallUtils.logEvent(this, "DBG", "execute", new StringBuffer().append(props[i2]).append(": *****").toString(), null);
        else {
          InstallUtils.logEvent(this, "DBG", "execute", new StringBuffer().append(props[i2]).append(": ").append(resolveString(new StringBuffer().append("$W(properties.").append(props[i2].toLowerCase()).append(")").toString())).toString(), null);
        }
      }

      InstallUtils.logEvent(this, "DBG", "execute", "========================================", null);
    } catch (Exception e) {
      InstallUtils.logEvent(this, "ERR", "execute", new StringBuffer().append("Error logging properties. ").append(e.getMessage()).toString(), e);
    }
  }

  public void setOpal_host(String opal_host)
  {
    this.opal_host = opal_host;
  }

  public void setOpal_port(String opal_port) {
    this.opal_port = opal_port;
  }

  public void setOpal_protocol(String opal_protocol) {
    this.opal_protocol = opal_protocol;
  }

  public String getOpal_port() {
    return this.opal_port;
  }

  public String getOpal_host() {
    return this.opal_host;
  }

  public String getOpal_protocol() {
    return this.opal_protocol;
  }

  public void setApplication(String s) {
    this.application = s;
  }

  public String getApplication() {
    return this.application;
  }

  public void setIplanethomedir(String s) {
    this.iplanethomedir = s;
  }

  public void setJ2fconfigfile(String s) {
    this.j2fconfigfile = s;
  }

  public String getIplanethomedir() {
    return this.iplanethomedir;
  }

  public String getJ2fconfigfile() {
    return this.j2fconfigfile;
  }

  public void setIplanetconfigdir(String s) {
    this.iplanetconfigdir = s;
  }

  public String getIplanetconfigdir() {
    return this.iplanetconfigdir;
  }

  public String getIplanetservernamevalue() {
    return this.iplanetservernamevalue;
  }

  public void setIplanetservernamevalue(String s) {
    this.iplanetservernamevalue = s;
  }

  public void setIplanetadminaddressvalue(String s) {
    this.iplanetadminaddressvalue = s;
  }

  public String getIplanetadminaddressvalue() {
    return this.iplanetadminaddressvalue;
  }

  public void setTopazwebservertype(String s) {
    this.topazwebservertype = s;
  }

  public String getTopazwebservertype() {
    return this.topazwebservertype;
  }

  /**
   * Stores one path element taken from the given directory rather than the whole path, and an
   * empty input stores empty.
   */
  public void setIplanetvirtualserverid(String s) {
    if (s.length() == 0) {
      this.iplanetvirtualserverid = "";
      return;
    }
    // A leading separator causes both the first and the last character to be dropped, which suits
    // a path that also ends in a separator: /opt/web/inst1/config/ becomes opt/web/inst1/config.
    if (s.startsWith(this.fs)) {
      s = s.substring(1, s.length() - 1);
    }
    // Takes the next-to-last element of the path
    StringTokenizer st = new StringTokenizer(s, this.fs, false);
    int c = st.countTokens();
    // The loop runs one fewer time than the token count: tokens opt, web, inst1, config (count 4)
    // leave inst1 in the field. With a single token the loop doesn't run and the earlier value is
    // kept.
    for (int i = 0; i < c - 1; i++)
       this.iplanetvirtualserverid = st.nextToken();
  }

  public String getIplanetvirtualserverid() {
    return this.iplanetvirtualserverid;
  }

  public void setOraclehome(String s) {
    this.oraclehome = s;
  }

  public String getOraclehome() {
    return this.oraclehome;
  }

  public void setProductname(String s) {
    this.productname = s;
  }

  public String getProductname() {
    return this.productname;
  }

  public void setProductversion(String s) {
    this.productversion = s;
  }

  public String getProductversion() {
    return this.productversion;
  }

  public void setProductbuildversion(String s) {
    this.productbuildversion = s;
  }

  public String getProductbuildversion() {
    return this.productbuildversion;
  }

  /**
   * On Windows forward slashes are turned into backslashes, so C:/Apps/X is stored as C:\Apps\X;
   * other systems store the text as given.
   */
  public void setProductdir(String s) {
    if (SystemService.isWindows())
      this.productdir = s.replace('/', '\\');
    else
      this.productdir = s;
  }

  public String getProductdir() {
    return this.productdir;
  }

  public void setLicensekey(String s) {
    this.licensekey = s;
  }

  public String getLicensekey() {
    return this.licensekey;
  }

  public void setTlo_lickey(String s) {
    this.tlo_lickey = s;
  }

  public String getTlo_lickey() {
    return this.tlo_lickey;
  }

  public void setUrlvalue(String s) {
    this.urlvalue = s;
  }

  public String getUrlvalue() {
    return this.urlvalue;
  }

  public void setApachenwdomainvalue(String s) {
    this.apachenwdomainvalue = s;
  }

  public String getApachenwdomainvalue() {
    return this.apachenwdomainvalue;
  }

  public void setApacheservernamevalue(String s) {
    this.apacheservernamevalue = s;
  }

  public String getApacheservernamevalue() {
    return this.apacheservernamevalue;
  }

  public void setApacheadminaddressvalue(String s) {
    this.apacheadminaddressvalue = s;
  }

  public String getApacheadminaddressvalue() {
    return this.apacheadminaddressvalue;
  }

  public void setApacheportnumvalue(String s) {
    this.apacheportnumvalue = s;
  }

  public String getApacheportnumvalue() {
    return this.apacheportnumvalue;
  }

  public void setRegistrationname(String s) {
    this.registrationname = s;
  }

  public String getRegistrationname() {
    return this.registrationname;
  }

  public void setRegistrationcompany(String s) {
    this.registrationcompany = s;
  }

  public String getRegistrationcompany() {
    return this.registrationcompany;
  }

  public void setRegistrationmaintenancenumber(String s) {
    this.registrationmaintenancenumber = s;
  }

  public String getRegistrationmaintenancenumber() {
    return this.registrationmaintenancenumber;
  }

  public void setSmtpservervalue(String s) {
    this.smtpservervalue = s;
  }

  public String getSmtpservervalue() {
    return this.smtpservervalue;
  }

  public void setSmtpsendername(String s) {
    this.smtpsendername = s;
  }

  public String getSmtpsendername() {
    return this.smtpsendername;
  }

  public void setTopazusername(String s) {
    this.topazusername = s;
  }

  public String getTopazusername() {
    return this.topazusername;
  }

  public void setTopazusergroup(String s) {
    this.topazusergroup = s;
  }

  public String getTopazusergroup() {
    return this.topazusergroup;
  }

  public void setTnsadmindir(String s) {
    this.tnsadmindir = s;
  }

  public String getTnsadmindir() {
    return this.tnsadmindir;
  }

  public void setSupportdir(String s) {
    this.supportdir = s;
  }

  public String getSupportdir() {
    return this.supportdir;
  }

  /**
   * Stores a flag rather than the given text: iis in any case gives 1, and every other string,
   * including Apache or empty, gives 0. setIisUsers compares the stored value with 1.
   */
  public void setIsiis(String s) {
    if (s.equalsIgnoreCase("iis"))
      this.isiis = "1";
    else
      this.isiis = "0";
  }

  public String getIsiis()
  {
    return this.isiis;
  }

  public void setIisversion(String s) {
    this.iisversion = s;
  }

  public String getIisversion() {
    return this.iisversion;
  }

  public void setIiswebsite(String s) {
    this.iiswebsite = s;
  }

  public String getIiswebsite() {
    return this.iiswebsite;
  }

  public void setAgenthostname(String s) {
    this.agenthostname = s;
  }

  public String getAgenthostname() {
    return this.agenthostname;
  }

  public void setAgenthostlocation(String s) {
    this.agenthostlocation = s;
  }

  public String getAgenthostlocation() {
    return this.agenthostlocation;
  }

  public void setProductdatadir(String s) {
    this.productdatadir = s;
  }

  public String getProductdatadir() {
    return this.productdatadir;
  }

  public void setInst_machinename(String s) {
    this.inst_machinename = s;
  }

  public String getInst_machinename() {
    return this.inst_machinename;
  }

  public void setInst_username(String s) {
    this.inst_username = s;
  }

  public String getInst_username() {
    return this.inst_username;
  }

  public void setMachinenamevalue(String s) {
    this.machinenamevalue = s;
  }

  public String getMachinenamevalue() {
    return this.machinenamevalue;
  }

  public void setTopaz_agent_ctrl_site1_jobpoll(String s) {
    this.topaz_agent_ctrl_site1_jobpoll = s;
  }

  public String getTopaz_agent_ctrl_site1_jobpoll() {
    return this.topaz_agent_ctrl_site1_jobpoll;
  }

  public void setTopaz_agent_ctrl_site1_hostlocation(String s) {
    this.topaz_agent_ctrl_site1_hostlocation = s;
  }

  public String getTopaz_agent_ctrl_site1_hostlocation() {
    return this.topaz_agent_ctrl_site1_hostlocation;
  }

  public void setTopaz_agent_ctrl_site1_siteurl(String s) {
    this.topaz_agent_ctrl_site1_siteurl = s;
  }

  public String getTopaz_agent_ctrl_site1_siteurl() {
    return this.topaz_agent_ctrl_site1_siteurl;
  }

  public void setTopaz_agent_ctrl_site1_hostname(String s) {
    this.topaz_agent_ctrl_site1_hostname = s;
  }

  public String getTopaz_agent_ctrl_site1_hostname() {
    return this.topaz_agent_ctrl_site1_hostname;
  }

  public void setTopaz_agent_ctrl_general_path(String s) {
    this.topaz_agent_ctrl_general_path = s;
  }

  public String getTopaz_agent_ctrl_general_path() {
    return this.topaz_agent_ctrl_general_path;
  }

  public void setTopaz_agent_ctrl_general_workspace(String s) {
    this.topaz_agent_ctrl_general_workspace = s;
  }

  public String getTopaz_agent_ctrl_general_workspace() {
    return this.topaz_agent_ctrl_general_workspace;
  }

  public void setAgent_general_tasktimeoutminutes(String s) {
    this.agent_general_tasktimeoutminutes = s;
  }

  public String getAgent_general_tasktimeoutminutes() {
    return this.agent_general_tasktimeoutminutes;
  }

  public void setAgent_profiledistribution_factor(String s) {
    this.agent_profiledistribution_factor = s;
  }

  public String getAgent_profiledistribution_factor() {
    return this.agent_profiledistribution_factor;
  }

  public void setTopaz_data_server_pcbd_policy(String s) {
    this.topaz_data_server_pcbd_policy = s;
  }

  public String getTopaz_data_server_pcbd_policy() {
    return this.topaz_data_server_pcbd_policy;
  }

  public void setTopaz_data_server_pcbd_runnum(String s) {
    this.topaz_data_server_pcbd_runnum = s;
  }

  public String getTopaz_data_server_pcbd_runnum() {
    return this.topaz_data_server_pcbd_runnum;
  }

  public void setPort(String s) {
    this.port = s;
  }

  public String getPort() {
    return this.port;
  }

  public void setAdminemail(String s) {
    this.adminemail = s;
  }

  public String getAdminemail() {
    return this.adminemail;
  }

  public void setHostipvalue(String s) {
    this.hostipvalue = s;
  }

  public String getHostipvalue() {
    return this.hostipvalue;
  }

  public String getServicename() {
    return this.servicename;
  }

  public void setServicename(String s) {
    this.servicename = s;
  }

  public void setUrlprotocol(String s) {
    this.urlprotocol = s;
  }

  public String getUrlprotocol() {
    return this.urlprotocol;
  }

  public void setUrlhost(String s) {
    this.urlhost = s;
  }

  public String getUrlhost() {
    return this.urlhost;
  }

  public void setUrlport(String s) {
    this.urlport = s;
  }

  public String getUrlport() {
    return this.urlport;
  }

  public void setTopazwebserver(String s) {
    this.topazwebserver = s;
  }

  public String getTopazwebserver() {
    return this.topazwebserver;
  }

  public void setIis_iusr(String s) {
    this.iis_iusr = s;
  }

  public String getIis_iusr() {
    return this.iis_iusr;
  }

  public void setIis_iwam(String s) {
    this.iis_iwam = s;
  }

  public String getIis_iwam() {
    return this.iis_iwam;
  }

  public void setProductdrive(String s) {
    this.productdrive = s;
  }

  public String getProductdrive() {
    return this.productdrive;
  }

  public void setWindisk(String s) {
    this.windisk = s;
  }

  public String getWindisk() {
    return this.windisk;
  }

  public void setWinsysdisk(String s) {
    this.winsysdisk = s;
  }

  public String getWinsysdisk() {
    return this.winsysdisk;
  }

  public void setUncproductdir(String s) {
    this.uncproductdir = s;
  }

  public String getUncproductdir() {
    return this.uncproductdir;
  }

  /**
   * Returns the install location with its drive letter replaced by that drive's UNC root on
   * Windows, and the plain install location on other systems.
   */
  private String getUNCProductDir() {
    try {
      String prodDir = resolveString("$PATH($P(installLocation))");
      if (!SystemService.isWindows()) {
        return prodDir;
      }
      // The path is split after the first two characters, so X:\apps\prod gives drive X: and path
      // \apps\prod. The drive is mapped by IsmpWin32Tools.getUNCPath and the rest is appended to
      // its result.
      String drive = prodDir.substring(0, 2);
      String path = prodDir.substring(2, prodDir.length());
      String uncDir = IsmpWin32Tools.getUNCPath(drive);
      InstallUtils.logEvent(this, "DBG", "getUNCProductDir", new StringBuffer().append("UNC path found for ").append(resolveString("$P(installLocation)")).append(" is ").append(uncDir).append(path).toString(), null);
      return uncDir + path;
    }
    catch (Exception e) {
      InstallUtils.logEvent(this, "DBG", "getUNCProductDir", new StringBuffer().append("exception was thrown with message: ").append(e.getMessage()).toString(), e); }
    // When anything in the lookup throws, the unmapped install location is returned, so the caller
    // always gets a path string back.
    return resolveString("$PATH($P(installLocation))");
  }

  public void setJavaproductdir(String s)
  {
    this.javaproductdir = s;
  }

  public String getJavaproductdir() {
    return this.javaproductdir;
  }

  /**
   * Returns the install location with backslashes turned into forward slashes, and on an exception
   * the unconverted location.
   */
  private String getJavaProductDir() {
    try {
      String prodDir = resolveString("$PATH($P(installLocation))");
      return prodDir.replace('\\', '/');
    }
    catch (Exception e) {
      InstallUtils.logEvent(this, "ERR", "getJavaProductDir", e.getMessage(), e);
    }
    return resolveString("$PATH($P(installLocation))");
  }

  public void setMediator_host(String s)
  {
    this.mediator_host = s;
  }

  public String getMediator_host() {
    return this.mediator_host;
  }

  public void setMediator_port(String s) {
    this.mediator_port = s;
  }

  public String getMediator_port() {
    return this.mediator_port;
  }

  public void setCommanderhost(String s) {
    this.commanderhost = s;
  }

  public String getCommanderhost() {
    return this.commanderhost;
  }

  public void setCommanderport(String s) {
    this.commanderport = s;
  }

  public String getCommanderport() {
    return this.commanderport;
  }

  public void setProbelanid(String s) {
    this.probelanid = s;
  }

  public void setMediatorlanid(String s) {
    this.mediatorlanid = s;
  }

  public String getProbelanid() {
    return this.probelanid;
  }

  public String getMediatorlanid() {
    return this.mediatorlanid;
  }

  public void setMediatorcustomername(String s) {
    this.mediatorcustomername = s;
  }

  public String getMediatorcustomername() {
    return this.mediatorcustomername;
  }

  public void setR15compatible(String s) {
    this.r15compatible = s;
  }

  public String getR15compatible() {
    return this.r15compatible;
  }

  public void setProbename(String s) {
    this.probename = s;
  }

  public String getProbename() {
    return this.probename;
  }

  public void setProbetimeserverhost(String s) {
    this.probetimeserverhost = s;
  }

  public String getProbetimeserverhost() {
    return this.probetimeserverhost;
  }

  public void setProbeactiveproducts(String s) {
    this.probeactiveproducts = s;
  }

  public String getProbeactiveproducts() {
    return this.probeactiveproducts;
  }

  public void setFull_java_exe_path(String s) {
    this.full_java_exe_path = s;
  }

  public String getFull_java_exe_path() {
    return this.full_java_exe_path;
  }

  public void setBpm_admin_user(String s) {
    this.bpm_admin_user = s;
  }

  public String getBpm_admin_user() {
    return this.bpm_admin_user;
  }

  public void setUnique_instance_name(String s) {
    this.unique_instance_name = s;
  }

  public String getUnique_instance_name() {
    return this.unique_instance_name;
  }

  public void setWindir(String s) {
    this.windir = s;
  }

  public String getWindir() {
    return this.windir;
  }

  public void setWinsysdir(String s) {
    this.winsysdir = s;
  }

  public String getWinsysdir() {
    return this.winsysdir;
  }

  public void setWinsys(String s) {
    this.winsys = s;
  }

  public String getWinsys() {
    return this.winsys;
  }

  public void setActuatelickey(String s) {
    this.actuatelickey = s;
  }

  public String getActuatelickey() {
    return this.actuatelickey;
  }

  public void setActuateusername(String s) {
    this.actuateusername = s;
  }

  public String getActuateusername() {
    return this.actuateusername;
  }

  public void setActuateuserpass(String s) {
    this.actuateuserpass = s;
  }

  public String getActuateuserpass() {
    return this.actuateuserpass;
  }

  public void setLocalhostname(String s) {
    this.localhostname = s;
  }

  public String getLocalhostname() {
    return this.localhostname;
  }

  public void setActuatepmdportnumber(String s) {
    this.actuatepmdportnumber = s;
  }

  public String getActuatepmdportnumber() {
    return this.actuatepmdportnumber;
  }

  public void setActuaterepsvrportnumber(String s) {
    this.actuaterepsvrportnumber = s;
  }

  public String getActuaterepsvrportnumber() {
    return this.actuaterepsvrportnumber;
  }

  public void setJbossinstdir(String s) {
    this.jbossinstdir = s;
  }

  public String getJbossinstdir() {
    return this.jbossinstdir;
  }

  public void setActuatelocale(String s) {
    this.actuatelocale = s;
  }

  public String getActuatelocale() {
    return this.actuatelocale;
  }

  public void setActuatetimezone(String s) {
    this.actuatetimezone = s;
  }

  public String getActuatetimezone() {
    return this.actuatetimezone;
  }

  public void setActuatelocaleindex(String s) {
    this.actuatelocaleindex = s;
  }

  public String getActuatelocaleindex() {
    return this.actuatelocaleindex;
  }

  public void setActuatetimezoneindex(String s) {
    this.actuatetimezoneindex = s;
  }

  public String getActuatetimezoneindex() {
    return this.actuatetimezoneindex;
  }

  public void setTdinstdir(String s) {
    this.tdinstdir = s;
  }

  public String getTdinstdir() {
    return this.tdinstdir;
  }

  public void setSiteadminrepositorypath(String s) {
    this.siteadminrepositorypath = s;
  }

  public String getSiteadminrepositorypath() {
    return this.siteadminrepositorypath;
  }

  public void setTdhostname(String s) {
    this.tdhostname = s;
  }

  public String getTdhostname() {
    return this.tdhostname;
  }

  public void setTdport(String s) {
    this.tdport = s;
  }

  public String getTdport() {
    return this.tdport;
  }

  public void setTdappserver(String s) {
    this.tdappserver = s;
  }

  public String getTdappserver() {
    return this.tdappserver;
  }

  public void setActuatetomcatport(String s) {
    this.actuatetomcatport = s;
  }

  public String getActuatetomcatport() {
    return this.actuatetomcatport;
  }

  public void setInst_userpassword(String s) {
    this.inst_userpassword = s;
  }

  public String getInst_userpassword() {
    return this.inst_userpassword;
  }

  public void setInst_encryptedpassword(String s) {
    this.inst_encryptedpassword = s;
  }

  public String getInst_encryptedpassword() {
    return this.inst_encryptedpassword;
  }

  public void setInst_domainname(String s) {
    this.inst_domainname = s;
  }

  public String getInst_domainname() {
    return this.inst_domainname;
  }

  public void setTopazagentserverurl(String s) {
    this.topazagentserverurl = s;
  }

  public String getTopazagentserverurl() {
    return this.topazagentserverurl;
  }

  public void setNumberofcomponents(int c) {
    this.numberofcomponents = c;
  }

  public int getNumberofcomponents() {
    return this.numberofcomponents;
  }

  public void setPhysicalmemorysize(String s) {
    this.physicalmemorysize = s;
  }

  public String getPhysicalmemorysize() {
    return this.physicalmemorysize;
  }

  public void setDd_install_dir(String s) {
    this.dd_install_dir = s;
  }

  public String getDd_install_dir() {
    return this.dd_install_dir;
  }

  public void setAs_instance_name(String s) {
    this.as_instance_name = s;
  }

  public String getAs_instance_name() {
    return this.as_instance_name;
  }

  public void setBase_dir(String s) {
    this.base_dir = s;
  }

  public String getBase_dir() {
    return this.base_dir;
  }

  public void setStart_script(String s) {
    this.start_script = s;
  }

  public String getStart_script() {
    return this.start_script;
  }

  public void setApp_server_dir(String s) {
    this.app_server_dir = s;
  }

  public String getApp_server_dir() {
    return this.app_server_dir;
  }

  public void setApp_server_instance_name(String s) {
    this.app_server_instance_name = s;
  }

  public String getApp_server_instance_name() {
    return this.app_server_instance_name;
  }

  public void setCell_name(String s) {
    this.cell_name = s;
  }

  public String getCell_name() {
    return this.cell_name;
  }

  public void setNode_name(String s) {
    this.node_name = s;
  }

  public String getNode_name() {
    return this.node_name;
  }

  public void setApp_server_name(String s) {
    this.app_server_name = s;
  }

  public String getApp_server_name() {
    return this.app_server_name;
  }

  public void setMonitorjmx(String s) {
    this.monitorjmx = s;
  }

  public String getMonitorjmx() {
    return this.monitorjmx;
  }

  public void setWeblogicjar(String s) {
    this.weblogicjar = s;
  }

  public String getWeblogicjar() {
    return this.weblogicjar;
  }

  public void setDeepdiagnosticsserver(String s) {
    this.deepdiagnosticsserver = s;
  }

  public String getDeepdiagnosticsserver() {
    return this.deepdiagnosticsserver;
  }

  public void setDeepdiagnosticsport(String s) {
    this.deepdiagnosticsport = s;
  }

  public String getDeepdiagnosticsport() {
    return this.deepdiagnosticsport;
  }

  public void setQcadminpassword(String qcadminpassword) {
    this.qcadminpassword = qcadminpassword;
  }

  public String getQcadminpassword() {
    return this.qcadminpassword;
  }

  public void setAradminpassword(String aradminpassword) {
    this.aradminpassword = aradminpassword;
  }

  public String getAradminpassword() {
    return this.aradminpassword;
  }

  /**
   * A bean counts as existing when the wizard tree finds a bean with that exact name; every panel
   * lookup in execute is gated on this check.
   */
  private boolean beanExists(String beanName)
  {
    return getWizardTree().findWizardBean(beanName) != null;
  }

  /**
   * Returns the key unchanged unless it contains TEMPORARY, matched case-sensitively. In that case
   * a space and a date string, each of whose first ten characters is shifted up, are appended.
   */
  private String fixLicenseKey(String licenseKey)
  {
    String modKey = licenseKey;
    String tmp = "";
    if (licenseKey.indexOf("TEMPORARY") > -1) {
      try {
        Calendar now = Calendar.getInstance();

        // Builds year\MM\DD from the Calendar fields YEAR, MONTH and DAY_OF_MONTH. MONTH is
        // zero-based, hence the +1, and fixString pads month and day to two digits, so a
        // four-digit year gives exactly ten characters.
        String str = now.get(1) + "\\" + fixString(new StringBuffer().append("").append(now.get(2) + 1).toString()) + "\\" + fixString(new StringBuffer().append("").append(now.get(5)).toString());

        // Encode the current date by shifting its first ten characters
        char[] chars = str.toCharArray();

        // Character i is shifted up by 2*i+1, so the first moves by 1 and the tenth by 19; a digit
        // 0 in the tenth position becomes C. The loop needs at least ten characters.
        for (int i = 0; i < 10; i++) {
          chars[i] = (char)(chars[i] + 2 * i + 1);
        }
        for (int i = 0; i < chars.length; i++)
          tmp = tmp + chars[i];
      } catch (Exception e) {
        InstallUtils.logEvent(this, "ERR", "fixLicenseKey", e.getMessage(), e);
      }
      // If an exception was caught before tmp was filled, the result is the key followed by a
      // single space.
      modKey = licenseKey + " " + tmp;
    }

    return modKey;
  }

  /**
   * Pads a one-character string with a leading zero, so 7 becomes 07 and an empty string becomes
   * 0; two or more characters are returned unchanged.
   */
  private static String fixString(String inString)
  {
    if (inString.length() < 2) {
      return "0" + inString;
    }
    return inString;
  }

  /**
   * Returns the local host address as text, or an empty string if the lookup throws.
   */
  private String getMachineIp() {
    String localIp = "";
    try {
      localIp = InetAddress.getLocalHost().getHostAddress();
    } catch (Exception e) {
      InstallUtils.logEvent(this, "ERR", "getMachineIp", e.getMessage(), e); }
    return localIp;
  }

  /**
   * Returns the local host name, or an empty string if the lookup throws; execute uses it for the
   * URL host and the agent server URL fallback.
   */
  private String getFullHostName() {
    String fullName = "";
    try {
      fullName = InetAddress.getLocalHost().getHostName();
    } catch (Exception e) {
      InstallUtils.logEvent(this, "ERR", "getFullHostName", e.getMessage(), e); }
    return fullName;
  }

  /**
   * Performs the same lookup as getFullHostName and differs only in the method name written to the
   * log; it supplies the machine-name, domain and local host fallbacks.
   */
  private String getCurrentMachineName() {
    String machineName = "";
    try {
      machineName = InetAddress.getLocalHost().getHostName();
    } catch (Exception e) {
      InstallUtils.logEvent(this, "ERR", "getCurrentMachineName", e.getMessage(), e); }
    return machineName;
  }

  /**
   * Reads the key property of the /product.xml product bean and returns its formatted version, or
   * null if any step throws.
   */
  private String getProdVer() {
    String version = null;
    try {
      ProductService pservice = (ProductService)getService("productService");
      SoftwareObjectKey key = (SoftwareObjectKey)pservice.getProductBeanProperty("/product.xml", null, "key");

      version = key.getVersion().getFormatted();
    } catch (Exception e) {
      InstallUtils.logEvent(this, "ERR", "getProdVer", e.getMessage(), e); }
    return version;
  }

  /**
   * Runs the IIS batch file from the resources bean to write the account names into iisUsers.txt,
   * then reads them back. Nothing is run unless the resources bean exists and isiis is 1, and in
   * that case both fields are cleared instead.
   */
  private void setIisUsers(WizardBeanEvent event) {
    if ((beanExists("resources")) && ("1".equals(getIsiis())))
    {
      String[] users = new String[0];
      String filename = resolveString("$W(resources.pwd)") + "/iisUsers.txt";

      // The arguments are the batch file, the resources directory, the queryUsers action and the
      // output file name; the resulting file is expected in the resources directory, which is
      // where filename points.
      RuntimeLib.executeCommandLine(this, event, new String[] { resolveString("$W(resources.iisbatchfile)"), resolveString("$W(resources.pwd)"), "queryUsers", "iisUsers.txt" }, false, false);
      try
      {
        FileService fservice = (FileService)getService("fileService");

        // If the file is missing, an error is logged and users stays empty, so both account fields
        // end up empty.
        if (fservice.fileExists(filename))
          users = fservice.readAsciiFile(filename);
        else {
          InstallUtils.logEvent(this, "ERR", "setIisUsers", new StringBuffer().append("Could not find file ").append(filename).toString(), null);
        }

        // The first line of the file becomes iis_iusr and the second iis_iwam; a file with fewer
        // lines leaves the missing ones empty.
        setIis_iusr((beanExists("resources")) && (users.length > 0) ? users[0] : "");

        setIis_iwam((beanExists("resources")) && (users.length > 1) ? users[1] : "");
      }
      catch (ServiceException se)
      {
        // A service failure while checking or reading the file is logged and leaves both fields as
        // they were.
        InstallUtils.logEvent(this, "ERR", "setIisUsers", se.getMessage(), se);
      }
    }
    else
    {
      setIis_iusr("");

      setIis_iwam("");
    }
  }

  /**
   * Returns the IIS major version read from the registry as text, or an empty string on
   * non-Windows systems, when the key or value is missing, or when the registry service fails.
   */
  private String getLocalIISVersion()
  {
    String version = "";
    if (!SystemService.isWindows()) {
      return version;
    }

    try
    {
      Win32RegistryService wservice = (Win32RegistryService)getService("win32RegistryService");

      // Root-key selector passed to the registry service for every lookup below.
      int HKEY_LOCAL_MACHINE = 4;
      String keyDef = "System\\CurrentControlSet\\Services\\W3Svc\\Parameters";

      if (wservice.keyExists(HKEY_LOCAL_MACHINE, keyDef))
      {
        boolean majorVerExists = wservice.valueExists(HKEY_LOCAL_MACHINE, keyDef, "MajorVersion");
        if (majorVerExists) {
          // The 32-bit value is turned into text by concatenation, so a stored 6 gives the string
          // 6.
          version = "" + wservice.get32BitValue(HKEY_LOCAL_MACHINE, keyDef, "MajorVersion");
        } else {
          InstallUtils.logEvent(this, "DBG", "getLocalIISVersion", "W3Svc service registry has no MajorVersion value.", null);
        }
      }
      else {
        InstallUtils.logEvent(this, "ERR", "getLocalIISVersion", "W3Svc service registry key not found.", null);
      }
    }
    catch (ServiceException se) {
      InstallUtils.logEvent(this, "ERR", "getLocalIISVersion", se.getMessage(), se);
    }

    return version;
  }

  /**
   * Returns the Windows short form of a path that contains a space, and the path unchanged on
   * other systems, when it has no space, or when conversion fails.
   */
  private String shortPath(String path)
  {
    String resultString = path;
    if (SystemService.isWindows())
    {
      try
      {
        Win32Service wservice = (Win32Service)getService("win32Service");
        FileService fservice = (FileService)getService("fileService");

        // Only a space after the first character triggers conversion; a path with no space is
        // returned as given.
        if (resultString.indexOf(" ") > 0) {
          boolean removeDir = false;

          // Short names exist only for paths that exist, so a missing directory is created first
          // and marked for removal afterwards.
          if (!fservice.fileExists(resultString)) {
            fservice.createDirectory(resultString);
            removeDir = true;
          }

          resultString = wservice.getShortPath(resultString);

          // The temporary directory is removed through its converted short path, which names the
          // same directory.
          if (removeDir)
            fservice.deleteDirectory(resultString);
        }
      }
      catch (Exception e) {
        // On any failure the original path is returned, even if the temporary directory was
        // already created.
        resultString = path;
        InstallUtils.logEvent(this, "ERR", "shortPath", e.getMessage(), e);
      }
    }
    return resultString;
  }

  /**
   * Returns physical memory as text: from IsmpWin32Tools on Windows, from a generated prtdiag
   * script on Solaris, from /proc/meminfo on Linux, and 0 on any other system or on any exception.
   */
  private String getRamSize()
  {
    String ram = "0";
    try
    {
      FileService fservice = (FileService)getServices().getService("fileService");
      String ramfile;
      if (SystemService.isWindows()) {
        ram = IsmpWin32Tools.getRAMSize();
      }
      else if (SystemService.isSolaris()) {
        // On Solaris a one-line shell script is written to the temp directory, made executable and
        // run, and its output is taken as the memory size before the script is deleted.
        ramfile = FileUtils.getTempDir() + "/get_ram";
        fservice.createAsciiFile(ramfile, new String[] { "/usr/platform/`uname -i`/sbin/prtdiag | grep 'Memory size' | cut -d: -f2 | cut -d' ' -f2", "" });

        RuntimeLib.executeCommandLineOutput(new String[] { "chmod", "-f", "755", ramfile });

        // The script is run only if InstallUtils.isOwnTempFile accepts it; otherwise ram stays 0
        // and the file is still deleted.
        if (InstallUtils.isOwnTempFile(fservice, ramfile))
          ram = RuntimeLib.executeCommandLineOutput(new String[] { ramfile });

        fservice.deleteFile(ramfile);
      }
      else if (SystemService.isLinux()) {
        ramfile = "/proc/meminfo";
        String[] ramfileContents = fservice.readAsciiFile(ramfile);

        // The line number from IOUtils.findTextInFile is used to index the array from
        // readAsciiFile, so both must count lines the same way.
        int memTotalLineId = IOUtils.findTextInFile(ramfile, "MemTotal");

        if (memTotalLineId >= 0) {
          String[] memTotalLine = ramfileContents[memTotalLineId].split("\\s+");

          if (memTotalLine.length >= 1)
          {
            // The MemTotal line is split on whitespace and its second field, in kB, is divided by
            // 1024 with integer division: MemTotal: 8052352 kB gives 7863.
            ram = new StringBuffer().append(Integer.parseInt(memTotalLine[1]) / 1024).append("").toString();
          }
        }
      }
    } catch (Exception e) {
      // Any exception, including a non-numeric field, resets the result to 0 after logging.
      ram = "0";
      InstallUtils.logEvent(this, "ERR", "getRamSize", e.getMessage(), e);
    }
    return ram;
  }

  /**
   * Adds to the parent build the four services that execute and its helpers request by name, and
   * the helper class names this action depends on, so they are present when the wizard runs.
   */
  public void build(WizardBuilderSupport support)
  {
    super.build(support);

    support.putRequiredService("fileService");
    support.putRequiredService("productService");
    support.putRequiredService("win32RegistryService");
    support.putRequiredService("win32Service");

    try
    {
      // Each class is looked up once through class$ and cached in its static field, and only its
      // name is registered. An IOException from putClass is logged and stops the remaining
      // registrations.
      support.putClass((class$com$mercury$install$MercuryProperties == null ? class$com$mercury$install$MercuryProperties = class$("com.melsaro.install.MercuryProperties") : class$com$mercury$install$MercuryProperties).getName());

      support.putClass((class$com$mercury$install$RuntimeLib == null ? class$com$mercury$install$RuntimeLib = class$("com.melsaro.install.RuntimeLib") : class$com$mercury$install$RuntimeLib).getName());

      support.putClass((class$com$mercury$install$util$InstallUtils == null ? class$com$mercury$install$util$InstallUtils = class$("com.melsaro.install.util.InstallUtils") : class$com$mercury$install$util$InstallUtils).getName());

      support.putClass((class$com$mercury$install$util$IsmpWin32Tools == null ? class$com$mercury$install$util$IsmpWin32Tools = class$("com.melsaro.install.util.IsmpWin32Tools") : class$com$mercury$install$util$IsmpWin32Tools).getName());

      support.putClass((class$com$mercury$install$PropertyListAccessible == null ? class$com$mercury$install$PropertyListAccessible = class$("com.melsaro.install.PropertyListAccessible") : class$com$mercury$install$PropertyListAccessible).getName());

      support.putClass((class$com$mercury$install$util$SystemService == null ? class$com$mercury$install$util$SystemService = class$("com.melsaro.install.util.SystemService") : class$com$mercury$install$util$SystemService).getName());

      support.putClass((class$com$mercury$install$util$LinkToProperties == null ? class$com$mercury$install$util$LinkToProperties = class$("com.melsaro.install.util.LinkToProperties") : class$com$mercury$install$util$LinkToProperties).getName());
    }
    catch (IOException e) {
      support.logEvent(this, "err", e);
    }
  }

  /**
   * Loads a class by name and turns a ClassNotFoundException into NoClassDefFoundError, so a
   * missing helper class surfaces as an unchecked error in build.
   */
  static Class class$(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
