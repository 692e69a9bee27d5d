/*
 * Runs RUMCheckDBConnectionWA against the test MySQL database in two ways. In install mode it
 * takes the connection values from the UserInputPanel fields. In uninstall mode it reads them from
 * conf/rum_db.ini, which an earlier install run wrote. Each way is checked with working settings
 * and with a wrong password or no settings file, where status turns false.
 */
package com.melsaro.install.wizard.action;

import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;
import com.melsaro.rum.repository.managdb.RumTestDB;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class RUMCheckDBConnectionWATest {

    /** the beans set rum.home for the RUM engine; other tests start without it */
    @After
    public void forgetRumHome() {
        System.clearProperty("rum.home");
    }

    /**
     * The same id is given to RumTestDB.panelFields, so the generated field lines target this
     * bean.
     */
    private static final String PANEL = "bean=setMngDBMySQLPanel com.installshield.wizardx.panels.UserInputPanel\n";
    private static final String CHECK = "bean=check com.melsaro.install.wizard.action.RUMCheckDBConnectionWA\n";

    @Test
    public void installModeChecksThePanelValues() throws Exception {
        String fields = RumTestDB.panelFields("setMngDBMySQLPanel", "");
        assertTrue(RunnerFixture.run("ui=silent\n" + PANEL + fields + CHECK, null).out.contains("check.status=true"));
        // Only the password is swapped and every other field stays valid, so a false status can
        // come only from the failed login.
        String badPassword = fields.replace(".pass=" + RumTestDB.password(), ".pass=wrong");
        assertTrue(RunnerFixture.run("ui=silent\n" + PANEL + badPassword + CHECK, null).out.contains("check.status=false"));
    }

    /** The install writes the settings file (password encrypted); the uninstall checks the connection from it. */
    @Test
    public void uninstallModeReadsTheInstalledSettings() throws Exception {
        File inst = Files.createTempDirectory("rumcheck").toFile();
        new File(inst, "conf").mkdir();
        String location = "P.installLocation=" + inst + "\n";
        // This install run holds only the panel and the settings-file beans; its output is not
        // checked, only the file it leaves behind.
        RunnerFixture.run("ui=silent\n" + location + PANEL + RumTestDB.panelFields("setMngDBMySQLPanel", "")
                + RumTestDB.settingsFileBeans("setMngDBMySQLPanel"), null);
        String ini = new String(Files.readAllBytes(new File(inst, "conf/rum_db.ini").toPath()));
        // The user name must appear in the file and the password must not appear in plain text.
        assertTrue(ini, ini.contains("user=" + RumTestDB.user()) && !ini.contains(RumTestDB.password()));
        // currentWizardMode is set to the bean's own UNINSTALL constant, so the check takes its
        // settings from the installed file rather than a panel.
        String uninstall = "ui=silent\nmode=uninstall\n" + CHECK + "check.currentWizardMode=" + RUMCheckDBConnectionWA.UNINSTALL + "\n";
        RunnerFixture.Result r = RunnerFixture.run(location + uninstall, null);
        assertTrue(r.out, r.out.contains("check.status=true"));
        // A new folder with no conf/rum_db.ini, so the uninstall check has nothing to connect with
        // and reports false.
        String noSettings = "P.installLocation=" + Files.createTempDirectory("rumnone") + "\n";
        assertTrue(RunnerFixture.run(noSettings + uninstall, null).out.contains("check.status=false"));
    }
}
