/*
 * Wizard panel bean that holds the chosen web site and produces the list of sites to choose from.
 * setupWebSiteList runs an external batch file that writes site names to a text file, reads that
 * file into siteList and deletes it. The UI implementations call that method, show the list and
 * write the user's pick straight into the webSite field. The bean also reports the chosen site as
 * an options-file entry and, at build time, declares the file service and helper classes it needs.
 */
package com.melsaro.install.wizard.panel;

import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.swing.SwingWizardUI;
import com.melsaro.install.RuntimeLib;
import com.melsaro.install.util.InstallUtils;

import java.io.File;
import java.io.IOException;

//----------------------------------------------------------------------
// CLASS
//----------------------------------------------------------------------

public class SelectIISWebSitePanel extends WizardPanel {

	//----------------------------------------------------------------------
	// PROPERTIES
	//----------------------------------------------------------------------
        
	// Property: website
	protected String	webSite;

	// Property: listlabel
	protected String	listLabel;

	// Property: listFunction
	protected String	listFunction = "list";

					
	/**
	 * In this class only setupWebSiteList sets this, through setWebsitelist, and it stays null
	 * until that method has run.
	 */
	private String[] siteList = null;


	public void setupWebSiteList() {
		
		// If this is nonzero at the end, an error message is shown and the wizard exits.
		int iError = 0;
		File file = null;

		file = new File (resolveString("$W(resources.pwd)"), "webSitesList.txt");

		// get the file service
		try {
			FileService fileService = (FileService) getServices().getService("fileService");

			// Make sure the cursor shows busy.
			WizardUI ui = getWizard().getUI();
			// Only these three UI kinds get the busy message.
			if (	ui instanceof AWTWizardUI					|| 
					ui instanceof ConsoleWizardUI				|| 
					ui instanceof SwingWizardUI					) {
				getWizard().getUI().setBusy(resolveString ("$L(com.melsaro.install.strings, SelectIISWebSitePanel.virdirMessage)"));
			}

			// Run the batch file
			String[] listSitesCmd = { resolveString("$W(resources.iisbatchfile)"), 
					resolveString("$W(resources.pwd)"),
					listFunction, 
					"webSitesList.txt" };

			// The command is the batch file, the working directory, the listFunction value
			// (default "list") and the output file name. Logging has its own try block, so a
			// failure while logging is recorded and the command still runs.
			try {
				InstallUtils.logEvent(this, "DBG", "setupWebSiteList", 
						"Running: " + 
						listSitesCmd[0] + " " + 
						listSitesCmd[1] + " " + 
						listSitesCmd[2] + " " + 
						listSitesCmd[3], null);
			} catch (Exception e) {
				InstallUtils.logEvent(this, "ERR", "setupWebSiteList", e.getMessage(), e);
			}
			
			RuntimeLib.executeCommandLineOutput(listSitesCmd);
	
			// A missing or empty file sets the error flag, but the flag is acted on only after the
			// try block. An exception from the service lookup, the command or the file reads also
			// sets it.
			if (!fileService.fileExists(file.toString()) ||  
				fileService.getAsciiFileLineCount(file.toString()) < 1) { 
				iError = 1;
			}
			// read it into the array
			String tempList[] = fileService.readAsciiFile(file.toString());
			setWebsitelist(tempList);

			// get rid of the file
			fileService.deleteFile(file.toString());

		} catch (Exception e) {
			InstallUtils.logEvent(this, "ERR", "setupWebSiteList", e.getMessage(), e);
			iError = 1;
		}
		if ( iError != 0  ) {
			WizardUI ui = getWizard().getUI();
			ui.displayUserMessage(resolveString("$L(com.melsaro.install.strings, ERROR)"),
					resolveString("$L(com.melsaro.install.strings, SelectIISWebSitePanel.error)"), 
					4);
			// After the message the wizard exits with status 0.
			getWizard().exit(0);
		}
		
	}
	

	//----------------------------------------------------------------------
	// METHODS
	//----------------------------------------------------------------------

	// Setter for property: website
	public void setWebsite(String value) {
		webSite = value;
	}
	
	// Getter for property: website
	public String getWebsite() {
		return webSite;
	}

	// Setter for property: listlabel
	public void setListlabel(String value) {
		listLabel = value;
	}
	
	// Getter for property: listlabel
	public String getListlabel() {
		return listLabel;
	}

	// Setter for property: listFunction
	public void setListFunction(String value) {
		listFunction = value;
	}
	
	// Getter for property: listFunction
	public String getListFunction() {
		return listFunction;
	}

	// Setter for property: websitelist
	protected void setWebsitelist(String[] value) {
		siteList = value;
	}
	
	// Getter for property: websitelist
	protected String[] getWebsitelist() {
		return siteList;
	}

	// Gets the options file template entries for this bean.
	public OptionsTemplateEntry[] getOptionsTemplateEntries(int type) 
	{
		String[] result = null;
		String optionName = "IIS Web Sites";

		String propDescription = "The selected web site";
		
		// Example: with bean id "site1" and website "Default Web Site", the non-1 branch gives -W
		// site1.website="Default Web Site". The value is wrapped in double quotes, unlike the
		// webserver entry in SelectWebServerPanel.
		String commonPortion =
				"-W " + getBeanId() + ".website=" + "\"";
		String value;
		if (type == 1) {
			value = commonPortion + getOptionsFileTemplateValueStr() + "\"";
		}
		else {
			value = commonPortion + getWebsite() + "\"";
		}
		
		String description = propDescription;
		result = new String[]
                     { optionName, description, value };

		return new OptionsTemplateEntry[] {
				new OptionsTemplateEntry(result[0], result[1],
						result[2]), };
		}


	public void build(WizardBuilderSupport builder) {
		super.build(builder);

		// services
		builder.putRequiredService("fileService");

		// classes
		try {
			// RuntimeLib and InstallUtils are registered by name with the builder because
			// setupWebSiteList calls both at run time. An IOException from putClass is logged and
			// the build continues.
			builder.putClass((_class$com$mercury$install$RuntimeLib == null ? (_class$com$mercury$install$RuntimeLib = _classForName("com.melsaro.install.RuntimeLib")) : _class$com$mercury$install$RuntimeLib).getName());
			builder.putClass((_class$com$mercury$install$util$InstallUtils == null ? (_class$com$mercury$install$util$InstallUtils = _classForName("com.melsaro.install.util.InstallUtils")) : _class$com$mercury$install$util$InstallUtils).getName());
		} catch (IOException e) {
			builder.logEvent(this, "err", e);
		}
	}

	static Class _class$com$mercury$install$RuntimeLib;
	static Class _class$com$mercury$install$util$InstallUtils;

	/**
	 * Wraps ClassNotFoundException in the unchecked NoClassDefFoundError, which the IOException
	 * catch in build does not intercept. The two static Class fields keep the result after first
	 * use.
	 */
	static Class _classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
