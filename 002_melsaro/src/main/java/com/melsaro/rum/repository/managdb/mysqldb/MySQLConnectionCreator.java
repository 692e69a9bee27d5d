/*
 * Opens and caches a single JDBC connection to a MySQL server for the repository layer. It builds
 * the connection from a DBConnectionProperties object, which it both reads and modifies. The
 * constructor normalizes the port. getConnection builds a jdbc:mysql URL and a Properties set of
 * credentials and timeouts, and reuses the cached connection while it stays open. closeConnetion
 * releases the connection, and the login-timeout accessors read and write the same properties
 * object used for the next fresh connect.
 */
package com.melsaro.rum.repository.managdb.mysqldb;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.repository.dataaccesslayer.DataSourceWrapper;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Category;

/**
 * Supply methods for connection handling.
 * 
 */
public class MySQLConnectionCreator extends DataSourceWrapper {

    private static Category log = LogFactory.getEasyLog(MySQLConnectionCreator.class);

    static final String JDBC_DRIVER = "com.mysql.jdbc.Driver";

    /**
     * Cached connection. It is null until the first getConnection and is reused while it is not
     * closed.
     */
    Connection m_connection;
    String m_connecitonURL;
    String m_connectionString;
    final int MySQLDefaultPort = 3306;
    private DBConnectionProperties dbConnectionProperties;
    /**
     * Driver properties passed to DriverManager. When the caller supplies its own Properties
     * object, that object replaces this one, so later writes go into the caller's object.
     */
    private Properties additionalPrpts = new Properties();

    private static final String USER = "user";
    private static final String PASS = "password";
    

    /**
     * constructor
     * 
     * @param dbConnectionProperties
     *            connection properties; an invalid port is replaced by the MySQL default port
     */
    public MySQLConnectionCreator(DBConnectionProperties dbConnectionProperties) {
    	super("MySQLConnectionCreator");
    	m_connecitonURL = "jdbc:mysql://";
    	this.dbConnectionProperties = dbConnectionProperties;
        // The valid range is 0 to 65535 inclusive; for example, port -1 or 70000 becomes 3306. The
        // new value is written into the passed-in object itself, so the caller sees the changed
        // port.
        if ((dbConnectionProperties.port < 0) || (dbConnectionProperties.port > 65535)) {
            log.info("Port not valid ( port=" + dbConnectionProperties.port + ") will be replaced to MySQL default port ( "+ MySQLDefaultPort + ")");
            dbConnectionProperties.port = MySQLDefaultPort;
        }
    }

    /**
     * Check whether there is an open connection to the database
     * 
     * @return true if a connection exists and is not closed
     */

    public boolean isConnected() {
        try {
            // A SQLException from isClosed is treated as not connected.
            if (m_connection == null || m_connection.isClosed()) {
                return false;
            } else {
                return true;
            }

        } catch (SQLException e) {
            return false;
        }
    }

  
    public Connection getConnection() throws SQLException {

        // Returns the open connection as is, so credentials or timeouts changed since it was
        // opened only apply after it has been closed.
        if (m_connection != null && !m_connection.isClosed()) {
            return m_connection;
        }

        try {
            // Loading the driver class registers it with DriverManager. Each reflective failure is
            // rethrown as a SQLException, so callers handle one exception type.
            Class.forName(JDBC_DRIVER).newInstance();
        } catch (InstantiationException exInstantiationException) {
            throw new SQLException("Failed to create jdbc driver, because '"
                    + JDBC_DRIVER + "' is an interface" + " or is an abstract class");
        } catch (IllegalAccessException exIllegalAccessException) {
            throw new SQLException("Failed to create jdbc driver, "
                    + exIllegalAccessException.toString());
        } catch (ClassNotFoundException exClassNotFoundException) {
            throw new SQLException("Failed to create jdbc driver, "
                    + exClassNotFoundException.toString());
        }
        StringBuffer con = new StringBuffer(100);
        con.append(m_connecitonURL).append(dbConnectionProperties.host);
        con.append(":").append(dbConnectionProperties.port).append("/");
        if (dbConnectionProperties.dbName != null
                && dbConnectionProperties.dbName.length() > 0) {
            con.append(dbConnectionProperties.dbName);
        }

        //Set connection properties
        if(null != dbConnectionProperties.additionalProperties) {
        	additionalPrpts = dbConnectionProperties.additionalProperties;
        }

        // A missing user falls back to root and a missing password to an empty string, and each
        // fallback is logged at info level.
        if (dbConnectionProperties.user == null) {
            additionalPrpts.setProperty(USER, "root");
            log.info("MySQLConnectionCreator.getConnection MySQL user set to 'root'");
        } else {
            additionalPrpts.setProperty(USER, dbConnectionProperties.user);
        }
        if (dbConnectionProperties.password == null) {
            additionalPrpts.setProperty(PASS, "");
            log.info("MySQLConnectionCreator.getConnection MySQL password set to '' (empty password)");
        } else {
            additionalPrpts.setProperty(PASS, dbConnectionProperties.password);
        }

      //convert login timeout from seconds to millisecond
        long timeOut = dbConnectionProperties.getLoginConnectionTimeout() * 1000;
        // The timeout is held in seconds and sent as milliseconds for both the connect and socket
        // timeouts; for example, 30 becomes "30000".
        additionalPrpts.put("connectTimeout", String.valueOf(timeOut));
        additionalPrpts.put("socketTimeout", String.valueOf(timeOut));


        m_connection = DriverManager.getConnection(con.toString(), additionalPrpts);
        // Turns a null result into a SQLException that names only the URL prefix.
        if (null == m_connection) {
            throw new SQLException("Failed to connect to database on " + m_connecitonURL);
        }

        return m_connection;
    }

    

    public void closeConnetion() {
        // Close failures are only logged, so callers can use this in finally blocks. The field is
        // not cleared, but isClosed then reports true, so the next getConnection opens a new
        // connection.
        if (m_connection != null) {
            try {
                m_connection.close();
            } catch (SQLException e) {
                log.warn("Failed to close connection to " + m_connectionString + ", "
                        + e.toString());
            }
        }

    }

    @Override
    public int getLoginTimeout() throws SQLException {
    	return dbConnectionProperties.getLoginConnectionTimeout();
    }

    @Override
    public void setLoginTimeout(int seconds) throws SQLException {
    	// Stores the seconds value and updates the millisecond timeouts right away. getConnection
    	// recomputes them from the same value on each new connect.
    	dbConnectionProperties.setLoginConnectionTimeout(seconds);
    	//convert login timeout from seconds to millisecond
        long timeOut = dbConnectionProperties.getLoginConnectionTimeout() * 1000;
        additionalPrpts.put("connectTimeout", String.valueOf(timeOut));
        additionalPrpts.put("socketTimeout", String.valueOf(timeOut));
    }

    @Override
    public PrintWriter getLogWriter() throws SQLException {

        return DriverManager.getLogWriter();
    }

    @Override
    public void setLogWriter(PrintWriter out) throws SQLException {

        DriverManager.setLogWriter(out);
    }

  

    /** {@inheritDoc} */

    public Connection getConnection(String username, String password) throws SQLException {
    	// Closing first makes the following getConnection open a fresh connection with the new
    	// credentials instead of returning the cached one. The credentials are stored in the
    	// shared properties object.
    	closeConnetion();
    	dbConnectionProperties.setUser(username);
    	dbConnectionProperties.setPassword(password);
        return getConnection();
    }

    @Override
    protected boolean initDataSource() {
        // No setup is needed here, because connections are created on demand in getConnection.
        return true;
    }
}
