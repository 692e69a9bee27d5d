/*
 * Runs a wizard through RunnerFixture with the log-initializing bean first, then a LogAction and
 * an exe action, and checks the HTML log file that the later beans write into. user.home points at
 * a folder that does not exist yet, so the run must also create it. tearDown restores user.home
 * and puts the stdout logger back in CLogManager, so a logger left from this run cannot carry over
 * into later tests.
 */
package com.melsaro.install.wizard.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;
import com.melsaro.install.util.CLogManager;
import com.melsaro.install.util.CStdoutLogger;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * InitCustomLogNameWizardAction starts the HTML install log in $D(home) (creating the folder when missing);
 * LogAction and every bean's InstallUtils.logEvent then write to it.
 */
public class InitCustomLogNameWizardActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Read when the test object is built, before the test changes user.home, so tearDown can put
     * the real value back.
     */
    private final String savedHome = System.getProperty("user.home");

    @After
    public void tearDown() {
        System.setProperty("user.home", savedHome);
        CLogManager.setLogger(CStdoutLogger.getInstance());
    }

    @Test
    public void beansLogIntoTheHtmlLog() throws Exception {
        // Two levels below the temporary root and never created here, so the log bean has to make
        // both folders.
        File home = new File(tmp.getRoot(), "not/yet");
        System.setProperty("user.home", home.getPath());
        // The display name "My Product" shows up in the log file name with its space turned into
        // an underscore, which is what the filter below matches; logLevel 1003 appears as WRN in
        // the log row.
        RunnerFixture.Result r = RunnerFixture.run("P.displayName=My Product\n"
            + "bean=init com.melsaro.install.wizard.action.InitCustomLogNameWizardAction\n"
            + "bean=log com.melsaro.install.wizard.action.LogAction\n"
            + "log.logString=hello from $P(displayName)\nlog.logLevel=1003\nlog.logObjectName=Custom\n"
            + "bean=exe com.melsaro.install.wizard.action.ExeWithResultCodeWizardAction\nexe.command=/bin/true\n", null);
        assertEquals(r.toString(), 0, r.exitCode);
        // Exactly one file must match the product-name prefix and the .install.html suffix.
        File[] logs = home.listFiles((d, n) -> n.startsWith("My_Product.") && n.endsWith(".install.html"));
        assertEquals(r.toString(), 1, logs.length);
        // The bean prints its customLogName as the home path followed by a slash, so the log sits
        // directly in that folder.
        assertTrue(r.out.contains("init.customLogName=" + home + "/"));
        String html = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(html, html.contains("<td>WRN</td><td>Custom</td><td>execute</td><td>hello from My Product</td>"));
        // The exe bean's own entry is written at FLW level, so the HTML log keeps levels that the
        // console logger in LogActionTest drops.
        assertTrue(html, html.contains("<td>FLW</td><td>com.melsaro.install.wizard.action.ExeWithResultCodeWizardAction</td>"
            + "<td>execute</td><td>Return code: 0</td>"));
    }
}
