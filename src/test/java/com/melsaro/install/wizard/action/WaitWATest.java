/*
 * Times whole silent runs of WaitWA with waitTime passed through a $V variable. A one-second wait
 * is expected to take at least 1000 ms, and a zero wait less than that.
 */
package com.melsaro.install.wizard.action;

import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import org.junit.Test;

public class WaitWATest {

    private static long runMillis(String waitTime) throws Exception {
        long start = System.nanoTime();
        RunnerFixture.run("ui=silent\nV.wait=" + waitTime + "\nbean=w com.melsaro.install.wizard.action.WaitWA\nw.waitTime=$V(wait)\n", null);
        return (System.nanoTime() - start) / 1000000;
    }

    @Test
    public void waitsTheGivenSecondsAndNotAtAllForZero() throws Exception {
        assertTrue(runMillis("1") >= 1000);
        assertTrue(runMillis("0") < 1000);
    }
}
