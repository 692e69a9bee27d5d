/*
 * Sets up a MySQL administrative user over one JDBC connection. secureMySQL either resets the
 * password of the named user or, when that name differs from the existing one, creates the new
 * user and then drops the existing one, and it always ends with FLUSH PRIVILEGES once a connection
 * is open. Each change loads a pair of SQL scripts through the shared ScriptLoader, passing the
 * user name and password through escapeLiteral first, and runs them one after the other on a
 * single Statement. The helpers catch script-loading and SQL errors, log them and return false
 * rather than throwing. The connection is closed when secureMySQL ends.
 */
package com.melsaro.rum.repository.managdb.mysqldb;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.mysqldb.sqlscipts.ScriptLoader;
import com.melsaro.rum.repository.managdb.mysqldb.sqlscipts.ScriptName;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Category;

/**
 * Handle all user (root user) reletaed operation. for example after mysql
 * schema is created add new root user and change password.
 * 
 */
public class MySQLUserManager {
    /**
     * Shared by all the static methods and by getMySQLVersion; debug and info messages are guarded
     * by level checks so their strings are only built when they will be written.
     */
    private static Category log = LogFactory.getEasyLog(MySQLUserManager.class);

    /**
     * Static and shared by the three helpers; each call passes a script name and the argument
     * array for that script.
     */
    private static final ScriptLoader scriptLoader = new ScriptLoader();

    /**
     * Returns true only when the user change succeeded and FLUSH PRIVILEGES ran. existUser may be
     * null: the new user is then added and nothing is dropped. newRootUserName must not be null
     * because equals is called on it. Example: with newRootUserName "admin" and existUser "root",
     * admin is added, root is dropped and privileges are flushed; with both set to "root", only
     * root's password is updated.
     */
    public static boolean secureMySQL(String newRootUserName, String password,
            String existUser, DBConnectionProperties properties) {
        boolean retVal = false;
        boolean remoteConnectionEnable = false;
        MySQLConnectionCreator m_conMngr = null;
        try {
            Connection con;
            try {

                // The creator is assigned before getConnection so that the outer finally can close
                // it even when getting the connection throws. Any exception here ends the call
                // with false.
                m_conMngr = new MySQLConnectionCreator(properties);
                con = m_conMngr.getConnection();
            } catch (Exception e) {
                log.error("Failed to connect to DB", e);
                return retVal;
            }

            // The same name means only the password changes; dropping afterwards would remove the
            // user that was just updated.
            if (newRootUserName.equals(existUser)) {
                if (log.isInfoEnabled()) {
                    log.info("updating '" + existUser + "' user information");
                }
                retVal = updateUserPassword(newRootUserName, password, con);
            } else {
                if (log.isInfoEnabled()) {
                    log
                            .info("adding new user '"
                                    + newRootUserName + "' to MySQL");
                }
                if (addUserToDB(newRootUserName, password, con)) {
                    retVal = true;
                    // only if new user was created successfully then drop
                    // current user
                    if (null != existUser) {
                        // retVal now holds the drop result, so a failed drop makes the call return
                        // false even though the new user exists.
                        retVal = dropDefaultUser(con, existUser);
                    }
                }
            }

            // flush the new privileges
            Statement st = null;
            // The flush runs even when the user change failed. A failed flush replaces retVal with
            // false, while a successful one returns whatever the user change produced.
            try {
                st = con.createStatement();
                st.executeUpdate("FLUSH PRIVILEGES");
                if (log.isInfoEnabled()) {
                    log.info("Secure DB finished successfully, new user:"
                            + newRootUserName + " enabled.");
                }
                return retVal;
            } catch (SQLException e) {
                log.error("Failed to run:FLUSH PRIVILEGES", e);
                return false;
            } finally {
                if (st != null) {
                    try {
                        st.close();
                        st = null;
                    } catch (SQLException e) {
                        if (log.isDebugEnabled()) {
                            log.debug("failed to close Statement", e);
                        }
                    }
                }
            }
        } finally {
            // Closes the connection on every exit path, including the early return after a failed
            // connect.
            if (null != m_conMngr) {
                m_conMngr.closeConnetion();
            }
        }

    }

