/*
 * Writes each non-empty user property from the "properties" bean into the USER_INPUT section of
 * dat/install.ini under installLocation, creating the folder and file first if they are missing.
 * At build time it declares fileService as a required service and packages the InstallUtils and
 * Profiler classes for runtime use. Their Class objects are looked up by name on first use and
 * cached in static fields.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.swing.SwingWizardUI;
import com.melsaro.install.MercuryProperties;
import com.melsaro.install.Profiler;
import com.melsaro.install.util.InstallUtils;

import java.io.IOException;

/**
 * This class is used to save the user input into an ini file.
 */
public class SaveProperties extends WizardAction {
	public void execute(WizardBeanEvent event) {
		// set busy progress with text
		WizardUI ui = getWizard().getUI();
		if (ui instanceof AWTWizardUI|| ui instanceof ConsoleWizardUI || ui instanceof SwingWizardUI) {
			getWizard().getUI().setBusy(resolveString("$L(com.melsaro.install.strings, SaveProperties.busy)"));
		}
		
		String dataDirectory;
		String file_separator = System.getProperty("file.separator");
		MercuryProperties prop = (MercuryProperties) getWizardTree().getBean("properties");
		String[] allProps = prop.getPropertyList();
		// For example, with installLocation C:\App on Windows, this gives C:\App\dat and then
		// C:\App\dat\install.ini.
		dataDirectory = resolveString("$P(installLocation)") + file_separator + "dat";
		String filename = dataDirectory + file_separator + "install.ini";
		try {
			FileService fileService = (FileService)getServices().getService("fileService");
			
			// If file does not exists then create it
			if (!fileService.fileExists(filename)) {
					fileService.createDirectory(dataDirectory);

					// The file is created with one empty line, so it exists before Profiler writes
					// into it.
					String[] init = {""};					
					fileService.createAsciiFile(filename, init);
			}
			
			// Save all properties that were entered by the user
			for (int i = 0; i < allProps.length; i++) {
				// The property name is lowercased to build the $W(properties.name) reference. A
				// value is skipped if it is empty or is the text "null" in any case. The key
				// written to the file keeps the name's original case.
				if (resolveString("$W(properties." + allProps[i].toLowerCase() + ")").length() > 0 &&
				!resolveString("$W(properties." + allProps[i].toLowerCase() + ")").equalsIgnoreCase("null")) {
					Profiler.setProfileString(filename, "USER_INPUT", allProps[i], resolveString("$W(properties." + allProps[i].toLowerCase() + ")"));
				}
			}
		} catch (Exception e) {
			// A failure stops the loop, so properties after the failing one are not saved.
			InstallUtils.logEvent(this, "ERR", "execute", e.getMessage(),e);
		}
	}

	public void build(WizardBuilderSupport support) {
		// The file service is declared here because execute looks it up at runtime.
		support.putRequiredService("fileService");
		try {
			support.putClass(installUtilsClass().getName());
			support.putClass(profilerClass().getName());
		} catch (IOException e) {
			// An IOException from packaging a class is logged and not thrown, so the build carries
			// on.
			support.logEvent(this, "ERROR", e);
		}
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// The checked ClassNotFoundException becomes a NoClassDefFoundError, which is an
			// Error, so callers need no catch.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class installUtilsClass;
	static Class installUtilsClass() {
		// The first call loads the class and stores it, and later calls return the stored Class.
		if (installUtilsClass == null) {
			installUtilsClass = loadClass("com.melsaro.install.util.InstallUtils");
		}
		
		return installUtilsClass;
	}	
	
	static Class profilerClass;
	static Class profilerClass() {
		if (profilerClass == null) {
			profilerClass = loadClass("com.melsaro.install.Profiler");
		}
		
		return profilerClass;
	}

}
