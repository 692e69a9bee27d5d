/*
 * Checks that CheckSilentInstallWizardCondition evaluates true under ui=silent and false under
 * ui=console, read from the run's silent.evaluate output line.
 */
package com.melsaro.install.wizard.condition;

import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import org.junit.Test;

public class CheckSilentInstallWizardConditionTest {

    private static final String CHECK = "bean=silent com.melsaro.install.wizard.condition.CheckSilentInstallWizardCondition\n";

    @Test
    public void trueInSilentModeOnly() throws Exception {
        assertTrue(RunnerFixture.run("ui=silent\n" + CHECK, null).out.contains("silent.evaluate=true"));
        assertTrue(RunnerFixture.run("ui=console\n" + CHECK, null).out.contains("silent.evaluate=false"));
    }
}
