/*
 * Decides, as one step of an installation wizard, whether the product may be installed over a copy
 * already on the machine. execute reads the installer's four-part version from the product tree
 * root's properties. It looks up the newest installed copy by UID through the registry service
 * and, on Windows, can fall back to version values under the configured registry roots. Both
 * versions go through padVersion and compareVersions, and the sign of the result picks the same,
 * older or newer branch, each of which may show a message, ask the user or exit the wizard. The
 * outcome is left in fields read through getters, and initServices must fill the service fields
 * before any lookup.
 */
package com.melsaro.install.wizard.action;

import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.UserInputRequest;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.melsaro.install.util.IOUtils;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.SystemService;

/**
 * This wizard action is used for handling versions of the already-installed product. Depending on
 * the existing-installed version, the installation is allowed to continue or is refused.
 */
public class HandleExistingInstallationWizardAction extends WizardAction {

	/**
	 * Together with SOFT, forms the fixed part of the key path built in getVersionFromRegistry.
	 */
	static final String MERQ = "Mercury Interactive";
	static final String SOFT = "Software";
	/**
	 * Root key code passed to the Win32 registry service on every lookup in
	 * getVersionFromRegistry.
	 */
	static final int HKLM = 4;

	/**
	 * Set to true only once a copy is detected; it stays false whenever execute returns early.
	 */
	private boolean 		 existingInstallationFound								= false;
	/**
	 * Holds "same", "older" or "newer", describing the installed copy relative to this installer;
	 * stays empty if nothing was found.
	 */
	private String 			 existingIs 												= "";
	/**
	 * When false, an older installed copy makes execute show an error (unless silent) and exit the
	 * wizard.
	 */
	private boolean 		 allowInstallOverOlder 							= true;
	private boolean 		 allowInstallOverSame 							= true;
	/**
	 * Controls only the yes/no prompt in the older branch; silent installs never prompt.
	 */
	private boolean 		 installOverOlderShowMessage 				= true;
	private boolean 		 installOverSameShowMessage 				= true;
	/**
	 * When false, a miss in the UID lookup ends the check without reading the registry.
	 */
	private boolean 		 win32CheckRegistry 								= true;
	/**
	 * Subkey names searched under the fixed key path; with the empty default the registry fallback
	 * finds nothing.
	 */
	private String[] 		 registryRootNamesToCheck 					= new String[0];
	private String 			 uid 																= "";
	/**
	 * Template kept unresolved and passed through resolveString each time a prompt is built.
	 */
	private String 			 installOverWarningMessage 					= "$L(com.melsaro.install.strings, HandleExistingInstallationWizardAction.installOverWarning, $P(displayName))";
	
	/**
	 * Filled by initServices; win32regserv is fetched only on Windows and otherwise stays null.
	 */
	private ProductService 	  pservice 												= null;
	private RegistryService 	regService 											= null;
	private Win32RegistryService win32regserv 								= null;
		
