/*
 * Checks that a schema build which fails part way leaves alone a database it did not create. The
 * database is made by hand after freshSchema drops it, with a one-column rum_hosts table in the
 * way of the build.
 */
package com.melsaro.rum.repository.managdb.mysqldb;

import static com.melsaro.rum.repository.managdb.RumTestDB.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.RUMInstallationAPI;
import com.melsaro.rum.repository.managdb.RumTestDB;

import org.junit.Test;

public class RumSchemaBuilderTest {

    /** An existing database without a RUM version is built into; a table in the way fails the build, which keeps it. */
    @Test
    public void failureMidBuildKeepsAnExistingDatabase() throws Exception {
        DBConnectionProperties props = RumTestDB.freshSchema("rumt_midfail");
        // freshSchema only dropped the database and returned properties; the database is created
        // here so that it already exists when createDBSchema runs.
        RumTestDB.update("CREATE DATABASE rumt_midfail");
        RumTestDB.update("CREATE TABLE rumt_midfail.rum_hosts (x INT)");
        try {
            RUMInstallationAPI.createDBSchema(props, RUMInstallationAPI.DB_TYPE_MYSQL);
            fail("built over a table in the way");
        }
        catch (Exception e) {
            // The exception text is passed as the assertion message so an unexpected error shows
            // its cause.
            assertTrue(e.getMessage(), e.getMessage().contains("Error on createSchema"));
        }
        // Finding column x still in rum_hosts shows the build neither dropped the database nor
        // replaced the blocking table.
        assertEquals("x", query("SELECT column_name FROM information_schema.columns WHERE table_schema='rumt_midfail' AND table_name='rum_hosts'"));
    }
}
