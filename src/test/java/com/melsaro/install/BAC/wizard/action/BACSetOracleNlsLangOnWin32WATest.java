/*
 * Runs two wizard actions through RunnerFixture against registry entries declared in the wizard
 * text, switching os.name to take the Windows path or not. Two homes are listed, and only the
 * KEY_OraClient home points at a folder that is on this process's PATH; the tests expect that one
 * to be picked and only its NLS_LANG to change. The nls bean gets its oracleHome from the orahome
 * bean's result through $W(orahome.oracleHome).
 */
package com.melsaro.install.BAC.wizard.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import com.installshield.wizard.RunnerFixture;

/**
 * BACGetOracleHomeOnWin32WA picks the Oracle home of HKLM\Software\Oracle that comes first in PATH;
 * BACSetOracleNlsLangOnWin32WA sets NLS_LANG of that home. Run with os.name set to Windows; the homes are made
 * from this process's PATH.
 */
public class BACSetOracleNlsLangOnWin32WATest {

    /**
     * Read when the test object is made, before any test changes it, so tearDown can put back the
     * JVM-wide value other tests rely on.
     */
    private final String osName = System.getProperty("os.name");

    @After
    public void tearDown() {
        System.setProperty("os.name", osName);
    }

    /**
     * KEY_OraDb10g is listed first but its ORACLE_HOME is not on PATH, so picking it would show
     * the action going by listing order instead of PATH order.
     */
    private static String wizard(String home) {
        return "ui=silent\nP.installLocation=/opt/topaz\n"
                + "registry=HKLM\\Software\\Oracle\\KEY_OraDb10g|ORACLE_HOME|C:\\oracle\\not-in-path\n"
                + "registry=HKLM\\Software\\Oracle\\KEY_OraDb10g|NLS_LANG|AMERICAN_AMERICA.WE8MSWIN1252\n"
                + "registry=HKLM\\Software\\Oracle\\KEY_OraClient|ORACLE_HOME|" + home + "\n"
                + "registry=HKLM\\Software\\Oracle\\KEY_OraClient|NLS_LANG|AMERICAN_AMERICA.WE8ISO8859P1\n"
                + "registry=HKLM\\Software\\Oracle\\ALL_HOMES|HOME_COUNTER|2\n"
                + "bean=orahome com.melsaro.install.BAC.wizard.action.BACGetOracleHomeOnWin32WA\n"
                + "bean=nls com.melsaro.install.BAC.wizard.action.BACSetOracleNlsLangOnWin32WA\n"
                + "nls.oracleHome=$W(orahome.oracleHome)\nnls.nlsLangNewValue=AMERICAN_AMERICA.UTF8\n";
    }

    @Test
    public void homeFoundInPathGetsTheNewNlsLang() throws Exception {
        // Taking the first PATH entry guarantees the KEY_OraClient home is found in PATH.
        String home = System.getenv("PATH").split(java.io.File.pathSeparator)[0];
        System.setProperty("os.name", "Windows XP");
        RunnerFixture.Result r = RunnerFixture.run(wizard(home), null);
        assertEquals(r.out, 0, r.exitCode);
        assertTrue(r.out, r.out.contains("orahome.oracleHome=" + home + "\n"));
        assertTrue(r.out, r.out.contains("Oracle\\KEY_OraClient|NLS_LANG=AMERICAN_AMERICA.UTF8\n"));
        // The home that was not picked must keep its old value.
        assertTrue(r.out, r.out.contains("Oracle\\KEY_OraDb10g|NLS_LANG=AMERICAN_AMERICA.WE8MSWIN1252\n"));
    }

    @Test
    public void outsideWindowsTheHomeIsRootAndNothingChanges() throws Exception {
        System.setProperty("os.name", "Linux");
        RunnerFixture.Result r = RunnerFixture.run(wizard("/usr"), null);
        // Outside Windows the result is expected to be the root folder even though the registry
        // lists /usr, and no NLS_LANG is changed.
        assertTrue(r.out, r.out.contains("orahome.oracleHome=/\n"));
        assertTrue(r.out, !r.out.contains("NLS_LANG=AMERICAN_AMERICA.UTF8"));
    }
}