	/**
	 * Looks for an installed version of the product and decides whether the installation may proceed.
	 * 
	 * @param event the wizard bean event
	 */
	public void execute(WizardBeanEvent event) {
		// If fetching fails, the fields stay null; getProductTreeRootBeanId then catches the
		// failure and returns an empty id.
		initServices();
		String  rootBeanId = getProductTreeRootBeanId();
		// An empty id means the product tree root could not be read, so no comparison is possible.
		if (rootBeanId.length() == 0){
	    InstallUtils.logEvent(this,"ERR","execute", "Unable to get root bean ID.", null);
	    return;
		}	  
		// The UID from the root bean's properties is the key for the registry service lookup
		// below.
		setUid(resolveString("$P("+rootBeanId+".key.UID)"));
	  
		// Set the install version
		String i_version =
				resolveString("$P("+rootBeanId+".key.version.major)") + "." +
				resolveString("$P("+rootBeanId+".key.version.minor)") + "." +
				resolveString("$P("+rootBeanId+".key.version.maintenance)")+ "." +
				resolveString("$P("+rootBeanId+".key.version.update)");

		// The installer version built just above joins major, minor, maintenance and update, for
		// example 5.1.0.2.
		try{
		// Returns null when no copy with this UID is registered, which sends control to the
		// Windows registry fallback.
		SoftwareObject sobj = regService.getNewestSoftwareObject(getUid());
		
		String existing_version="";
		if (sobj == null) {
		  if ( getWin32CheckRegistry() == false ) {
			  InstallUtils.logEvent(this,"DBG","execute", resolveString("$P(displayName) with UID of "+getUid()+" was NOT found installed on this machine."), null);
		    return;
		  }
		  
		  // Off Windows, existing_version stays empty, so the next check logs and returns.
		  if ( SystemService.isWindows() )
		  	existing_version = getNewestInstalledVersionFromRegistry();
		  
		  if ( existing_version.length() == 0 ) {
			  InstallUtils.logEvent(this,"DBG","execute", resolveString("$P(displayName) was NOT found installed on this machine."), null);
		    return;
		  }
		}
		
		// Reached only when either the UID lookup or the registry fallback found a copy.
		setExistingInstallationFound(true);
		
		// A non-empty value here came from the registry fallback, where sobj is null. Otherwise
		// sobj is non-null and supplies the version.
		if ( existing_version.length() == 0 ) {
			existing_version =
					sobj.getKey().getVersion().getMajor() + "." +
					sobj.getKey().getVersion().getMinor() + "." +
					sobj.getKey().getVersion().getMaintenance() + "." +
					sobj.getKey().getVersion().getUpdate() ;		
		}
		
		// The install location is known only for a copy found through the registry service.
		InstallUtils.logEvent(this,"DBG","execute", 
					resolveString("$P(displayName) version "+existing_version+
					" was found installed on this machine"+
					(sobj != null ? " in "+sobj.getInstallLocation() : ".")), null);
		
		int compare_versions=compareVersions(i_version,  existing_version);		
		if (compare_versions==0){//existing-version-is-same-as-installer-version
		  setExistingIs("same");
		  // Refusal shows an error only in interactive mode and then ends the wizard through
		  // exit(0).
		  if (getAllowInstallOverSame()==false) {
		    if ( !SystemService.isSilentInstall(this) ) {
		    	getWizard().getUI().displayUserMessage(resolveString("$L(com.melsaro.install.strings, ERROR)"),
		    			resolveString("$L(com.melsaro.install.strings, HandleExistingInstallationWizardAction.repairNotAllowed, $P(displayName))"),
		    			4);
		    }else{
					InstallUtils.logEvent(this,"DBG","execute", "Silent Mode. Install over same is not allowed. Aborting." , null);
		    }
		    getWizard().exit(0);
		  }else{
		    // Silent installs, or a disabled message, skip the prompt and let the installation
		    // continue.
		    if ( !SystemService.isSilentInstall(this) && getInstallOverSameShowMessage()==true ){
		      // if declined, instantly exit the installshield
		      UserInputRequest uireq =
						new UserInputRequest(resolveString("$L(com.melsaro.install.strings, WARNING)"),
						resolveString(getInstallOverWarningMessage()),
						new String[] {resolveString("$L(com.melsaro.install.strings, YES)"),resolveString("$L(com.melsaro.install.strings, NO)")},resolveString("$L(com.melsaro.install.strings, YES)"));
		      // Only an answer equal to the localized NO exits; any other response continues the
		      // installation.
		      if ((getWizard().getUI().userInputRequested(uireq).getResponse().toString()).equals(resolveString("$L(com.melsaro.install.strings, NO)")) ){
		        getWizard().exit(0);
		      }
		    }else{
					InstallUtils.logEvent(this,"DBG","execute", "Install over same is done.", null);
				}
		  }
		}else if(compare_versions > 0){//existing-is-older
		  // Same handling as the "same" branch, but governed by the older-specific flags and
		  // naming the found version in the error.
		  setExistingIs("older");
		  if (getAllowInstallOverOlder()==false) {
		  	if ( !SystemService.isSilentInstall(this) ) {
		  		getWizard().getUI().displayUserMessage(
		  				resolveString("$L(com.melsaro.install.strings, ERROR)"),
		  				resolveString("$L(com.melsaro.install.strings, HandleExistingInstallationWizardAction.upgradeNotAllowed, $P(displayName), "+existing_version+")"),
		  				4);
		  	}else{
					InstallUtils.logEvent(this,"DBG","execute", "Silent Mode. Install over older is not allowed. Aborting.", null);
				}
		    getWizard().exit(0);
		  }else{
		    if ( !SystemService.isSilentInstall(this) && getInstallOverOlderShowMessage()==true ){
		      // if declined, instantly exit the installshield
		      UserInputRequest uireq =
						new UserInputRequest(resolveString("$L(com.melsaro.install.strings, WARNING)"),
						resolveString(getInstallOverWarningMessage()),
						new String[] {resolveString("$L(com.melsaro.install.strings, YES)"),resolveString("$L(com.melsaro.install.strings, NO)")},resolveString("$L(com.melsaro.install.strings, YES)"));
		      if ((getWizard().getUI().userInputRequested(uireq).getResponse().toString()).equals(resolveString("$L(com.melsaro.install.strings, NO)")) ){
		        getWizard().exit(0);
		      }
		    }else{
					InstallUtils.logEvent(this,"DBG","execute", "Install over older is done.", null);
				}
		  }
		}else{//existing-is-newer
		  // A newer installed copy is always refused; no flag allows installing over it.
		  setExistingIs("newer");
		  if ( !SystemService.isSilentInstall(this) ){
		  	getWizard().getUI().displayUserMessage(
		  			resolveString("$L(com.melsaro.install.strings, ERROR)"),
		  			resolveString("$L(com.melsaro.install.strings, HandleExistingInstallationWizardAction.newerVersionFoundError, $P(displayName), "+existing_version+","+i_version+")"),
		  			4);
		  }else{
				InstallUtils.logEvent(this,"DBG","execute", "Silent Mode. Install over newer is not allowed. Aborting.", null);
			}
		  getWizard().exit(0);
		}
		}catch(Exception e){
			// Any exception is only logged; execute then returns without calling exit, so the
			// wizard continues.
			InstallUtils.logEvent(this,"ERR","execute", e.getMessage(), e);
		}
	}
	
