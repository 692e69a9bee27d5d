package com.melsaro.rum.engine.tools.security.jaas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the passwords the RUM server's JAAS login modules use (e.g. the DB password).
 *
 * <p>The key is a random AES key kept in a key file (created, readable by its owner only, when
 * missing); a secured password is the Base64 text of a random IV followed by the AES/GCM cipher text.
 */
public class JaasSecurityUtil
{
    private static final String KEY_ALGORITHM = "AES";
    private static final String CIPHER = "AES/GCM/NoPadding";
    private static final int KEY_BYTES = 16;
    private static final int IV_BYTES = 12;
    private static final int TAG_BITS = 128;

    private JaasSecurityUtil()
    {
    }

    /**
     * @param password the password to secure
     * @param keyDir folder of the key file
     * @param keyFile name of the key file, created when missing
     * @return the secured password
     * @throws Exception if the key can't be read or made, or encryption fails
     */
    public static String createSecurePass(String password, String keyDir, String keyFile) throws Exception
    {
        byte[] key = readKey(new File(keyDir, keyFile), true);
        byte[] iv = new byte[IV_BYTES];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, KEY_ALGORITHM), new GCMParameterSpec(TAG_BITS, iv));
        byte[] encrypted = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.getEncoder().encodeToString(out);
    }

    /**
     * @param securePass a password secured by {@link #createSecurePass(String, String, String)} with the same key file
     * @param keyDir folder of the key file
     * @param keyFile name of the key file
     * @return the password
     * @throws Exception if the key file is missing, or the text was not secured with its key
     */
    public static String decryptSecurePass(String securePass, String keyDir, String keyFile) throws Exception
    {
        byte[] key = readKey(new File(keyDir, keyFile), false);
        byte[] in;
        try
        {
            in = Base64.getDecoder().decode(securePass.trim());
        }
        catch (IllegalArgumentException e)
        {
            throw new GeneralSecurityException("Not a secured password: " + e.getMessage());
        }
        if (in.length <= IV_BYTES)
            throw new GeneralSecurityException("Not a secured password");
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, KEY_ALGORITHM),
                new GCMParameterSpec(TAG_BITS, Arrays.copyOfRange(in, 0, IV_BYTES)));
        return new String(cipher.doFinal(in, IV_BYTES, in.length - IV_BYTES), StandardCharsets.UTF_8);
    }

    private static synchronized byte[] readKey(File file, boolean create) throws IOException
    {
        if (file.isFile())
        {
            byte[] key = Base64.getDecoder().decode(new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).trim());
            if (key.length != KEY_BYTES)
                throw new IOException("Bad key file " + file);
            return key;
        }
        if (!create)
            throw new IOException("Key file " + file + " not found");
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs())
            throw new IOException("Can't create folder " + dir);
        byte[] key = new byte[KEY_BYTES];
        new SecureRandom().nextBytes(key);
        FileOutputStream out = new FileOutputStream(file);
        try
        {
            out.write(Base64.getEncoder().encode(key));
        }
        finally
        {
            out.close();
        }
        file.setReadable(false, false);
        file.setWritable(false, false);
        file.setReadable(true, true);
        file.setWritable(true, true);
        return key;
    }
}
