/*
 * Checks three wizard conditions in silent runs by reading their logged results.
 * InstallFailedCondition is tested after an install with and without a failing product action.
 * NumberOfActiveFeaturesWizardCondition is tested against a small feature tree.
 * ShowTNSAdminBrowsePanelCondition is tested before and after tnsnames.ora is placed under a
 * temporary home folder.
 */
package com.melsaro.install.wizard.condition;

import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * InstallFailedCondition, NumberOfActiveFeaturesWizardCondition and ShowTNSAdminBrowsePanelCondition in runs.
 */
public class WizardConditionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Requiring the trailing newline makes the match cover a whole value, so true cannot be
     * matched inside a longer word.
     */
    private static void assertHas(RunnerFixture.Result r, String line) {
        assertTrue(line + "\n" + r, r.out.contains(line + "\n"));
    }

    /** The product summary of a run whose product action failed, and of a good run. */
    @Test
    public void installFailedReadsTheProductSummary() throws Exception {
        // A product root with one component under it, installed into the temporary folder.
        String tree = "ui=silent\nP.installLocation=" + tmp.getRoot() + "\nproduct=product com.installshield.product.Product\n"
                + "product=core com.installshield.product.ProductComponent product\n";
        // An XML update action under core that points at a file that does not exist, so this
        // product action is expected to fail.
        String failing = "product=xml com.melsaro.install.product.action.XMLFileUpdatePA core\nxml.XMLFile="
                + new File(tmp.getRoot(), "missing.xml") + "\n";
        // The install line is expected to install the product tree before the condition bean
        // evaluates its summary.
        String check = "install\nbean=failed com.melsaro.install.wizard.condition.InstallFailedCondition\n";
        assertHas(RunnerFixture.run(tree + failing + check, null), "failed.evaluate=true");
        assertHas(RunnerFixture.run(tree + check, null), "failed.evaluate=false");
    }

    /** Active features are counted over the whole tree, the root left out. */
    @Test
    public void countsActiveFeatures() throws Exception {
        // f1 and its child f3 are active and f2 is not, so two features count once the root is
        // left out. Needing 2 evaluates true and needing 3 evaluates false.
        String wizard = "ui=silent\nproduct=product com.installshield.product.Product\n"
                + "product=f1 com.installshield.product.ProductFeature\nproduct=f2 com.installshield.product.ProductFeature\n"
                + "f2.active=false\nproduct=f3 com.installshield.product.ProductFeature f1\n"
                + "bean=two com.melsaro.install.wizard.condition.NumberOfActiveFeaturesWizardCondition\n"
                + "two.neededNumberOfActiveFeatures=2\n"
                + "bean=three com.melsaro.install.wizard.condition.NumberOfActiveFeaturesWizardCondition\n"
                + "three.neededNumberOfActiveFeatures=3\n";
        RunnerFixture.Result r = RunnerFixture.run(wizard, null);
        assertHas(r, "two.evaluate=true");
        assertHas(r, "three.evaluate=false");
    }

    /** The TNS admin browse panel is shown only when neither network/admin nor net80/admin holds tnsnames.ora. */
    @Test
    public void tnsAdminPanelShownOnlyWithoutTnsnames() throws Exception {
        File home = tmp.newFolder("oracle");
        String wizard = "ui=silent\nbean=oradirectory com.installshield.wizardx.panels.UserInputPanel\n"
                + "oradirectory.field.directory=" + home + "\nbean=tns com.installshield.wizardx.panels.UserInputPanel\n"
                + "tns.condition=com.melsaro.install.wizard.condition.ShowTNSAdminBrowsePanelCondition\n";
        // The new home folder has no tnsnames.ora, so the panel is shown. Once the file exists
        // under net80/admin, the panel is hidden.
        assertHas(RunnerFixture.run(wizard, null), "tns.condition=true");
        File tnsnames = new File(home, "net80/admin/tnsnames.ora");
        tnsnames.getParentFile().mkdirs();
        tnsnames.createNewFile();
        assertHas(RunnerFixture.run(wizard, null), "tns.condition=false");
    }
}
