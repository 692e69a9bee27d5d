/*
 * Encrypts the database password from RUMDBUtils' connection settings with
 * RUMInstallationAPI.encryptDBPassword, passing the resolved install location, and exposes the
 * result as the encryptedPassword bean property.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.RUMDBUtils;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.RUMInstallationAPI;

public class RUMEncryptMySQLPasswordWA extends WizardAction {
	private String encryptedPassword = "";

	public void execute(WizardBeanEvent event) {

		try {
			DBConnectionProperties dbProperties = RUMDBUtils.getDBConnectionProperties(this);
			String newHome = resolveString("$PATH($P(installLocation))");
			// A null password is replaced with the empty string, so encryption is attempted on ""
			// rather than on null.
			if (dbProperties.getPassword() == null) {
				dbProperties.setPassword("");
			}
			this.encryptedPassword = RUMInstallationAPI.encryptDBPassword(dbProperties.getPassword(), newHome);
		}
		catch (Exception e) {
			// On failure, encryptedPassword keeps its earlier value, which starts as the empty
			// string.
			InstallUtils.logEvent(this, "ERR", "execute",
								  "Error ecrypting the password using RUMInstallationAPI.encryptDBPassword API" + e, e);
		}
	}

	/**
	 * @param encryptedPassword The encryptedPassword to set.
	 */
	public void setEncryptedPassword(String encryptedPassword) {
		this.encryptedPassword = encryptedPassword;
	}

	/**
	 * @return Returns the encryptedPassword.
	 */
	public String getEncryptedPassword() {
		return this.encryptedPassword;
	}
}
