/*
 * Runs ThreeEditsPanel and RegistrationInformationPanel in console mode with labels filled in from
 * a format template. Checks the refusal messages, the saved edit values, and the exit codes for
 * good and bad maintenance numbers.
 */
package com.melsaro.install.wizard.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import org.junit.Test;

/**
 * ThreeEditsPanel and RegistrationInformationPanel (console impl of ThreeEditsPanel) through the runner.
 */
public class ThreeEditsPanelTest {

    /**
     * Starts without an id because panel() writes the id in front of it; %1$s puts the same id
     * before the other two labels.
     */
    private static final String LABELS = ".label1Text=Name\n%1$s.label2Text=Company\n%1$s.label3Text=Maintenance number\n";

    /**
     * For example, id "reg" gives the bean line, then "reg.label1Text=Name",
     * "reg.label2Text=Company" and "reg.label3Text=Maintenance number".
     */
    private static String panel(String id, String cls) {
        return "bean=" + id + " com.melsaro.install.wizard.panel." + cls + "\n" + id + String.format(LABELS, id);
    }

    /** An empty edit is refused on Next; the registration panel then wants a valid maintenance number. */
    @Test
    public void emptyEditAndBadNumberAreRefused() throws Exception {
        String wizard = "ui=console\nP.displayName=Topaz\n" + panel("three", "ThreeEditsPanel")
                + panel("reg", "RegistrationInformationPanel");
        // One input group per attempt: three lines with one empty edit, which is refused, then the
        // retry for the first panel. Then the registration panel gets a number starting with 9,
        // which is refused, and its retry with a valid number.
        String stdin = "Ann\n\nx\n" + "\nAcme\n\n" + "Ann\nAcme\n9234-1234567890\n\n" + "\n\n1234-1234567890\n";
        RunnerFixture.Result r = RunnerFixture.run(wizard, stdin);
        assertEquals(r.toString(), 0, r.exitCode);
        assertTrue(r.out, r.out.contains("Error: Fill in all the fields before you continue."));
        assertTrue(r.out, r.out.contains("The maintenance number for Topaz is not valid."));
        assertTrue(r.out, r.out.contains("three.edit2=Acme\n"));
        assertTrue(r.out, r.out.contains("reg.edit3=1234-1234567890\n"));
    }

    /** The maintenance number is NNNN-NNNNNNNNNN, digits only, not starting with 9. */
    @Test
    public void maintenanceNumberFormat() throws Exception {
        // Each number breaks one rule: too short a second group, a five-digit first group, a
        // letter, a leading 9, no dash, or an extra group.
        String[] bad = { "1234-123456789", "12345-1234567890", "1234-12345678x0", "9234-1234567890", "12341234567890",
            "1234-1234567890-1" };
        for (String number : bad) {
            RunnerFixture.Result r = RunnerFixture.run("ui=console\n" + panel("reg", "RegistrationInformationPanel"),
                    "a\nb\n" + number + "\n\n");
            assertTrue(number + "\n" + r, r.exitCode == -1 && r.out.contains("is not valid"));
        }
        // 0001-0000000000 passes: zeros are digits, and the number does not start with 9.
        RunnerFixture.Result r = RunnerFixture.run("ui=console\n" + panel("reg", "RegistrationInformationPanel"),
                "a\nb\n0001-0000000000\n");
        assertEquals(r.toString(), 0, r.exitCode);
    }
}
