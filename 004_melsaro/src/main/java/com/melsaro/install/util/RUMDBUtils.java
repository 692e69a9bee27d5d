package com.melsaro.install.util;

import com.installshield.wizard.WizardAction;
import com.melsaro.install.Profiler;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.RUMInstallationAPI;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Gives the RUM wizard beans the connection properties of the RUM management database (MySQL).
 *
 * <p>During an install they are the values of the MySQL DB panel, bean {@value #DB_PANEL_BEAN_ID}
 * (fields host, port, user, pass, dbname). After the install they are read back from the installed
 * product's settings file {@value #DB_SETTINGS_FILE} (section [{@value #DB_SETTINGS_SECTION}], keys host,
 * port, user, password, dbname), whose password was encrypted with RUMInstallationAPI.encryptDBPassword.
 */
public class RUMDBUtils
{
	/** bean id of the MySQL DB panel whose fields hold the install's connection properties */
	public static final String DB_PANEL_BEAN_ID = "setMngDBMySQLPanel";

	/** the installed product's DB settings file, under its install folder */
	public static final String DB_SETTINGS_FILE = "conf/rum_db.ini";

	public static final String DB_SETTINGS_SECTION = "database";

	/**
	 * Returns a new DBConnectionProperties from the values the MySQL DB panel asked for.
	 * A port that is not a number is left -1, which the connection replaces by the MySQL default port.
	 * @param action the wizard action that resolves the panel's values
	 * @return new properties, the caller may change them
	 */
	public static DBConnectionProperties getDBConnectionProperties(WizardAction action)
	{
		String host = resolvePanelField(action, "host");
		String port = resolvePanelField(action, "port");
		String user = resolvePanelField(action, "user");
		String pass = resolvePanelField(action, "pass");
		String dbname = resolvePanelField(action, "dbname");
		InstallUtils.logEvent(action, "FLW", "getDBConnectionProperties", "host=" + host + ";port=" + port + ";dbName="
				+ dbname + ";user=" + user + ";password=****", null);
		return new DBConnectionProperties(host, toPort(port), dbname, user, pass, null);
	}

	/**
	 * Returns the connection properties stored in the installed product's settings file.
	 * @param installDir the product's install folder
	 * @return new properties, with the password decrypted
	 * @throws Exception if the settings file is missing or the password can't be decrypted
	 */
	public static DBConnectionProperties getUninstallDBConnectionProperties(String installDir) throws Exception
	{
		File settings = new File(installDir, DB_SETTINGS_FILE);
		if (!settings.isFile())
		{
			throw new FileNotFoundException("RUM DB settings file " + settings + " not found");
		}
		String path = settings.getPath();
		String host = readSetting(path, "host");
		String port = readSetting(path, "port");
		String user = readSetting(path, "user");
		String encryptedPassword = readSetting(path, "password");
		String dbname = readSetting(path, "dbname");
		String password = encryptedPassword.length() == 0 ? "" : RUMInstallationAPI.decryptDBPassword(encryptedPassword, installDir);
		return new DBConnectionProperties(host, toPort(port), dbname, user, password, null);
	}

	private static String resolvePanelField(WizardAction action, String field)
	{
		String value = action.getServices().resolveString("$W(" + DB_PANEL_BEAN_ID + "." + field + ")");
		return value == null ? "" : value.trim();
	}

	private static String readSetting(String path, String key) throws Exception
	{
		String value = Profiler.getProfileString(path, DB_SETTINGS_SECTION, key);
		return value == null ? "" : value;
	}

	private static int toPort(String port)
	{
		try
		{
			return Integer.parseInt(port.trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}
}
