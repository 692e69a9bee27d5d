/*
 * Runs field validators on one user-input panel named db, in console and silent modes. The console
 * test feeds answers on stdin until every field passes, then checks that each refusal message
 * appears in order. The silent tests check that a refusal ends the run with -1 and prints its
 * message. Helpers create temporary folders holding given empty files, and build the two property
 * lines of a validated field.
 */
package com.melsaro.install.wizard.condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * the field validators of part 004 on a user-input panel, run through the runner.
 */
public class UserInputFieldValidatorsTest {

    private static final String PKG = "com.melsaro.install.wizard.condition.";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates the named folder under the temporary root holding the listed empty files, making any
     * subfolders such as lib first, and returns its path. newFolder throws if that name was
     * already used in the same test.
     */
    private String dir(String name, String... files) throws Exception {
        File d = tmp.newFolder(name);
        for (String f : files) {
            File file = new File(d, f);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        return d.getPath();
    }

    /**
     * Every field belongs to bean db, so each validator is given by its simple class name within
     * this package.
     */
    private static String field(String name, String value, String validator) {
        return "db.field." + name + "=" + value + "\ndb.field." + name + ".validator=" + PKG + validator + "\n";
    }

    /** Console: each bad value is refused with its message, one round at a time, until all five pass. */
    @Test
    public void eachBadValueIsRefusedWithItsMessage() throws Exception {
        // All three directory fields start on this empty folder, which the test expects each
        // directory validator to refuse.
        String empty = dir("empty");
        String wizard = "ui=console\nbean=db com.installshield.wizardx.panels.UserInputPanel\n"
                + field("dbName", "1topaz", "BacSqlDbNameValidator")
                + field("iplanet", empty, "IPlanetDirectoryValidator")
                + field("oracle", empty, "OracleDirectoryValidator")
                + field("tns", empty, "TNSAdminDirectoryValidator")
                + field("user", " ", "TextFieldNotEmptyValidator");
        String iplanet = dir("iplanet", "server.xml", "obj.conf", "magnus.conf");
        String oracle = dir("oracle", "lib/libclntsh.so");
        String tns = dir("tns", "tnsnames.ora");
        // Blank lines accept the values shown. In field order, each round replaces one refused
        // value: topaz_db for 1topaz, then the iplanet, oracle and tns folders, and finally admin
        // for the blank user.
        String stdin = "\n\n\n\n\n" + "topaz_db\n\n\n\n\n" + "\n" + iplanet + "\n\n\n\n"
                + "\n\n" + oracle + "\n\n\n" + "\n\n\n" + tns + "\n\n" + "\n\n\n\nadmin\n";
        RunnerFixture.Result r = RunnerFixture.run(wizard, stdin);
        assertEquals(r.toString(), 0, r.exitCode);
        String[] messages = { "dbName must not start with a digit",
            "This is not an iPlanet configuration directory", "This is not an Oracle client directory",
            "tnsnames.ora was not found", "This field must not be empty" };
        // Each message is searched for from where the previous one was found, so the messages must
        // appear in this order. The check at > 0 also rejects a match at the very start of the
        // output.
        int at = 0;
        for (String m : messages) {
            at = r.out.indexOf(m, at);
            assertTrue(m + "\n" + r, at > 0);
        }
        assertTrue(r.out, r.out.contains("db.field.dbName=topaz_db\n"));
        assertTrue(r.out, r.out.contains("db.field.user=admin\n"));
    }

    /** Silent: a refusal ends the run with -1; the SQL name must start with a non-digit and hold word characters only. */
    @Test
    public void sqlDbNameRules() throws Exception {
        // Each case is a value and the expected part of its message, or null when the value must
        // pass. "   " is blank and refused as empty; _Db_2 starts with an underscore and passes.
        String[][] cases = { { "db-name", "must not start with a digit" }, { "   ", "This field must not be empty." },
            { "_Db_2", null } };
        for (String[] c : cases) {
            RunnerFixture.Result r = RunnerFixture.run("ui=silent\nbean=db com.installshield.wizardx.panels.UserInputPanel\n"
                    + field("name", c[0], "BacSqlDbNameValidator"), null);
            assertEquals(c[0] + "\n" + r, c[1] == null ? 0 : -1, r.exitCode);
            if (c[1] != null)
                assertTrue(r.out, r.out.contains(c[1]));
        }
    }

    /** The directory validators refuse an empty value with their own message. */
    @Test
    public void emptyDirectoriesAreRefused() throws Exception {
        String[][] cases = { { "IPlanetDirectoryValidator", "Enter the iPlanet configuration folder." },
            { "OracleDirectoryValidator", "Enter the Oracle client folder." } };
        for (String[] c : cases) {
            RunnerFixture.Result r = RunnerFixture.run("ui=silent\nbean=db com.installshield.wizardx.panels.UserInputPanel\n"
                    + field("dir", "", c[0]), null);
            assertEquals(r.toString(), -1, r.exitCode);
            assertTrue(r.out, r.out.contains(c[1]));
        }
    }
}
