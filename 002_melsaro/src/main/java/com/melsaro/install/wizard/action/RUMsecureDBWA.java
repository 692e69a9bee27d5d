/*
 * Creates a database user and password by calling RUMInstallationAPI.secureDB. The call connects
 * by the local host name, authenticates with the fixed rum_user account and passes the resolved
 * user and password properties as the new credentials. The port is parsed from portNumber, with
 * 3306 as the fallback. dbVersion must parse as an integer, or the action stops before contacting
 * the database. Any exception shows an error message through the wizard UI and is logged. status
 * changes only when secureDB returns.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.RUMInstallationAPI;

import java.net.InetAddress;

/**
 * Bean Shell action to secure RUM by creating DB user and password.
 *
 */
public class RUMsecureDBWA extends WizardAction {

    private String portNumber = "";
    private boolean status;
    /**
     * Only checked for being numeric; its value is never passed on.
     */
    private String dbVersion;
    private String user;
    private String password;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getDbVersion() {
        return dbVersion;
    }

    public void setDbVersion(String dbVersion) {
        this.dbVersion = dbVersion;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void execute(WizardBeanEvent event) {
        // Logs the rum.home system property, which SetBACHTTPSettingsWA sets from installLocation.
        InstallUtils.logEvent(this, "FLW","execute", "rum.home="+System.getProperty("rum.home"), null);
        // get the port number from the property
        int port = 0;
        try {
            this.portNumber = resolveString(this.portNumber);
            try {
				/* Converting port number string to integer type */
                port = Integer.parseInt(this.portNumber);
            }
            catch (NumberFormatException e) {
                InstallUtils.logEvent(this, "ERR","execute",
                                      "The portNumber value: " + this.portNumber +
                                      "is not a valid number." +
                                      "setting to 3306 " + e, e);
                // Example: "abc" or an empty portNumber makes parseInt throw, so the connection
                // uses 3306.
                port = 3306;
            }
            // the version must be numeric, otherwise the action fails
            Integer.parseInt(this.dbVersion);

            InstallUtils.logEvent(this, "FLW","execute",
                                  "calling secureDB, new user = " +
                                  resolveString(getUser()), null);

            // Connection settings are built here rather than taken from RUMDBUtils: the local host
            // name, the parsed port, an empty third argument, the fixed rum_user credentials and
            // null as the last argument.
            DBConnectionProperties dbProperties = new
                                                  DBConnectionProperties(InetAddress.getLocalHost().getHostName(),
                    port, "", "rum_user", "rum_password", null);

            status =
                    RUMInstallationAPI.secureDB(dbProperties,
                                                1,
                                                "rum_user",
                                                resolveString(getUser()), //new user
                                                resolveString(getPassword()), //new password
                                                1);
            InstallUtils.logEvent(this, "FLW","execute", "secureDB status=" + status, null);
        }
        catch (Exception e) {
            // Runs for any failure in the try block, including a non-numeric dbVersion, and shows
            // a localized title and text with message type 4.
            getWizard().getUI().displayUserMessage(resolveString("$L(com.melsaro.install.strings, ERROR)"),
                                                   resolveString("$L(com.melsaro.install.RUMstrings, RUMSchemaError.text)"),
                                                   4);
            InstallUtils.logEvent(this, "ERR", "execute", e.getMessage(),e);
        }
    }


    public String getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(String portNumber) {
        this.portNumber = portNumber;
    }

}