	/**
	 * padVersion is a helper function for compareVersions.
	 * It takes any string form of version and returns it as four-part-version
	 * a.b.c.d, maybe zero-filled.
	 * 
	 * @param version_string the version to normalize
	 * @return the four-part version string
	 */
	private String padVersion(String version_string){
		String paddedVersion = version_string;
		if (paddedVersion.length() != 0) {
			String points[] = paddedVersion.split("\\.");
			int j = 4 - points.length;
			for (int i = 0; i < j; i++) {
				paddedVersion = paddedVersion + ".0";
			}
		}else {
			paddedVersion = "0.0.0.0";
		}
		return paddedVersion;
	}
	
	/**
	 * Returns a value whose sign orders the versions: positive when ver_str1 is newer, zero when
	 * equal, negative when older. Each part is zero-padded to equal width, the parts are joined
	 * into one integer per version, and the two integers are subtracted.
	 */
	private int compareVersions(String ver_str1, String ver_str2){
		int rv=0;
		String v1 = padVersion(ver_str1);
		String v2 = padVersion(ver_str2);

		try {
			String parts1[] = v1.split("\\.");
			String parts2[] = v2.split("\\.");

			// Assumes both arrays have the same length; padVersion guarantees this only when
			// neither input has more than four parts.
			for (int i=0;i<parts1.length;i++) {
				while (parts1[i].length() > parts2[i].length()) {
					parts2[i] = "0" + parts2[i];
				}
				while (parts1[i].length() < parts2[i].length()) {
					parts1[i] = "0" + parts1[i];
				}
			}

			v1 = IOUtils.stringArrayToString(parts1, ".");
			v2 = IOUtils.stringArrayToString(parts2, ".");
			// A non-numeric part, or a joined number too large for an int, throws here. The catch
			// below logs it and the method returns 0, the same result as equal versions.
			rv = Integer.parseInt(v1.replaceAll("\\.", ""))
			   - Integer.parseInt(v2.replaceAll("\\.", ""));
			
			return rv;
		}catch (Exception e) {
			InstallUtils.logEvent(this, "ERR", "compareVersions", e.getMessage(), e);
		}
		return rv;
	}
	
	private String getNewestInstalledVersionFromRegistry(){
		String newestInstalledVersion = "";
		String tempVer = "";
		for(int i = 0; i < getRegistryRootNamesToCheck().length; i++){
			tempVer = getVersionFromRegistry(getRegistryRootNamesToCheck()[i]);
			if(tempVer.length() > 0 && compareVersions(tempVer, newestInstalledVersion) > 0){
				newestInstalledVersion = tempVer;
			}
		}
		return newestInstalledVersion;
	}
	
	/**
	 * Builds Software\<fixed name>\<root>\CurrentVersion and reads four values into a dotted
	 * version string. It returns empty when any of them is missing or the service fails.
	 */
	private String getVersionFromRegistry(String regRootName){
		String versionStr = "";
		String keyName =
				SOFT + "\\" + MERQ + "\\" + regRootName + "\\" + "CurrentVersion";
		try{
			// All four values must exist, so a partial entry yields no version rather than a short
			// one.
			if (win32regserv.keyExists(HKLM, keyName) && 
			    win32regserv.valueExists(HKLM, keyName, "Major") && 
			    win32regserv.valueExists(HKLM, keyName, "Minor") && 
			    win32regserv.valueExists(HKLM, keyName, "ServicePack") && 
			    win32regserv.valueExists(HKLM, keyName, "HotUpdate")
		  ) {
				versionStr =
						win32regserv.getStringValue(HKLM, keyName, "Major", false) + "." +
						win32regserv.getStringValue(HKLM, keyName, "Minor", false) + "." +
						win32regserv.getStringValue(HKLM, keyName, "ServicePack", false) + "." +
						win32regserv.getStringValue(HKLM, keyName, "HotUpdate", false);
			}	
		}catch(ServiceException e){
			// Resets the result so a failure part-way through reading never returns a partial
			// version.
			versionStr = "";
			InstallUtils.logEvent(this, "ERR", "getVersionFromRegistry", e.getMessage(), e);
		}
		return versionStr;
	}
	
