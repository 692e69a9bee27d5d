/*
 * Runs CustomUninstallFeaturePanel in console uninstall mode on a product with two features, one
 * visible and one not, and checks which features are offered for removal.
 */
package com.melsaro.install.wizard.panel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import org.junit.Test;

public class CustomUninstallFeaturePanelTest {

    @Test
    public void offersOnlyTheVisibleFeatures() throws Exception {
        // The single answer "yes" goes to the first prompt. Only Core may be asked about; Hidden
        // has visible=false and must not appear.
        RunnerFixture.Result r = RunnerFixture.run("ui=console\nmode=uninstall\n"
                + "product=rum com.installshield.product.Product\n"
                + "product=core com.installshield.product.ProductFeature\ncore.displayName=Core\ncore.visible=true\n"
                + "product=hidden com.installshield.product.ProductFeature\nhidden.displayName=Hidden\nhidden.visible=false\n"
                + "bean=features com.melsaro.install.wizard.panel.CustomUninstallFeaturePanel\n", "yes\n");
        assertTrue(r.out, r.out.contains("Uninstall Core?"));
        assertFalse(r.out, r.out.contains("Uninstall Hidden?"));
    }
}
