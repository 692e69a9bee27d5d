/*
 * Runs GetLegacyStringWizardAction on a string built from a variable, then takes the printed
 * result. Decrypting it with LegacySecurityUtils must give back the variable's value.
 */
package com.melsaro.install.wizard.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;
import com.melsaro.security.legacy.LegacySecurityUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * `string` (resolved) becomes `result`, Blowfish-encrypted and hex-encoded by LegacySecurityUtils.
 */
public class GetLegacyStringWizardActionTest {

    @Test
    public void encryptsTheResolvedString() throws Exception {
        RunnerFixture.Result r = RunnerFixture.run("V.pw=s3cret\n"
                + "bean=legacy com.melsaro.install.wizard.action.GetLegacyStringWizardAction\n"
                + "legacy.string=$V(pw)\n", null);
        // The pattern accepts only uppercase hex digits, so output in lowercase would fail the
        // find.
        Matcher m = Pattern.compile("legacy.result=([0-9A-F]+)\n").matcher(r.out);
        assertTrue(r.toString(), m.find());
        // Getting s3cret back shows $V(pw) was resolved before encryption rather than the literal
        // text being encrypted.
        assertEquals("s3cret", LegacySecurityUtils.getLegacyString(m.group(1), 1, false));
    }
}
