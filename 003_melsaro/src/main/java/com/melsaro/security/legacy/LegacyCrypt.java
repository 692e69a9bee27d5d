/*
 * Reversibly scrambles strings into lowercase hex and back. encrypt takes its seed from the
 * current time in seconds and writes the seed's four bytes as a header. It then passes each
 * character through randomizeChar, which advances the shared LegacySeed as it goes. decrypt reads
 * the seed back from the header and replays the same sequence, since XOR with the same bit stream
 * undoes itself. Characters must be processed in the same order both ways for the seed states to
 * line up.
 */
package com.melsaro.security.legacy;

import java.util.Date;

public class LegacyCrypt {
    private static final int CRC1_MASK = 0x87654255;

    /**
     * Steps the seed eight times as a shift register. On each step whose low bit is set, the seed
     * is shifted and XORed with CRC1_MASK, and bit size of the character is flipped, going from
     * bit 7 down to bit 0. Only the low eight bits of the character can change, and the seed is
     * left advanced for the next character.
     */
    private static char randomizeChar(char ch, LegacySeed seed) {
        short inChar = (short) ch;
        for (int size = 7; size >= 0; size--) {
            if ((seed.value & 1) != 0) {
                seed.value = (seed.value >>> 1) ^ CRC1_MASK;
                inChar ^= (1 << size);
            } else
                seed.value >>>= 1;
        }
        return (char) inChar;
    }

    private static final String _hexChars = "0123456789abcdef";

    private static String hexify(StringBuffer bytes, boolean addE) {
        StringBuffer rslt = new StringBuffer(2 * bytes.length());
        for (int i = 0; i < bytes.length(); i++) {
            // Each character gives its high and low nibble as lowercase digits, so char 0x3f
            // becomes "3f".
            rslt.append(_hexChars.charAt(bytes.charAt(i) >> 4));
            rslt.append(_hexChars.charAt(bytes.charAt(i) & 0xf));
        }
        // The trailing 'e' marks a non-null empty input; unhexify ignores it because it reads only
        // length/2 pairs, so "0000abcde" yields four characters.
        if (addE)
            rslt.append('e');
        return rslt.toString();
    }

    private static StringBuffer unhexify(String encoded) {
        StringBuffer rslt = new StringBuffer(encoded.length() / 2);
        short ch = 0;
        for (int i = 0; i < encoded.length() / 2; i++) {
            ch = (short) _hexChars.indexOf(encoded.charAt(2 * i));
            ch = (short) (ch << 4);
            ch = (short) (ch | (short) _hexChars.indexOf(encoded.charAt(2 * i + 1)));
            rslt.append((char) ch);
        }
        return rslt;
    }

    private static boolean onlyHexIn(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (_hexChars.indexOf(str.charAt(i)) == -1)
                return false;
        }
        return true;
    }

    public static String encrypt(String decrypted) {
        LegacySeed seed = null;
        seed = new LegacySeed((int) (new Date().getTime() / 1000L));

        StringBuffer unhexified = null;
        String retValue = null;

        boolean bWasNull = false;
        if (decrypted == null) {
            decrypted = "";
            bWasNull = true;
        }
        int len = decrypted.length();

        unhexified = new StringBuffer(len + 5);
        // A zero seed never has its low bit set, so no character would change; 1 is used instead.
        if (seed.value == 0)
            seed.value = 1;

        // The header is the seed's four bytes, most significant first: seed 0x01020304 gives chars
        // 1, 2, 3, 4 and hex "01020304".
        unhexified.append((char) ((seed.value >>> 24) & 0xff));
        unhexified.append((char) ((seed.value >>> 16) & 0xff));
        unhexified.append((char) ((seed.value >>> 8) & 0xff));
        unhexified.append((char) ((seed.value >>> 0) & 0xff));

        for (int x = 0; x < len; x++) {
            unhexified.append(randomizeChar(decrypted.charAt(x), seed));
        }
        retValue = hexify(unhexified, (len == 0) && !bWasNull);
        return retValue;
    }

    public static String decrypt(String encoded) {
        StringBuffer retValue = null;
        LegacySeed seed = null;

        if (encoded == null)
            return null;
        // Text containing any character outside lowercase hex, including uppercase digits, is
        // returned unchanged.
        if (!onlyHexIn(encoded))
            return encoded.toString();

        StringBuffer unhexified = unhexify(encoded);
        int len = unhexified.length();
        // Fewer than four decoded characters cannot hold a header, so the input is returned as
        // given.
        if (len < 4) {
            retValue = new StringBuffer(encoded);
        } else if (len == 4) {

            if (encoded.length() < 8) {
                retValue = null;
            } else {
                retValue = new StringBuffer("");
            }

        } else {
            seed = new LegacySeed(0 | (unhexified.charAt(0) << 24)

                    | (unhexified.charAt(1) << 16) | (unhexified.charAt(2) << 8) | (unhexified.charAt(3) << 0)

            );

            retValue = new StringBuffer(len - 4);

            // Starts at index 4 to skip the header; the seed rebuilt from it replays the bit
            // stream encrypt used, restoring each character.
            for (int x = 4; x < len; x++) {
                retValue.append(randomizeChar(unhexified.charAt(x), seed));
            }

        }
        return retValue.toString();
    }

}
