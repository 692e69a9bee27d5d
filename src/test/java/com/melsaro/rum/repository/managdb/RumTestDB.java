package com.melsaro.rum.repository.managdb;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Assume;

/**
 * The MariaDB the RUM tests run on: host, port, user, password from the system properties rum.db.host/port/user/password,
 * else from the environment RUM_DB_HOST/PORT/USER/PASSWORD (exported by .ci/run). Without them a test is skipped,
 * except under CI, where it fails.
 */
public class RumTestDB {

    public static String host() {
        return setting("rum.db.host", "RUM_DB_HOST");
    }

    public static int port() {
        // A port that is not a number throws NumberFormatException.
        return Integer.parseInt(setting("rum.db.port", "RUM_DB_PORT"));
    }

    public static String user() {
        return setting("rum.db.user", "RUM_DB_USER");
    }

    public static String password() {
        return setting("rum.db.password", "RUM_DB_PASSWORD");
    }

    private static String setting(String property, String env) {
        // A system property wins over the environment variable.
        String value = System.getProperty(property, System.getenv(env));
        // Under CI a missing setting fails the build rather than letting the DB tests skip.
        if (value == null && "true".equals(System.getenv("CI")))
            throw new IllegalStateException(property + " / " + env + " not set under CI");
        // Outside CI a missing setting skips the test through a failed assumption.
        Assume.assumeNotNull(value);
        return value;
    }

    /** Connection properties for the schema, which is dropped first so that the test starts clean. */
    public static DBConnectionProperties freshSchema(String schema) throws SQLException {
        // Dropping first makes a rerun start without the old schema. The schema itself is not
        // created here.
        update("DROP DATABASE IF EXISTS `" + schema + "`");
        return new DBConnectionProperties(host(), port(), schema, user(), password(), null);
    }

    /** The panel fields host, port, user, pass, dbname of a wizard file. */
    public static String panelFields(String beanId, String schema) {
        // For bean "p" this gives lines such as "p.field.host=...", one per field.
        String f = beanId + ".field.";
        return f + "host=" + host() + "\n" + f + "port=" + port() + "\n" + f + "user=" + user() + "\n"
                + f + "pass=" + password() + "\n" + f + "dbname=" + schema + "\n";
    }

    /**
     * Wizard lines that write the installed DB settings file $P(installLocation)/conf/rum_db.ini from the panel's
     * values, with the password encrypted by RUMEncryptMySQLPasswordWA (bean "encrypt"), as an install does.
     */
    public static String settingsFileBeans(String panelId) {
        StringBuilder b = new StringBuilder("bean=encrypt com.melsaro.install.wizard.action.RUMEncryptMySQLPasswordWA\n");
        // Each pair is the ini key and the panel field it takes; only password and pass differ.
        String[][] keys = {{"host", "host"}, {"port", "port"}, {"user", "user"}, {"password", "pass"}, {"dbname", "dbname"}};
        for (String[] k : keys) {
            String id = "set_" + k[0];
            b.append("bean=").append(id).append(" com.melsaro.install.wizard.action.SetProfileStringWizardAction\n")
                    .append(id).append(".iniFile=$P(installLocation)/conf/rum_db.ini\n")
                    .append(id).append(".sectionName=database\n").append(id).append(".keyName=").append(k[0]).append("\n")
                    .append(id).append(".keyValue=").append(k[0].equals("password") ? "$W(encrypt.encryptedPassword)"
                            : "$W(" + panelId + "." + k[1] + ")").append("\n")
                    .append(id).append(".createFileIfMissing=true\n");
        }
        return b.toString();
    }

    public static Connection connect() throws SQLException {
        // No schema is named in the URL, so statements must name their own.
        return DriverManager.getConnection("jdbc:mysql://" + host() + ":" + port() + "/", user(), password());
    }

    public static void update(String sql) throws SQLException {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            st.executeUpdate(sql);
        }
    }

    /** The first column of the first row, or null. */
    public static String query(String sql) throws SQLException {
        try (Connection c = connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            // Only the first column of the first row is read.
            return rs.next() ? rs.getString(1) : null;
        }
    }
}
