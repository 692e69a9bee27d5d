/*
 * Checks PrimalFeatureExistPC by pointing user.home at a temporary folder holding a one-entry
 * vpd.properties, then installing three features that each carry the condition. The output shows
 * each condition's result and which features' actions ran: one matches the VPD entry, one does
 * not, and one does not match but is forced by installCondition=always. user.home is restored
 * after the test.
 */
package com.melsaro.install.product.condition;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * a feature carrying PrimalFeatureExistPC is installed only when the VPD ($HOME/vpd.properties) holds its
 * primal feature UID, or when its installCondition is "always".
 */
public class PrimalFeatureExistPCTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Saved when the test object is built so tearDown can restore the real value.
     */
    private final String savedHome = System.getProperty("user.home");

    @After
    public void tearDown() {
        System.setProperty("user.home", savedHome);
    }

    /**
     * Each feature gets the condition with its UID, extra lines after the condition, and a
     * component with a RegisterPatchInstallationPA action whose install shows in the output as
     * install <id>Act.
     */
    private static String feature(String id, String uid, String extra) {
        return "product=" + id + " com.installshield.product.ProductFeature prod\n"
            + id + ".condition=com.melsaro.install.product.condition.PrimalFeatureExistPC\n"
            + id + ".condition.primalFeatureUid=" + uid + "\n" + extra
            + "product=" + id + "Comp com.installshield.product.ProductComponent " + id + "\n"
            + "product=" + id + "Act com.melsaro.install.product.action.RegisterPatchInstallationPA " + id + "Comp\n"
            + id + "Act.fileName=$P(installLocation)/stack\n";
    }

    @Test
    public void featureIsActiveOnlyWhenItsPrimalFeatureIsInTheVpd() throws Exception {
        File home = tmp.newFolder("home");
        // The condition reads vpd.properties from the user's home, so redirecting user.home makes
        // it read the file written below.
        System.setProperty("user.home", home.getPath());
        // The entry's key starts with the UID uid-base, the one the present feature asks for; the
        // entry's other fields are written only as the VPD line format expects them.
        String key = "uid-base|1|0|0|0| |1";
        FileWriter w = new FileWriter(new File(home, "vpd.properties"));
        w.write(key + "=Base|Base Product| | | | |/opt/base|0|0|0|0|false| |true|3|" + key + "\n");
        w.close();

        RunnerFixture.Result r = RunnerFixture.run("P.installLocation=" + tmp.getRoot() + "\n"
            + "product=prod com.installshield.product.Product\n"
            + feature("present", "uid-base", "")
            + feature("missing", "uid-other", "")
            + feature("always", "uid-other", "always.condition.installCondition=always\n")
            + "install\n", null);
        assertTrue(r.toString(), r.out.contains("present.condition=true"));
        // uid-other is absent from the VPD, so this condition is false and, as the check below
        // shows, the feature's action does not run.
        assertTrue(r.toString(), r.out.contains("missing.condition=false"));
        // The always feature names the same missing UID, yet its installCondition makes the
        // condition true.
        assertTrue(r.toString(), r.out.contains("always.condition=true"));
        assertTrue(r.toString(), r.out.contains("install presentAct"));
        assertFalse(r.toString(), r.out.contains("install missingAct"));
        assertTrue(r.toString(), r.out.contains("install alwaysAct"));
    }
}
