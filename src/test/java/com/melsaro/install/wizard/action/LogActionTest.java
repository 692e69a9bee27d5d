/*
 * Runs four LogAction beans at levels 1002, 1003, 1001 and 1004 with the stdout logger installed,
 * and checks the console output: the ERR and WRN messages must appear and the FLW and DBG messages
 * must not.
 */
package com.melsaro.install.wizard.action;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;
import com.melsaro.install.util.CLogManager;
import com.melsaro.install.util.CStdoutLogger;

import org.junit.Test;

/** LogAction logs at its level; the console logger (level WRN) drops flow and debug messages. */
public class LogActionTest {

    /**
     * Builds one bean definition whose message names the bean id, so each level's output can be
     * told apart.
     */
    private static String bean(String id, int level) {
        return "bean=" + id + " com.melsaro.install.wizard.action.LogAction\n"
            + id + ".logLevel=" + level + "\n" + id + ".logString=message of " + id + "\n";
    }

    @Test
    public void messagesBelowTheLoggerLevelAreDropped() throws Exception {
        // Installs the console logger explicitly, so a logger left by another test cannot change
        // what reaches stdout.
        CLogManager.setLogger(CStdoutLogger.getInstance());
        RunnerFixture.Result r = RunnerFixture.run(bean("err", 1002) + bean("wrn", 1003) + bean("flw", 1001)
            + bean("dbg", 1004), null);
        // A printed entry is the level tag, the bean class and the method on one line, then a tab
        // and the message on the next line.
        assertTrue(r.toString(), r.out.contains("ERR com.melsaro.install.wizard.action.LogAction execute\n\tmessage of err"));
        assertTrue(r.toString(), r.out.contains("WRN com.melsaro.install.wizard.action.LogAction execute\n\tmessage of wrn"));
        assertFalse(r.toString(), r.out.contains("\tmessage of flw"));
        assertFalse(r.toString(), r.out.contains("\tmessage of dbg"));
    }
}
