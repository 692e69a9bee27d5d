/*
 * Looks up a product by its registry UID at wizard run time and records whether it is installed
 * and where. execute resolves the key, asks the registry service for every software object with
 * that UID, and stores the result in installed and installLocation, which the getters expose. When
 * nothing is found and exitIfNotInstalled is true, it shows a localized error and exits the
 * wizard. build packages the helper classes the action calls.
 */
package com.melsaro.install.wizard.action;

import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.melsaro.install.util.CUtils;
import com.melsaro.install.util.InstallUtils;

import java.io.IOException;

public class GetInstallLocationWizardAction extends WizardAction {

	private String uid;
	private boolean installed = false;
	private String installLocation = "";
	/**
	 * Defaults to true, so a missing product ends the wizard unless this is set to false.
	 */
	private boolean exitIfNotInstalled = true;
	private String productToFind = "";

	public void execute(WizardBeanEvent event) {

		// Overwrites uid with the resolved text, so getKey returns the expanded value after
		// execute.
		uid = resolveString(uid);
		SoftwareObjectKey sok = new SoftwareObjectKey();
		sok.setUID(uid);
		
		Object o = null;

		InstallUtils.logEvent(this, "FLW", "execute", "Looking for " + productToFind + " on this machine.", null);
		
		try {	
			RegistryService registry = (RegistryService) getService("registryService");
		       
			SoftwareObject[] softwareObjects = registry.getSoftwareObjects(uid);
			
			int intCounter = softwareObjects.length;
			
			InstallUtils.logEvent(this, "DBG", "execute", "There are " + intCounter + " instance of " + productToFind + " with a UID of " + uid, null);
			
	        if (intCounter > 0) {
	        	setInstalled(true);
	        	
	        	// the last registered instance determines the location
	        	SoftwareObject myObject = softwareObjects[intCounter - 1];
	        	
	        	// For a null last entry, installed is still true but installLocation keeps its
	        	// earlier value, "" by default.
	        	if (myObject != null) {
	        		setInstallLocation(myObject.getInstallLocation());
					InstallUtils.logEvent(this, "DBG", "execute", productToFind + " is installed on " + getInstallLocation(), null);
	        	}
	        } else {
				
				InstallUtils.logEvent(this, "DBG", "execute", productToFind + " was not found.", null);

				// Both values are reset explicitly so a repeated execute never keeps a location
				// from an earlier run.
				setInstalled(false);
				setInstallLocation("");
	        	
	        	if (exitIfNotInstalled) {	        		
	    		    // The product name is passed into the localized not-found message.
	    		    getWizard().getUI().displayUserMessage(resolveString("$L(com.melsaro.install.strings, ERROR)"), resolveString("$L(com.melsaro.install.strings, GetInstallLocationWizardAction.notFoundError," + productToFind + ")"), 4);
					getWizard().exit(0);
	        	}
	        }
        } catch (ServiceException se) {
			// A service failure is only logged; installed and installLocation keep their prior
			// values and the wizard is not exited.
			InstallUtils.logEvent(this, "ERR", "execute", se.getMessage(), se);
        }
	}

	public String getKey() {
		return uid;
	}

	/**
	 * May hold unresolved variables, since execute resolves the key before use.
	 */
	public void setKey(String uid) {
		this.uid = uid;
	}

	public String getInstallLocation() {
		return installLocation;
	}

	public void setInstallLocation(String location) {
		installLocation = location;
	}

	public boolean getInstalled() {
		return installed;
	}

	public void setInstalled(boolean isInstalled) {
		this.installed = isInstalled;
	}

	public boolean getExitIfNotInstalled() {
		return exitIfNotInstalled;
	}

	public void setExitIfNotInstalled(boolean exitIfNotInstalled) {
		this.exitIfNotInstalled = exitIfNotInstalled;
	}

	public String getProductToFind() {
		return productToFind;
	}

	public void setProductToFind(String valueToSet) {
		this.productToFind = valueToSet;
	}

	public void build(WizardBuilderSupport builder) {
		super.build(builder);

		try {
			// Adds the utility classes to the built installer; an IOException is logged rather
			// than failing the build.
			builder.putClass(CUtils.class.getName());
			builder.putClass(InstallUtils.class.getName());
		}
		catch (IOException e) {
			builder.logEvent(this,"err",e.getMessage());
		}
	}
}