	/**
	 * Returns the bean id of the product tree root, or an empty string after logging any failure,
	 * including a null service.
	 */
	private String getProductTreeRootBeanId(){
		String rootBeanId = "";
		try {
		  // The root bean id becomes the prefix of the property names execute resolves.
		  rootBeanId = pservice.getProductTreeRoot("/product.xml");
		}catch(Exception e){
			InstallUtils.logEvent(this, "ERR", "getProductTreeRootBeanId", e.getMessage(), e);
		}
		return rootBeanId;
	}
	
	/**
	 * Each failure is logged and leaves the remaining fields unset, because one try covers all
	 * three lookups.
	 */
	private void initServices() {
		try {
		  pservice = (ProductService)this.getService("productService");
		  regService = (RegistryService)this.getService("registryService");
		  if ( SystemService.isWindows() )
		  	win32regserv = (Win32RegistryService)this.getService("win32RegistryService");
		}catch(Exception e){
			InstallUtils.logEvent(this,"ERR","initServices", e.getMessage(), e);
		}
	}
	
	public void setExistingInstallationFound(boolean existingInstallationFound) {
	  this.existingInstallationFound = existingInstallationFound;
	}
	
	public boolean getExistingInstallationFound() {
	  return existingInstallationFound;
	}
	
	public void setExistingIs(String existingIs) {
	  this.existingIs = existingIs;
	}
	
	public String getExistingIs() {
	  return existingIs;
	}
	
	public void setAllowInstallOverOlder(boolean allowInstallOverOlder) {
	  this.allowInstallOverOlder = allowInstallOverOlder;
	}
	
	public boolean getAllowInstallOverOlder() {
	  return allowInstallOverOlder;
	}
	
	public void setAllowInstallOverSame(boolean allowInstallOverSame) {
	  this.allowInstallOverSame = allowInstallOverSame;
	}
	
	public boolean getAllowInstallOverSame() {
	  return allowInstallOverSame;
	}
	
	public void setInstallOverOlderShowMessage(boolean installOverOlderShowMessage){
	  this.installOverOlderShowMessage = installOverOlderShowMessage;
	}
	
	public boolean getInstallOverOlderShowMessage(){
	  return installOverOlderShowMessage;
	}
	
	public void setInstallOverSameShowMessage(boolean installOverSameShowMessage){
	  this.installOverSameShowMessage = installOverSameShowMessage;
	}
	
	public boolean getInstallOverSameShowMessage(){
		return installOverSameShowMessage;
	}
	
	public void setWin32CheckRegistry(boolean win32CheckRegistry){
		this.win32CheckRegistry = win32CheckRegistry;
	}
	public boolean getWin32CheckRegistry(){
	  return win32CheckRegistry;
	}
	
	public void setRegistryRootNamesToCheck(String[] registryRootNamesToCheck) {
	  this.registryRootNamesToCheck = registryRootNamesToCheck;
	}
	
	public String[] getRegistryRootNamesToCheck() {
	  return registryRootNamesToCheck;
	}
	
	public void setUid(String uid){
	  this.uid = uid;
	}
	
	public String getUid(){
	  return uid;
	}
	
	public void setInstallOverWarningMessage(String installOverWarningMessage){
		this.installOverWarningMessage = installOverWarningMessage;
	}
	public String getInstallOverWarningMessage(){
		return installOverWarningMessage;
	}
	
	/**
	 * Declares the services and helper classes the action needs at run time, so the wizard builder
	 * bundles them with it; a failure is only logged.
	 */
	public void build(WizardBuilderSupport support) {
	  super.build(support);
	  try{
		  support.putRequiredService("win32RegistryService");
		  support.putRequiredService("productService");
		  support.putClass(InstallUtils.class.getName());
		  support.putClass(SystemService.class.getName());
		  support.putClass(IOUtils.class.getName());
		}catch(Exception e){
			logEvent(this, "err", e);
		}
	}
}
