/*
 * Checks that CheckRebootNeededWizardCondition evaluates false in a plain silent run, and true
 * once SetRebootRequiredWizardAction, placed before it, has set rebootNeeded. Each result is read
 * from the id.evaluate line of the run's output.
 */
package com.melsaro.install.wizard.condition;

import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import org.junit.Test;

public class CheckRebootNeededWizardConditionTest {

    private static final String CHECK = "bean=reboot com.melsaro.install.wizard.condition.CheckRebootNeededWizardCondition\n";

    @Test
    public void trueOnlyAfterARebootWasRequested() throws Exception {
        assertTrue(RunnerFixture.run("ui=silent\n" + CHECK, null).out.contains("reboot.evaluate=false"));
        RunnerFixture.Result r = RunnerFixture.run("ui=silent\n"
                + "bean=need com.melsaro.install.wizard.action.SetRebootRequiredWizardAction\nneed.rebootNeeded=true\n" + CHECK, null);
        assertTrue(r.out, r.out.contains("reboot.evaluate=true"));
    }
}
