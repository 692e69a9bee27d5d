/*
 * Checks URLValidator. An empty field and an http URL with a host pass. A value without a scheme,
 * an http URL with an empty host, and a file URL without a host are refused.
 */
package com.melsaro.install.wizard.condition;

import static com.melsaro.install.wizard.condition.RUMMysqlUserGroupNameValidatorTest.validate;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class URLValidatorTest {

    @Test
    public void emptyOrAUrlWithAHost() throws Exception {
        assertEquals(0, validate("URLValidator", "").exitCode);
        assertEquals(0, validate("URLValidator", "http://bac.example:8080/topaz").exitCode);
        for (String bad : new String[] {"bac.example:8080", "http:///topaz", "file:/tmp/x"})
            assertEquals(bad, -1, validate("URLValidator", bad).exitCode);
    }
}
