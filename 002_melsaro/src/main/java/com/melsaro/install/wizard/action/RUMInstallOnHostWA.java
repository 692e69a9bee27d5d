/*
 * Registers this machine in the database through RUMInstallationAPI.installOnHost, sending the
 * local host address and name. It also sends a flag that is true only when the resolved rumType
 * equals "full", ignoring case. The port is parsed from the resolved portNumber, with 3306 as the
 * fallback; the other connection settings come from RUMDBUtils. The result is kept in status. Any
 * exception is logged at FLW level, and status keeps its prior value.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.RUMDBUtils;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.RUMInstallationAPI;

import java.net.InetAddress;

/**
 * Bean Shell action to register the rum engine of this machine
 * in the rum database.
 *
 */
public class RUMInstallOnHostWA extends WizardAction {

    private boolean status;
    private String portNumber = "";
	private String rumType;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

	public void execute(WizardBeanEvent event) {
		// get the port number from the property
		int port = 0;
		try {
			this.portNumber = resolveString(this.portNumber);
			try {
				/* Converting port number string to integer type */
				port = Integer.parseInt(this.portNumber);
			}
			catch (NumberFormatException e) {
				InstallUtils.logEvent(this, "ERR", "execute",
						"The portNumber value: " + this.portNumber + "is not a valid number." +
						"setting the port to 3306 " + e, e);
				// Example: an empty or non-numeric portNumber makes parseInt throw, so 3306 is
				// used.
				port = 3306;
			}

			DBConnectionProperties dbProperties = RUMDBUtils.getDBConnectionProperties(this);
			dbProperties.port = port;

			// If rumType resolves to null, the equalsIgnoreCase call throws and the catch block
			// below logs the failure.
			this.rumType = resolveString(this.rumType);
			boolean primary = this.rumType.equalsIgnoreCase("full");
			InstallUtils.logEvent(this, "FLW","execute", "calling installOnHost", null);
			// getLocalHost is called twice, once for the IP address and once for the host name; an
			// UnknownHostException from either call lands in the catch block.
			this.status = RUMInstallationAPI.installOnHost(dbProperties,1,
					InetAddress.getLocalHost().getHostAddress(), InetAddress.getLocalHost().getHostName(),primary);
			InstallUtils.logEvent(this, "FLW","execute", "installOnHost status=" + status, null);
		}
		catch (Exception e) {
			InstallUtils.logEvent(this, "FLW","execute",
						"could not register this rum engine to the database." +
						"+ Error with messagee: " +
						e.getMessage() +
						". See logs under installLocation\\logs for more details", e);
		}
    }
	public void setRumType(String rumType) {
		this.rumType = rumType;
	}

	public String getRumType() {
		return this.rumType;
	}
	
	
	public String getPortNumber() {
		return portNumber;
	}
	
	public void setPortNumber(String portNumber) {
		this.portNumber = portNumber;
	}
	

}
