/*
 * Checks RUMSchemaNameValidator through the shared validate helper. Names shorter than 64
 * characters pass, including mixed case, underscores and hyphens; dots, slashes and backslashes
 * are refused.
 */
package com.melsaro.install.wizard.condition;

import static com.melsaro.install.wizard.condition.RUMMysqlUserGroupNameValidatorTest.validate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import org.junit.Test;

public class RUMSchemaNameValidatorTest {

    @Test
    public void shorterThan64WithoutSlashesOrDots() throws Exception {
        // Formatting 0 with %063d gives 63 zeros, which become 63 r's. Adding one more r makes 64
        // characters, which fails the length check.
        String name63 = String.format("%063d", 0).replace('0', 'r');
        assertEquals(0, validate("RUMSchemaNameValidator", name63).exitCode);
        assertEquals(0, validate("RUMSchemaNameValidator", "Rum_DB-1").exitCode);
        RunnerFixture.Result r = validate("RUMSchemaNameValidator", name63 + "r");
        assertEquals(-1, r.exitCode);
        assertTrue(r.out, r.out.contains("DataBase Name must not be empty and must be shorter than 64 characters."));
        for (String bad : new String[] {"rum.db", "rum/db", "rum\\db"}) {
            r = validate("RUMSchemaNameValidator", bad);
            assertEquals(bad, -1, r.exitCode);
            assertTrue(r.out, r.out.contains("DataBase Name must not contain:"));
        }
    }
}
