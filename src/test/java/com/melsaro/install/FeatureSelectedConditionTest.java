/*
 * Runs condition beans through RunnerFixture, which prints each bean's evaluate result, and checks
 * those lines in order. TREE gives a product with one core feature and a micBuildProperties bean
 * whose patch property PatchCondition reads: unset in the install run it gives false, and set to 1
 * in the uninstall run it gives true.
 */
package com.melsaro.install;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.installshield.wizard.RunnerFixture;

/**
 * the wizard conditions FeatureSelectedCondition, FeatureCountCondition, PatchCondition and PermissionCheck
 * on a product tree.
 */
public class FeatureSelectedConditionTest {

    private static final String TREE = "product=topaz com.installshield.product.Product\n"
            + "product=core com.installshield.product.ProductFeature topaz\n"
            + "bean=micBuildProperties com.melsaro.install.wizard.action.BuildProperties\n";

    @Test
    public void installRunSeesActiveFeaturesAndNoPatch() throws Exception {
        // extras is made inactive so extrasSel is false, while features stays true with core still
        // active.
        RunnerFixture.Result r = RunnerFixture.run("ui=silent\n" + TREE
                + "product=extras com.installshield.product.ProductFeature topaz\nextras.active=false\n"
                + "bean=coreSel com.melsaro.install.FeatureSelectedCondition\ncoreSel.featureBeanId=core\n"
                + "bean=extrasSel com.melsaro.install.FeatureSelectedCondition\nextrasSel.featureBeanId=extras\n"
                + "bean=features com.melsaro.install.FeatureCountCondition\n"
                + "bean=isPatch com.melsaro.install.PatchCondition\n"
                + "bean=admin com.melsaro.install.PermissionCheck\n", null);
        assertTrue(r.out, r.out.contains("coreSel.evaluate=true\nextrasSel.evaluate=false\nfeatures.evaluate=true\nisPatch.evaluate=false\n"));
        // PermissionCheck is expected to be true only when the tests run as the root user.
        boolean root = "root".equals(System.getProperty("user.name"));
        assertTrue(r.out, r.out.contains("admin.evaluate=" + root));
    }

    @Test
    public void uninstallRunReadsActiveForUninstallAndThePatchFlag() throws Exception {
        // In uninstall mode core is switched off through activeForUninstall and coreSel gets
        // wizardMode 1002; with its only feature off, FeatureCountCondition is expected to be
        // false as well.
        RunnerFixture.Result r = RunnerFixture.run("ui=silent\nmode=uninstall\n" + TREE + "micBuildProperties.patch=1\n"
                + "core.activeForUninstall=false\n"
                + "bean=coreSel com.melsaro.install.FeatureSelectedCondition\ncoreSel.featureBeanId=core\ncoreSel.wizardMode=1002\n"
                + "bean=features com.melsaro.install.FeatureCountCondition\n"
                + "bean=isPatch com.melsaro.install.PatchCondition\n", null);
        assertTrue(r.out, r.out.contains("coreSel.evaluate=false\nfeatures.evaluate=false\nisPatch.evaluate=true\n"));
    }
}
