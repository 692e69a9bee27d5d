package com.melsaro.install.wizard.action;

import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.melsaro.install.util.IOUtils;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.PatchUtils;

/**
 * This class is used in application installation to set the location of the application patch.
 */
public class SetPatchDestination extends WizardAction {
	public void execute(WizardBeanEvent event) {
		// This installation is not a patch; no location need to be set.
		if(!PatchUtils.isPatchInstall(this)){
			InstallUtils.logEvent(this, "DBG", "execute", "This installation is NOT a patch! Skipping.", null);
			return;
		}
		
		// This is a patch installation
		RegistryService rService;
		ProductService pService;
		
		// Get the patch parent ID
		String patchGUID = IOUtils.getBuildProperties("patchParentID", this);
		InstallUtils.logEvent(this, "DBG", "execute", "Patch parent ID: " + patchGUID, null);
		try {
			// Look up the parent product's install location
			rService = (RegistryService)getService("registryService");
			String installLocation = rService.getNewestSoftwareObject(patchGUID).getInstallLocation();
			
			InstallUtils.logEvent(this, "DBG", "execute", "Parent install location: " + installLocation, null);
			
			pService = (ProductService)getService("productService");


			InstallUtils.logEvent(this, "DBG", "execute", "Parent install location: " + installLocation, null);
			pService.setProductBeanProperty("/product.xml", null, "installLocation", installLocation);
				
		} catch (Exception e) {
			InstallUtils.logEvent(this, "ERR", "execute", e.getMessage(), e);
		}
	} // end "execute"

	/**
	 * This method specifies which InstallShield services and user-input panels used by the wizard bean. The
	 * Builder will not assign a service to an instance of a bean unless it is specified.
	 */
	public void build(WizardBuilderSupport support) {
		super.build(support);
		
		try {
			support.putRequiredService("registryService");
			support.putRequiredService("productService");
			
			support.putClass(installUtilsClass().getName());
			support.putClass(patchUtilsClass().getName());
			support.putClass(ioUtilsClass().getName());
			support.putClass(patchVpdRecordClass().getName());
			
		} catch (Exception e) {
			logEvent(this, "err", e);
		}		
	}	
	
	// Compiler technicalities (internal stuff)
	//

	
	/**
	 * This method loads a &lt;class&gt; from a string.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	static Class installUtilsClass;
	static Class installUtilsClass() {
		if (installUtilsClass == null) {
			installUtilsClass = loadClass("com.melsaro.install.util.InstallUtils");
		}
		
		return installUtilsClass;
	}
	
	static Class patchUtilsClass;
	static Class patchUtilsClass() {
		if (patchUtilsClass == null) {
			patchUtilsClass = loadClass("com.melsaro.install.util.PatchUtils");
		}
		
		return patchUtilsClass;
	}
	
	static Class ioUtilsClass;
	static Class ioUtilsClass() {
		if (ioUtilsClass == null) {
			ioUtilsClass = loadClass("com.melsaro.install.util.IOUtils");
		}
		
		return ioUtilsClass;
	}
	
	static Class patchVpdRecordClass;
	static Class patchVpdRecordClass() {
		if (patchVpdRecordClass == null) {
			patchVpdRecordClass = loadClass("com.melsaro.install.util.PatchVpdRecord");
		}
		
		return patchVpdRecordClass;
	}
}
