/*
 * Round-trips strings through getLegacyString, whose int picks the encoding and whose boolean
 * picks encode (true) or decode (false). LegacyCrypt is also tested directly. The tests check each
 * output format, the null results for inputs or modes that are refused, and that
 * LegacyCrypt.decrypt returns input it cannot decode unchanged.
 */
package com.melsaro.security.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * LegacySecurityUtils' encodings (0 none, 1 Blowfish hex, 2 LegacyCrypt) and LegacyCrypt's own rules.
 */
public class LegacySecurityUtilsTest {

    @Test
    public void blowfishHexRoundTrip() {
        // length byte + 7 bytes, padded to two 8-byte blocks
        String enc = LegacySecurityUtils.getLegacyString("s3cret!", 1, true);
        // Two 8-byte blocks are 16 bytes, at two upper-case hex digits each: 32 characters.
        assertTrue(enc, enc.matches("[0-9A-F]{32}"));
        assertEquals("s3cret!", LegacySecurityUtils.getLegacyString(enc, 1, false));
        // The empty string survives the round trip as well.
        assertEquals("", LegacySecurityUtils.getLegacyString(LegacySecurityUtils.getLegacyString("", 1, true), 1, false));
    }

    @Test
    public void blowfishRefusesWhatItCannotTake() {
        StringBuffer big = new StringBuffer();
        // 256 characters cannot be recorded in a single length byte, whose largest value is 255,
        // so encoding returns null.
        for (int i = 0; i < 256; i++) big.append('x');
        assertNull(LegacySecurityUtils.getLegacyString(big.toString(), 1, true));
        // "zz" is not hex, so decoding returns null.
        assertNull(LegacySecurityUtils.getLegacyString("zz", 1, false));
    }

    @Test
    public void otherEncodings() {
        assertEquals("plain", LegacySecurityUtils.getLegacyString("plain", 0, true));
        // Mode 0 and negative modes pass the text through unchanged, while the unknown mode 3
        // gives null.
        assertEquals("plain", LegacySecurityUtils.getLegacyString("plain", -1, false));
        assertNull(LegacySecurityUtils.getLegacyString("plain", 3, true));
        assertNull(LegacySecurityUtils.getLegacyString(null, 1, true));
        String crypt = LegacySecurityUtils.getLegacyString("plain", 2, true);
        assertEquals("plain", LegacySecurityUtils.getLegacyString(crypt, 2, false));
    }

    @Test
    public void legacyCryptRoundTripAndSeed() {
        String enc = LegacyCrypt.encrypt("hello world");
        // 4 seed bytes then one byte per character, lower-case hex
        assertTrue(enc, enc.matches("[0-9a-f]{30}"));
        // substring(8) skips the 8 hex digits of the seed; the remaining digits must differ from
        // the given string.
        assertNotEquals("68656c6c6f20776f726c64", enc.substring(8));
        assertEquals("hello world", LegacyCrypt.decrypt(enc));
    }

    @Test
    public void legacyCryptShortAndEmptyInput() {
        assertTrue(LegacyCrypt.encrypt("").endsWith("e"));
        // Encrypting null gives the seed alone: 4 bytes, 8 hex digits.
        assertEquals(8, LegacyCrypt.encrypt(null).length());
        assertEquals("", LegacyCrypt.decrypt(LegacyCrypt.encrypt("")));
        // "abc" has an odd length and "not hex" is not hex; decrypt returns both unchanged and
        // maps null to null.
        assertEquals("abc", LegacyCrypt.decrypt("abc"));
        assertEquals("not hex", LegacyCrypt.decrypt("not hex"));
        assertNull(LegacyCrypt.decrypt(null));
    }
}
