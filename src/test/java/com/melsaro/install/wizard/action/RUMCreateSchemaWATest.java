/*
 * Runs RUMCreateSchemaWA on the rumt_create schema, using the panel values and the port taken
 * through $W(setMngDBMySQLPanel.port). It then runs the connect panel against the same schema.
 * Direct queries check the table count and seed rows, and the connect panel's output shows it now
 * finds the schema already there.
 */
package com.melsaro.install.wizard.action;

import static com.melsaro.rum.repository.managdb.RumTestDB.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;
import com.melsaro.rum.repository.managdb.RumTestDB;

import org.junit.After;
import org.junit.Test;

public class RUMCreateSchemaWATest {

    /** the beans set rum.home for the RUM engine; other tests start without it */
    @After
    public void forgetRumHome() {
        System.clearProperty("rum.home");
    }

    @Test
    public void createsTheSchemaThenTheConnectPanelFindsItExists() throws Exception {
        RumTestDB.freshSchema("rumt_create");
        RunnerFixture.Result r = RunnerFixture.run("ui=silent\n"
                + "bean=setMngDBMySQLPanel com.installshield.wizardx.panels.UserInputPanel\n"
                + RumTestDB.panelFields("setMngDBMySQLPanel", "rumt_create")
                + "bean=createSchema com.melsaro.install.wizard.action.RUMCreateSchemaWA\n"
                + "createSchema.portNumber=$W(setMngDBMySQLPanel.port)\n"
                + "bean=connect com.melsaro.install.wizard.panel.SetMngDBMySQLPanelConnect\n"
                + RumTestDB.panelFields("connect", "rumt_create"), null);
        assertTrue(r.out, r.out.contains("createSchema.status=true"));
        // These counts fix what the schema script produces; a change to that script means updating
        // them.
        assertEquals("315", query("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema='rumt_create'"));
        assertEquals("1.1", query("SELECT value FROM rumt_create.rum_system WHERE keyName='DB_VERSION'"));
        assertEquals("31", query("SELECT COUNT(*) FROM rumt_create.dates_relations"));
        assertEquals("12", query("SELECT COUNT(*) FROM rumt_create.rum_modules"));
        // The connect panel runs after the create step in the same wizard, so it must see the new
        // schema as already existing.
        assertTrue(r.out, r.out.contains("schema name 'rumt_create' already exist"));
    }
}
