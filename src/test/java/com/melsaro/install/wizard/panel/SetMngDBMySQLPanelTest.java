/*
 * Runs the MySQL management-DB panels silently against a database prepared by RumTestDB and checks
 * the result with SQL queries. One test expects a new schema whose DB_VERSION is 1.1. The other
 * spoils the port field and expects no schema to be created.
 */
package com.melsaro.install.wizard.panel;

import static com.melsaro.rum.repository.managdb.RumTestDB.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;
import com.melsaro.rum.repository.managdb.RumTestDB;

import org.junit.After;
import org.junit.Test;

public class SetMngDBMySQLPanelTest {

    /** the beans set rum.home for the RUM engine; other tests start without it */
    @After
    public void forgetRumHome() {
        System.clearProperty("rum.home");
    }

    @Test
    public void silentPanelCreatesTheSchema() throws Exception {
        // freshSchema prepares the schema name first; panelFields then points the db bean at the
        // same name.
        RumTestDB.freshSchema("rumt_panel");
        RunnerFixture.run("ui=silent\nbean=db com.melsaro.install.wizard.panel.SetMngDBMySQLPanel\n"
                + RumTestDB.panelFields("db", "rumt_panel"), null);
        assertEquals("1.1", query("SELECT value FROM rumt_panel.rum_system WHERE keyName='DB_VERSION'"));
    }

    @Test
    public void badPortIsRefused() throws Exception {
        RumTestDB.freshSchema("rumt_badport");
        // replaceAll turns the digits of the port field into "33o6", which contains a letter. The
        // connect panel must report it and create nothing, so the information_schema query returns
        // null.
        RunnerFixture.Result r = RunnerFixture.run("ui=silent\nbean=db com.melsaro.install.wizard.panel.SetMngDBMySQLPanelConnect\n"
                + RumTestDB.panelFields("db", "rumt_badport").replaceAll("port=\\d+", "port=33o6"), null);
        assertTrue(r.out, r.out.contains("Bad port value"));
        assertNull(query("SELECT schema_name FROM information_schema.schemata WHERE schema_name='rumt_badport'"));
    }
}
