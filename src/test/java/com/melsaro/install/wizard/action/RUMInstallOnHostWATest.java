/*
 * Creates a MySQL schema through RUMInstallationAPI, then runs an install that writes the settings
 * file, registers this host with RUMInstallOnHostWA as a full install and evaluates the primary
 * and secondary-count conditions. An uninstall run from the same install location then checks that
 * RUMUninstallOnHostWA empties the host and host-module tables. The two runs share state only
 * through the database and the files under the install folder.
 */
package com.melsaro.install.wizard.action;

import static com.melsaro.rum.repository.managdb.RumTestDB.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;
import com.melsaro.rum.repository.managdb.RUMInstallationAPI;
import com.melsaro.rum.repository.managdb.RumTestDB;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import org.junit.Test;

/** RUMInstallOnHostWA, then the conditions and RUMUninstallOnHostWA on the installed settings. */
public class RUMInstallOnHostWATest {

    @Test
    public void registersThisHostAsPrimaryThenRemovesIt() throws Exception {
        // The schema is created before the run, so the install bean only has to add the host rows.
        RUMInstallationAPI.createDBSchema(RumTestDB.freshSchema("rumt_onhost"), RUMInstallationAPI.DB_TYPE_MYSQL);
        File inst = Files.createTempDirectory("rumhost").toFile();
        // conf is made first so the settings-file beans have a folder for rum_db.ini.
        new File(inst, "conf").mkdir();
        String location = "ui=silent\nP.installLocation=" + inst + "\n";
        RunnerFixture.Result r = RunnerFixture.run(location
                + "bean=setMngDBMySQLPanel com.installshield.wizardx.panels.UserInputPanel\n"
                + RumTestDB.panelFields("setMngDBMySQLPanel", "rumt_onhost") + RumTestDB.settingsFileBeans("setMngDBMySQLPanel")
                + "bean=onHost com.melsaro.install.wizard.action.RUMInstallOnHostWA\nonHost.rumType=full\n"
                + "onHost.portNumber=$W(setMngDBMySQLPanel.port)\n"
                + "bean=primary com.melsaro.install.wizard.condition.RUMIsPrimaryCondition\n"
                + "bean=secondaries com.melsaro.install.wizard.condition.RUMSeconderyMachineCountCondition\n", null);
        assertTrue(r.out, r.out.contains("onHost.status=true"));
        assertTrue(r.out, r.out.contains("primary.evaluate=true"));
        // This host is the only one registered, so it is primary and the secondary-machine
        // condition is false.
        assertTrue(r.out, r.out.contains("secondaries.evaluate=false"));
        // The host row is matched on the local address from InetAddress.
        String ip = InetAddress.getLocalHost().getHostAddress();
        assertEquals("12", query("SELECT COUNT(*) FROM rumt_onhost.rum_hosts h, rumt_onhost.rum_host_modules m "
                + "WHERE h.hostID = m.hostID AND h.hostIP = '" + ip + "'"));

        // The uninstall run has no panel beans, so the bean must take its connection from what the
        // install left in the install folder.
        r = RunnerFixture.run(location + "mode=uninstall\nbean=off com.melsaro.install.wizard.action.RUMUninstallOnHostWA\n", null);
        assertTrue(r.out, r.out.contains("off.status=true"));
        // Both tables must be empty afterwards, not just free of this host's rows.
        assertEquals("0", query("SELECT COUNT(*) FROM rumt_onhost.rum_hosts"));
        assertEquals("0", query("SELECT COUNT(*) FROM rumt_onhost.rum_host_modules"));
    }
}