    /**
     * Runs the local-user drop script and then the global one on one Statement; if the first
     * throws, the second never runs. Both scripts are loaded before anything executes, so a load
     * failure returns false without touching the database.
     */
    private static boolean dropDefaultUser(Connection con, String exitUser) {

        String dropLocalUser;
        String dropGlobalUser;
        // The name is escaped once, and the same one-element array is given to both scripts.
        Object[] scriptArguments = new Object[] { escapeLiteral(exitUser) };

        try {
            dropLocalUser = scriptLoader
                    .loadScript(ScriptName.drop_local_user, scriptArguments);
            dropGlobalUser = scriptLoader.loadScript(
                    ScriptName.drop_global_user, scriptArguments);
        } catch (IOException e1) {
            log.error("Failed to load SQL script for dropping MySQL user", e1);
            return false;
        }

        // remove the default user
        Statement removeRootUserStatement = null;
        try {
            removeRootUserStatement = con.createStatement();
            if (log.isDebugEnabled()) {
                log.debug("running :" + dropLocalUser);
            }
            // Logged before executing so that a failure can be matched to the script that was
            // running.
            removeRootUserStatement.executeUpdate(dropLocalUser);

            if (log.isDebugEnabled()) {
                log.debug("running: " + dropGlobalUser);
            }
            removeRootUserStatement.executeUpdate(dropGlobalUser);

        } catch (SQLException e) {
            log.error("Failed to run:" + dropLocalUser, e);
            return false;
        } finally {
            if (null != removeRootUserStatement) {
                try {
                    removeRootUserStatement.close();
                    removeRootUserStatement = null;
                } catch (SQLException e) {
                    if (log.isDebugEnabled()) {
                        log.debug("Failed to close statement used for removing root user", e);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Follows the same pattern as dropDefaultUser but with two arguments, name then password, in
     * that order for both scripts. The global script runs before the local one, and a failure in
     * the global script skips the local one.
     */
    private static boolean updateUserPassword(String userName, String newPassword, Connection con) {
        String updateGlobalUserScript;
        String updateLocalUserScript;
        Object[] scriptArguments = new Object[] { escapeLiteral(userName), escapeLiteral(newPassword) };

        try {
            updateGlobalUserScript = scriptLoader.loadScript(ScriptName.update_global_user, scriptArguments);
            updateLocalUserScript = scriptLoader.loadScript(ScriptName.update_local_user, scriptArguments);
            
        } catch (IOException ex) {
            log.error("Failed to load " + ScriptName.update_global_user + " or " + ScriptName.update_local_user + " script file", ex);
            return false;
        }

        Statement updateUser = null;
        try {
            updateUser = con.createStatement();

            // the scripts contain the password, so only their names are logged
            if (log.isDebugEnabled()) {
            	log.debug("running :" + ScriptName.update_global_user);
            }
            updateUser.executeUpdate(updateGlobalUserScript);

            if (log.isDebugEnabled()) {
            	log.debug("running :" + ScriptName.update_local_user);
            }
            updateUser.executeUpdate(updateLocalUserScript);

        } catch (SQLException e) {
            log.error("Failed to update user in MySQL DB", e);
            return false;
        } finally {
            if (null != updateUser) {
                try {
                    updateUser.close();
                    updateUser = null;
                } catch (SQLException e) {
                    if (log.isDebugEnabled()) {
                    	log.debug("");
                    }
                }
            }
        }
        return true;
    }

    /**
     * Creates the user through the global script and then the local one. It returns false if
     * loading either script or running either statement fails, in which case secureMySQL keeps the
     * existing user.
     */
    private static boolean addUserToDB(String userName, String password,
            Connection con) {
        String addGlobalUserScript;
        String addLocalUserScript;

        Object[] scriptArguments = new Object[] { escapeLiteral(userName), escapeLiteral(password) };

        try {
            addGlobalUserScript = scriptLoader
                    .loadScript(ScriptName.add_global_user, scriptArguments);
            addLocalUserScript = scriptLoader.loadScript(
                    ScriptName.add_local_user, scriptArguments);
        } catch (IOException e1) {
            log.error("Failed to load " + ScriptName.add_global_user + " or "
                    + ScriptName.add_local_user + " script file", e1);
            return false;
        }

        Statement addUserStatement = null;
        try {
            addUserStatement = con.createStatement();
            // the scripts contain the password, so only their names are logged
            if (log.isDebugEnabled()) {
                log.debug("running :" + ScriptName.add_global_user);
            }
            addUserStatement.executeUpdate(addGlobalUserScript);

            if (log.isDebugEnabled()) {
                log.debug("running :" + ScriptName.add_local_user);
            }
            addUserStatement.executeUpdate(addLocalUserScript);

        } catch (SQLException e) {
            log.error("Failed to add user to MySQL DB", e);
            return false;
        } finally {
            if (null != addUserStatement) {
                try {
                    addUserStatement.close();
                    addUserStatement = null;
                } catch (SQLException e) {
                    if (log.isDebugEnabled()) {
                        log.debug("");
                    }
                }
            }
        }
        return true;
    }
    /**
     * Escapes a value for use inside a MySQL string literal.
     */
    private static String escapeLiteral(String value) {
        // Null passes through unchanged, so a null user name or password reaches the script loader
        // as null.
        if (value == null) {
            return null;
        }
        // The initial capacity leaves room for a few escapes; the builder grows if more are
        // needed.
        StringBuilder sb = new StringBuilder(value.length() + 8);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Each listed character becomes a backslash escape, e.g. O'Brien becomes O\'Brien and
            // a\b becomes a\\b. The backslash case keeps a trailing backslash in the input from
            // escaping the closing quote of the literal.
            switch (c) {
            case '\\': sb.append("\\\\"); break;
            case '\'': sb.append("\\'"); break;
            case '"': sb.append("\\\""); break;
            case '\0': sb.append("\\0"); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case '\u001a': sb.append("\\Z"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * @param con
     *            open database connection
     * @return the MySQL server version, or null if it could not be read
     */
    private String getMySQLVersion (Connection con){
        Statement versionsStatement = null; // to close
        ResultSet rs = null;// to close
        try {

            versionsStatement = con.createStatement();
            String versionCommand = "SELECT VERSION();";

            rs = versionsStatement.executeQuery(versionCommand);

            if (rs.next()) {
                return rs.getString(1);
            } else {
                // fail to retrieve version
                return null;
            }

        } catch (SQLException e) {
            log.warn("Failed to get MySQL version", e);
            return null;
        } finally {
            // The statement and the result set are closed in separate try blocks, so a failure
            // closing one still lets the other be closed.
            if (versionsStatement != null) {
                try {
                    versionsStatement.close();
                    versionsStatement = null;
                } catch (SQLException e) {
                    if (log.isInfoEnabled()) {

                        log.info("failed to close MySQL version statement", e);
                    }
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (SQLException e) {
                    if (log.isInfoEnabled()) {

                        log.info("failed to close MySQL version result set", e);
                    }
                }
            }

        }
    }


}
