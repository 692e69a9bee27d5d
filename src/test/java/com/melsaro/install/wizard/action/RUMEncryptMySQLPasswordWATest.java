/*
 * Runs RUMEncryptMySQLPasswordWA on a panel password that contains a quote. It checks that the
 * printed encryptedPassword decrypts back to that password with the install folder's key and that
 * a db.password file now exists under the install's EJBContainer conf folder. It also checks that
 * decrypting with an unrelated folder fails.
 */
package com.melsaro.install.wizard.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.installshield.wizard.RunnerFixture;
import com.melsaro.rum.repository.managdb.RUMInstallationAPI;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class RUMEncryptMySQLPasswordWATest {

    @Test
    public void encryptsThePanelPasswordWithTheInstallsKey() throws Exception {
        File inst = Files.createTempDirectory("rumenc").toFile();
        RunnerFixture.Result r = RunnerFixture.run("ui=silent\nP.installLocation=" + inst + "\n"
                + "bean=setMngDBMySQLPanel com.installshield.wizardx.panels.UserInputPanel\n"
                + "setMngDBMySQLPanel.field.pass=s3cr'et\n"
                + "bean=encrypt com.melsaro.install.wizard.action.RUMEncryptMySQLPasswordWA\n", null);
        // \S+ takes the encrypted text up to the first whitespace, so the text must contain none.
        Matcher m = Pattern.compile("encrypt.encryptedPassword=(\\S+)").matcher(r.out);
        assertTrue(r.out, m.find());
        assertEquals("s3cr'et", RUMInstallationAPI.decryptDBPassword(m.group(1), inst.getPath()));
        assertTrue(new File(inst, "EJBContainer/server/mercury/conf/db.password").isFile());
        try {
            // A new, empty folder has no key file, so decryption is expected to throw; any
            // exception passes.
            RUMInstallationAPI.decryptDBPassword(m.group(1), Files.createTempDirectory("other").toString());
            fail("decrypted without the install's key");
        }
        catch (Exception expected) {
        }
    }
}
