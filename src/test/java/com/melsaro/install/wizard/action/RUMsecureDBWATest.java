/*
 * Before each test, drops the test accounts and recreates rum_user with full privileges. Each test
 * then runs RUMsecureDBWA with a user and password and logs in over JDBC to see which accounts
 * work. In one case a new account replaces rum_user, which must then be gone; in the other
 * rum_user stays and only its password changes.
 */
package com.melsaro.install.wizard.action;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.installshield.wizard.RunnerFixture;
import com.melsaro.rum.repository.managdb.RumTestDB;

import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.Before;
import org.junit.Test;

/** RUMsecureDBWA logs in as the product's default MySQL account rum_user/rum_password, made here. */
public class RUMsecureDBWATest {

    @Before
    public void defaultAccount() throws Exception {
        // Dropping both host forms of every test account means each test starts from the same
        // accounts, whatever an earlier run left.
        RumTestDB.update("DROP USER IF EXISTS 'rum_user'@'%', 'rum_user'@'localhost', 'rumt_sec'@'%', 'rumt_sec'@'localhost'");
        // The default account gets every privilege with grant option, as the bean logs in with it.
        RumTestDB.update("GRANT ALL PRIVILEGES ON *.* TO 'rum_user'@'%' IDENTIFIED BY 'rum_password' WITH GRANT OPTION");
    }

    private RunnerFixture.Result secure(String user, String password) throws Exception {
        return RunnerFixture.run("ui=silent\nbean=secure com.melsaro.install.wizard.action.RUMsecureDBWA\n"
                + "secure.portNumber=" + RumTestDB.port() + "\nsecure.dbVersion=1\n"
                + "secure.user=" + user + "\nsecure.password=" + password + "\n", null);
    }

    /**
     * Opens and closes a connection with no default schema; a rejected login throws SQLException.
     */
    private static void login(String user, String password) throws SQLException {
        DriverManager.getConnection("jdbc:mysql://" + RumTestDB.host() + ":" + RumTestDB.port() + "/", user, password).close();
    }

    @Test
    public void newUserReplacesTheDefaultOne() throws Exception {
        // The password holds a quote, so the test also covers how the bean quotes it in its SQL.
        RunnerFixture.Result r = secure("rumt_sec", "N3w'pass");
        assertTrue(r.out, r.out.contains("secure.status=true"));
        login("rumt_sec", "N3w'pass");
        try {
            // Logging in as the old default account must now fail; only an SQLException counts as
            // passing.
            login("rum_user", "rum_password");
            fail("rum_user was not dropped");
        }
        catch (SQLException expected) {
        }
    }

    @Test
    public void sameUserGetsTheNewPassword() throws Exception {
        assertTrue(secure("rum_user", "other1").out.contains("secure.status=true"));
        login("rum_user", "other1");
    }
}
