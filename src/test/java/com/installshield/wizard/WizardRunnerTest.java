package com.installshield.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The runner runs a project wizard action from a wizard file: properties set through setters, the action's
 * service call reaching systemUtilService, the bean's properties and the service state printed at the end.
 */
public class WizardRunnerTest {

    @Test
    public void runsSetRebootRequiredWizardActionFromAWizardFile() throws Exception {
        // "bean=<id> <class>" creates a bean. "reboot.rebootNeeded=true" sets that property
        // through the setter of the bean with id reboot.
        RunnerFixture.Result r = RunnerFixture.run(
            "ui=silent\n"
            + "bean=reboot com.melsaro.install.wizard.action.SetRebootRequiredWizardAction\n"
            + "reboot.rebootNeeded=true\n", null);

        assertEquals(r.toString(), 0, r.exitCode);
        // Log lines are printed as "[log dbg] <bean id>: <message>", and the final state as
        // "<id>.<property>=<value>".
        assertTrue(r.toString(), r.out.contains("[log dbg] reboot: Setting reboot needed flag to true."));
        assertTrue(r.toString(), r.out.contains("reboot.rebootNeeded=true"));
        assertTrue(r.toString(), r.out.contains("systemUtilService.rebootRequired=true"));
    }
}
