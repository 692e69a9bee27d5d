/*
 * Converts strings by a numbered scheme: 0 returns them as they are, 2 hands them to LegacyCrypt,
 * and 1 runs them through a CBC block cipher. For scheme 1, encrypt prefixes the bytes with their
 * length, pads and encrypts them, and bytesToHexString renders the result in uppercase hex.
 * decrypt reverses this with hexStringToBytes, decrypts without padding and uses the length byte
 * to drop the padding. The cipher name, IV and key live in static fields filled by static
 * initializers, which must all run before the first conversion.
 */
package com.melsaro.security.legacy;

import com.sun.crypto.provider.SunJCE;

import java.io.ByteArrayOutputStream;
import java.security.Provider;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LegacySecurityUtils {
    private static String prefix;
    private static String middle;
    private static String suffix;
    private static char prefixChar;

    /** Assembles the cipher algorithm name piece by piece. */
    static {
        prefix = "d";
        middle = "e";
        int c = 666;
        int n = 600;
        int charCode = new Integer(c).intValue() - n;
        prefixChar = (new Character((char) charCode)).charValue();
        suffix = "s";
        // Each field keeps only its last assignment, so these values of suffix and middle replace
        // the ones set above.
        suffix = "ish";
        middle = "owf";
        // Static initializers run in textual order, so this block finishes before the key block
        // below reads prefix, middle and suffix.
        prefix = (new StringBuffer()).append(prefixChar).append("l").toString();
    }

    /**
     * Converts a string with the given scheme.
     * 
     * @param encoding
     *            0 for no conversion, 1 for the block cipher with a hex
     *            result, 2 for LegacyCrypt.
     * @param isLegacy
     *            if this is true encrypt the string, if it is false, decrypt
     *            the string.
     */
    public static String getLegacyString(String str, int encoding, boolean isLegacy) {
        if (null == str) {
            return null;
        }

        // Negative encodings fall back to 0 and return str unchanged; values above 2 reach the
        // default case and return null.
        if (encoding < 0) {
            encoding = 0;
        }

        switch (encoding) {
        /* No conversion */
        case 0:
            return str;

        /* Block cipher, hex encoded */
        case 1:
            try {
                // ISO-8859-1 maps each char from 0 to 255 to a single byte and back, so the byte
                // count matches the character count in that range.
                final String ENCODING = "ISO-8859-1";

                String outputstr = str;
                byte[] input;
                byte[] output;
                if (isLegacy) {
                    input = str.getBytes(ENCODING);
                    output = encrypt(input);
                    outputstr = bytesToHexString(output);
                } else {
                    input = hexStringToBytes(str);
                    output = decrypt(input);
                    outputstr = new String(output, ENCODING);
                }
                return outputstr;
            } catch (Exception ex) {
                return null;
            }

        /* LegacyCrypt */
        case 2:
            if (isLegacy) {
                return LegacyCrypt.encrypt(str);
            } else {
                return LegacyCrypt.decrypt(str);
            }

        default:
            return null;
        }
    }

    private static final byte[] encrypt(byte[] input) throws Exception {
        // prefix the input with its length.
        byte[] bytes;
        // The length must fit in the single prefix byte, so 255 is the largest accepted input.
        if (input.length > 255)
            throw new RuntimeException("input must be < 255 bytes");
        else {
            IvParameterSpec IV = new IvParameterSpec(iv_bytes);
            Cipher cipher = Cipher.getInstance((new StringBuffer()).append(prefix).append(middle).append(suffix)
                    .append("/CBC/PKCS5Padding").toString());

            // encryption pass
            cipher.init(1, secretKey, IV);

            // A 3-byte input becomes [3, a, b, c]. PKCS5 padding fills it out to one 8-byte block,
            // the IV's length, which bytesToHexString turns into 16 hex digits.
            bytes = new byte[1 + input.length];
            bytes[0] = (byte) input.length; // length fits in one unsigned byte
            System.arraycopy(input, 0, bytes, 1, input.length);

            return cipher.doFinal(bytes);
        }
    }

    private static final byte[] decrypt(byte[] input) throws Exception {

        if (input.length > 256)
            throw new RuntimeException("input must be < 256 bytes");

        IvParameterSpec IV = new IvParameterSpec(iv_bytes);
        // NoPadding leaves the padding bytes in place, and the length prefix is used to cut them
        // off instead. Input that is not a whole number of blocks makes doFinal throw.
        Cipher cipher = Cipher.getInstance((new StringBuffer()).append(prefix).append(middle).append(suffix)
                .append("/CBC/NoPadding").toString());

        // Mode 2 is Cipher.DECRYPT_MODE.
        cipher.init(2, secretKey, IV);

        byte[] bytes = cipher.doFinal(input);

        int length = 0xff & bytes[0]; // convert to unsigned
        if (length < 0 || length > 255)
            throw new RuntimeException((new StringBuffer()).append("impossible length detected: ").append(length)
                    .toString());

        // Continuing the example, decrypted [3, a, b, c, 4, 4, 4, 4] yields [a, b, c]. A length
        // larger than the bytes after it makes arraycopy throw.
        byte[] result = new byte[length];
        System.arraycopy(bytes, 1, result, 0, length);

        return result;
    }

    private final static StringBuffer hexDigits(byte b) {

        StringBuffer stringbuffer = new StringBuffer(2);
        // Masking with 0xf removes the sign extension of negative bytes. forDigit gives lowercase
        // letters, and subtracting 32 turns 'a' to 'f' into 'A' to 'F', so byte 0xAB gives "AB".
        char c = Character.forDigit((b >> 4) & 0xf, 16);
        if (Character.isLetter(c))
            c -= 32;
        stringbuffer.append(c);
        c = Character.forDigit(b & 0xf, 16);
        if (Character.isLetter(c))
            c -= 32;
        stringbuffer.append(c);
        return stringbuffer;
    }

    /**
     * Converts bytes to a string of upper-case hex digits.
     */
    private final static String bytesToHexString(byte[] bytes) {
        // calculate appropriate length
        StringBuffer str = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; ++i) {
            str.append(hexDigits(bytes[i]));
        }
        return str.toString();
    }

    /**
     * Opposite of bytesToHexString.
     */
    final static byte[] hexStringToBytes(String str) {

        int len = str.length();
        ByteArrayOutputStream buff = new ByteArrayOutputStream(len / 2);
        // Reads two digits at a time, so an odd length makes the last substring call throw.
        // parseInt accepts either case, so output of bytesToHexString converts back exactly.
        for (int i = 0; i < len; i += 2) {
            String str_ = str.substring(i, i + 2);
            byte b = (byte) Integer.parseInt(str_, 16);

            buff.write(b);
        }
        return buff.toByteArray();
    }

    /**
     * Shared by encrypt and decrypt; CBC needs the same one-block IV in both directions for a
     * value to decrypt.
     */
    private static final byte[] iv_bytes = { (byte) 0xfe, (byte) 0xdc, (byte) 0xba, (byte) 0x98, (byte) 0x76, (byte) 0x54,
            (byte) 0x32, (byte) 0x10 };

    private static String keyHex = "0000000000000000";

    static {
        // Afterwards keyHex holds 32 hex digits, which hexStringToBytes turns into a 16-byte key;
        // textual order makes this run before the key block reads it.
        keyHex += "0000000000000000";
    }

    private static final SecretKeySpec secretKey;
    static {
        // Registers SunJCE so Cipher.getInstance can find the algorithm; adding a provider that is
        // already installed has no effect.
        Provider sunJce = new SunJCE();
        Security.addProvider(sunJce);

        String keyHex = LegacySecurityUtils.keyHex;
        byte[] keyBytes = hexStringToBytes(keyHex);

        // The key is labelled with the same algorithm name that encrypt and decrypt request.
        secretKey = new SecretKeySpec(keyBytes, (new StringBuffer()).append(prefix).append(middle).append(suffix)
                .toString());
    }
}
