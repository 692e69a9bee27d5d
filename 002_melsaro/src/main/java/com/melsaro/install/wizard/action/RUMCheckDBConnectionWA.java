package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.RUMDBUtils;
import com.melsaro.install.util.SystemService;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.RUMInstallationAPI;

/**
 * This beanshell action is used to check DB connectivity with the given properties.
 * if the check is not valid an error message is shown.
 *
 */
public class RUMCheckDBConnectionWA extends WizardAction {

	public static final int INSTALL = 1001;
	public static final int UNINSTALL = 1002;
	public static final int FALSE = 2001;
	public static final int TRUE = 2002;

	private int currentWizardMode = INSTALL;
	private boolean status ;
	private int showErrorMessage = TRUE;
	private String errorMessage = "";

	public void execute(WizardBeanEvent event) {
		this.setStatus(true);
		/* set the rum.home */
		System.setProperty("rum.home",resolveString("$P(installLocation)"));
		this.errorMessage = resolveString(this.errorMessage);
		DBConnectionProperties dbProperties = null;
		try {
			/* if in install mode then use the full settings user might have entered */
			if (this.currentWizardMode == INSTALL) {
				dbProperties = RUMDBUtils.getDBConnectionProperties(this);
				/*
				 * we only check connectivity, so the dbName is set to blank
				 */
				dbProperties.dbName = "";
			}
			else {/* if in uninstall mode then we can find the installation properties and fill them automatically */
				String installationDir = resolveString("$PATH($P(installLocation))");
				dbProperties = RUMDBUtils.getUninstallDBConnectionProperties(installationDir);
			}

			InstallUtils.logEvent(this, "FLW","execute", "calling checkDBConnectivity", null);
			this.status = RUMInstallationAPI.checkDBConnectivity(dbProperties, 1);
			InstallUtils.logEvent(this, "FLW","execute", "Check DB Connection status = " + status, null);
		}
		catch (Exception e) {
			this.setStatus(false);
			InstallUtils.logEvent(this, "ERR","execute", e.getMessage(), e);
		}
		/* on failure show the error message, unless it is disabled or the install is silent */
		if (!this.isStatus() && this.showErrorMessage == TRUE && !SystemService.isSilentInstall(RUMCheckDBConnectionWA.this)){
			this.getWizard().getUI().displayUserMessage(resolveString("$L(com.melsaro.install.strings, ERROR)"), this.errorMessage, 4);
		}

	}

	public boolean isStatus() {
		return this.status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public void setCurrentWizardMode(int wizardMode) {
		this.currentWizardMode = wizardMode;
	}

	public int getCurrentWizardMode() {
		return this.currentWizardMode;
	}

	public void setShowErrorMessage(int showMode) {
		this.showErrorMessage = showMode;
	}

	public int getShowErrorMessage() {
		return this.showErrorMessage;
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
