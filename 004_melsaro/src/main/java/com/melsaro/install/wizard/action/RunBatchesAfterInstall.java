package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;
import com.installshield.wizard.swing.SwingWizardUI;
import com.melsaro.install.RuntimeLib;
import com.melsaro.install.util.IOUtils;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.PatchUtils;
import com.melsaro.install.util.SystemService;

import java.io.IOException;

/**
 * This class is used to run post-installation batches, either right away or after the next boot.
 */
public class RunBatchesAfterInstall extends WizardAction {
	private boolean ignoreBootFlag = false;
	
	/**
	 * This method is executed once the wizard action is started.
	 */
	public void execute(WizardBeanEvent event) {
		String batchFileName = "/bin/runAfterBoot.bat";
		String batchCommand;
		String installLocation = resolveString("$P(installLocation)");
		
		int ret = 0;
		
		// set busy progress with text
		WizardUI ui = getWizard().getUI();
		if (ui instanceof AWTWizardUI|| ui instanceof ConsoleWizardUI || ui instanceof SwingWizardUI) {
			getWizard().getUI().setBusy(resolveString("$L(com.melsaro.install.strings, GENERAL_BUSY)"));
		}

		// if patch installation, use the patch batch file
		//
		if(PatchUtils.isPatchInstall(this)) {
			batchFileName = "/bin/runAfterBoot_patch.bat";
		}
		
		// run a batch if exists
		//
		try {
			// check whether a system reboot is required
			SystemUtilService systemUtilService = (SystemUtilService)getService("systemUtilService");	
			boolean boot = systemUtilService.isRebootRequired();
				
			FileService fileService = (FileService) getService("fileService");
			if (fileService.fileExists(installLocation + batchFileName)) {
				batchCommand = installLocation + batchFileName;
				// Prepend a progress message and turn off echo
				IOUtils.insertLineToFile(batchCommand, "", "@echo Completing the " + resolveString("$P(displayName)") + " installation. Please wait...", "first");
				IOUtils.insertLineToFile(batchCommand, "", "@echo off", "first");
				
				//close continuous "cmd" on windows
				fileService.appendToAsciiFile(batchCommand, new String[]{"exit", ""});
				
				batchCommand = wrapCmdLine(batchCommand);
				
				if (!boot || getIgnoreBootFlag()) {
					if (boot && getIgnoreBootFlag()) {
						InstallUtils.logEvent(this, "DBG", "execute", "Reboot is needed but IgnoreBootFlag is set to true.", null);
					}
					InstallUtils.logEvent(this, "DBG", "execute", "Executing batch file: " + batchCommand, null);
					RuntimeLib.executeCommandLine(this, event, new String[] {batchCommand}, false, false);
				} else {
					InstallUtils.logEvent(this, "DBG", "execute", "Adding batch file: " + batchCommand + " to RunOnce. Will be run after boot.", null);
					systemUtilService.addSystemStartupCommand("cmd.exe /c start /min \"ismp\" " + fileService.normalizeFileName(batchCommand));
				}
			}
			
			// for a patch, create the intersection file of the patch batch and the base batch
			// under the patch's directory
			//
			
			if(PatchUtils.isPatchInstall(this)) {
				int index = getPatchNumber();

				IOUtils.createIntersectionFile(installLocation + batchFileName, installLocation + "/bin/runAfterBoot.bat",installLocation + "/Patches/" + index + "/bin/runAfterBoot_diff.bat");
			}			
			
		} catch (Exception e) {
			InstallUtils.logEvent(this, "ERR", "execute", e.getMessage(),e);
		}
	}
	
	private String wrapCmdLine(String cmdline) {
		if ((cmdline.indexOf(" ")) > -1) {
			cmdline = "\"" + cmdline + "\"";
		}
		
		return cmdline;
	}
	
	private int getPatchNumber(){
		int index = 0;
		
		try {
			Win32RegistryService service = null;
			
			if (SystemService.isWindows()) { 
				service = (Win32RegistryService)getService("win32RegistryService");
			}
			
			String key = resolveString("$P(key)");
			String productValue = key.substring(key.indexOf("=") + 1, key.indexOf(":")).trim();
			String name = resolveString("$P(name)");
			index = PatchUtils.getPatchNumber(service, name, productValue, resolveString("$P(installLocation)"));
			
		} catch (ServiceException e) {
			InstallUtils.logEvent(this, "ERR", "getPatchNumber", e.getMessage(), e);
		}
		
		return index;
	}

	/**
	 * Getters and setters.
	 */
	public void setIgnoreBootFlag(boolean ignoreBootFlag) {
		this.ignoreBootFlag = ignoreBootFlag;
	}

	public boolean getIgnoreBootFlag() {
		return ignoreBootFlag;
	}
	
	/**
	 * This method specifies which InstallShield services and user-input panels used by the wizard bean. The
	 * Builder will not assign a service to an instance of a bean unless it is specified.
	 */
	public void build(WizardBuilderSupport support) {
		// The required services
		//
		support.putRequiredService("fileService");
		support.putRequiredService("systemUtilService");
		
		// panels
		//
		
		try {
			support.putClass(runtimeLibClass().getName());
			support.putClass(installUtilsClass().getName());
			support.putClass(patchUtilsClass().getName());
			support.putClass(ioUtilsClass().getName());
		} catch (IOException e) {
			support.logEvent(this, "err", e);			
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
	
	static Class runtimeLibClass;
	static Class runtimeLibClass() {
		if (runtimeLibClass == null) {
			runtimeLibClass = loadClass("com.melsaro.install.RuntimeLib");
		}
		
		return runtimeLibClass;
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
}
