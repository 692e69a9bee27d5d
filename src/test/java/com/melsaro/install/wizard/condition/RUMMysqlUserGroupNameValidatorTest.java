/*
 * Checks RUMMysqlUserGroupNameValidator on a user-input field in silent runs, where a refused
 * value ends the run with exit code -1. Its validate helper is also used by the other validator
 * tests.
 */
package com.melsaro.install.wizard.condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import org.junit.Test;

public class RUMMysqlUserGroupNameValidatorTest {

    /**
     * Runs one panel field named group, checked by the given validator class from this package.
     * The value is inserted unescaped, so it must not contain a newline.
     */
    static RunnerFixture.Result validate(String validator, String value) throws Exception {
        return RunnerFixture.run("ui=silent\nbean=p com.installshield.wizardx.panels.UserInputPanel\np.field.group=" + value
                + "\np.field.group.validator=com.melsaro.install.wizard.condition." + validator + "\n", null);
    }

    @Test
    public void lowercaseLettersAndDigitsShorterThanEight() throws Exception {
        assertEquals(0, validate("RUMMysqlUserGroupNameValidator", "rumgrp7").exitCode);
        // rumgrp7 has seven characters and passes; rumgrp78 has eight and is refused by the length
        // rule.
        RunnerFixture.Result r = validate("RUMMysqlUserGroupNameValidator", "rumgrp78");
        assertEquals(-1, r.exitCode);
        assertTrue(r.out, r.out.contains("group must not be empty and must be shorter than 8 characters."));
        for (String bad : new String[] {"Rum1", "rum_1", "rum-1"}) {
            r = validate("RUMMysqlUserGroupNameValidator", bad);
            assertEquals(bad, -1, r.exitCode);
            assertTrue(r.out, r.out.contains("The name may hold only lowercase letters and digits."));
        }
    }
}
