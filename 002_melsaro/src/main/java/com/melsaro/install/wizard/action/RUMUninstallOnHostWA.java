package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.RUMDBUtils;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.RUMInstallationAPI;

import java.net.InetAddress;

/**
 * this is a Beanshell action which is executed at the time at the uninstall of a rum
 * This action will remove the given host machine info from the rum installation
 */
public class RUMUninstallOnHostWA extends WizardAction {

	private boolean status;

	public boolean isStatus() {
		return this.status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public void execute(WizardBeanEvent event) {
		DBConnectionProperties dbProperties = null;
		try {
			InstallUtils.logEvent(this, "FLW","execute", "calling uninstallFromHost", null);
			String installDir = resolveString("$PATH($P(installLocation))");
			dbProperties = RUMDBUtils.getUninstallDBConnectionProperties(installDir);
			status = RUMInstallationAPI.uninstallFromHost(dbProperties,1,
					InetAddress.getLocalHost().getHostAddress(), InetAddress.getLocalHost().getHostName());
			InstallUtils.logEvent(this, "FLW","execute", "uninstallFromHost status=" + status, null);
		}
		catch (Exception e) {
			getWizard().getUI().displayUserMessage(resolveString("$L(com.melsaro.install.strings, ERROR)"),"Error: Unspecified error has occured. Please see installation logs for more details", 4);
			InstallUtils.logEvent(this, "FLW", "execute", e.getMessage(),e);
		}
	}
}
