/*
 * Collects the connection fields for an existing MySQL management database, sets rum.home to the
 * install location, and asks the installation API to create the schema there. Interactive runs do
 * this when leaving the panel, and silent runs do it from execute. Failures show an error dialog.
 */
package com.melsaro.install.wizard.panel;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputPanel;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.SystemService;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.RUMInstallationAPI;

/**
 * This scenario panel is used in case that user want to use existing DB for RUM.
 */
public class SetMngDBMySQLPanelConnect extends UserInputPanel {

	public void execute(WizardBeanEvent event) {
		super.execute(event);
		// In silent runs the setup's boolean result is not used.
		if (SystemService.isSilentInstall(this)) {
			setMngDB();
		}
	}
	
	public boolean queryExit(WizardBeanEvent event) {
		boolean result = super.queryExit(event);
		// Setup runs only after the inherited exit check passes, and a false result keeps the user
		// on this panel.
		if (result) {
			result = setMngDB();
		}
		return result;
	}
	
	/**
	 * Fields are matched by exact name, and any placeholders in the value are resolved. An unknown
	 * name yields an empty string.
	 */
	private String getFieldValue(String fieldName) {
		UserInputField[] allFields = getFields();
		for (int i=0; i < allFields.length; i++) {
			if(allFields[i].getName().equals(fieldName))
				return resolveString(allFields[i].getValue());
		}
		return "";
	}
	
	private boolean setMngDB() {
		System.setProperty("rum.home", resolveString("$P(installLocation)"));

        String host = getFieldValue("host");
		String port = getFieldValue("port");
		String user = getFieldValue("user");
		String pass = getFieldValue("pass");
		String dbname = getFieldValue("dbname");
		int iPort = -1;
		try{
			// A non-numeric port such as "abc", or a missing port field returning "", throws here.
			// The panel then shows "Bad port value" and returns false without contacting the
			// database.
			iPort = Integer.parseInt(port);
		} catch(Exception e){
			getWizard().getUI().displayUserMessage(
				resolveString("$L(com.melsaro.install.strings, ERROR)"), 
				"Bad port value", 4);
			return false;
		}

		try {
		    // Every connection parameter is logged except the password, which is written as ****.
		    InstallUtils.logEvent(this, "FLW", "execute", "connectToExistingDBSchema with parameters: host=" + host + ";port = " + iPort + ";dbName=" + dbname +
									";user=" + user + ";password=" + "****" + 
									";additionalProperties=null");
			return RUMInstallationAPI.createDBSchema(new DBConnectionProperties(host, iPort, dbname, user, pass, null), 1);
		} catch (Exception e) {
			// Any exception shows its message in a dialog and is logged with its cause, then the
			// method falls through to false.
			getWizard().getUI().displayUserMessage(
				resolveString("$L(com.melsaro.install.strings, ERROR)"), 
				"Error: " + e.getMessage(), 4);
			InstallUtils.logEvent(this, "FLW", "execute", e.getMessage(), e);
		}
		return false;
	}

	public void build(WizardBuilderSupport support) {
		super.build(support);
	}
}
