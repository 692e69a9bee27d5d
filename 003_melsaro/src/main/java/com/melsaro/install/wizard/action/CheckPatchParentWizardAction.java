/*
 * Stops a patch installation when the application it patches is not registered. execute first asks
 * PatchUtils whether this run is a patch and returns at once if not. Otherwise it reads
 * patchParentID from the build properties and asks the registry service for the newest software
 * object with that id. A missing entry or any exception leads to notifyErrorAndExit, which shows a
 * localized message and ends the wizard with -1. build declares the registry service and bundles
 * the three helper classes that execute calls.
 */
package com.melsaro.install.wizard.action;

import com.installshield.product.SoftwareObject;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.melsaro.install.util.IOUtils;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.PatchUtils;

public class CheckPatchParentWizardAction extends WizardAction {

	/**
	 * Returns normally only for a non-patch run or a found parent; a null registry result and
	 * every caught exception go through notifyErrorAndExit.
	 */
	public void execute(WizardBeanEvent beanEvent) {
		try {
			InstallUtils.logEvent(this, "DBG", "execute" ,"searching for the parent application of this patch", null);
			
			//==================================================================
			// Check if this is realy a patch installtion and exit
			//==================================================================
			if ( ! PatchUtils.isPatchInstall(this) )  {
				InstallUtils.logEvent(this, "DBG", "execute" ,"running installation is not a patch, no need to find parent application", null);
				return;
			}
			
			//==================================================================
			// read parent id from build.properties
			//==================================================================
			String parentId = IOUtils.getBuildProperties("patchParentID", this);
			InstallUtils.logEvent(this, "DBG", "execute" ,new StringBuffer().append("patch parent id: ").append(parentId).toString(), null);
			
			//==================================================================
			// Get the registryService from InstallShield's services
			//==================================================================
			RegistryService registryService = (RegistryService)getService("registryService");
			
			//==================================================================
			// Get the newest SoftwareObject from registry regarding parentId and continue only if it exists
			//==================================================================
			SoftwareObject newestSO = registryService.getNewestSoftwareObject(parentId);
			
			// A null result means no registered software object carries parentId, so the patch is
			// stopped instead of being applied.
			if( newestSO == null) {
				InstallUtils.logEvent(this, "ERR", "execute" ,new StringBuffer().append("cannot find parent (parentID=").append(parentId).append("), patch cannot continue.").toString(), null);
				notifyErrorAndExit();
			} else {
				InstallUtils.logEvent(this, "DBG", "execute" ,"parent application of this patch found", null);
			}
		} catch (ServiceException e) {
			// This handler comes before the general Exception handler, so service failures get
			// their own log text about the parent lookup.
			InstallUtils.logEvent(this, "ERR", "execute" ,"failed to get information about parent, patch cannot continue", e);
			notifyErrorAndExit();

		} catch (Exception e) {
			// Any other exception from the steps above also aborts the patch, with a more general
			// log text.
			InstallUtils.logEvent(this, "ERR", "execute" ,"failed to execute, patch cannot continue", e);
			notifyErrorAndExit();
		}
	}

	/**
	 * Resolves the localized title and message, asks the wizard UI to show them, and exits with -1
	 * in finally, so the exit still happens when resolving or displaying the message throws.
	 */
	private void notifyErrorAndExit() {
    	try {
    		// Get the message from resource bundle
			String title = resolveString("$L(com.melsaro.install.strings, ERROR)");
			String msg  = resolveString("$L(com.melsaro.install.strings, CheckPatchParent.error)");

			//==================================================================
			// Let Installation Engine display a message describing the error
			//==================================================================
			getWizard().getUI().displayUserMessage( title, msg, 4 );
    	} catch (Exception e) {
			InstallUtils.logEvent(this, "ERR", "notifyErrorAndExit" ,"failed to notify user that patch installtaion is terminating", e);
		} finally {
			getWizard().exit(-1);
		}
	}

	//==============================================================================
	//	Add Wizard builde action support
	//==============================================================================
	public void build(WizardBuilderSupport support){
		super.build(support);
		try {
            support.putRequiredService("registryService");
            // Each class is loaded once and cached in its static field; putClass receives only the
            // class name so the class is packaged into the built installer.
            support.putClass((PatchUtils_CLASS == null ? (PatchUtils_CLASS = loadClass("com.melsaro.install.util.PatchUtils")) : PatchUtils_CLASS).getName());
            support.putClass((IOUtils_CLASS == null ? (IOUtils_CLASS = loadClass("com.melsaro.install.util.IOUtils")) : IOUtils_CLASS).getName());
            support.putClass((InstallUtils_CLASS == null ? (InstallUtils_CLASS = loadClass("com.melsaro.install.util.InstallUtils")) : InstallUtils_CLASS).getName());
        } catch (Exception e) {
            // A failure is only logged; anything added before it stays in the build.
            logEvent(this,"err",e);
        }
	}


	/**
	 * Classes added to the build, loaded on first use.
	 */
	private static Class PatchUtils_CLASS;
	private static Class IOUtils_CLASS;
	private static Class InstallUtils_CLASS;

	/**
	 * Turns a missing class into NoClassDefFoundError, which is an Error and not an Exception, so
	 * the catch (Exception) in build does not stop it.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
