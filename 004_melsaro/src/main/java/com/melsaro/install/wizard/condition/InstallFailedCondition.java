/*
 * Reports whether the product install failed, was canceled, or whether uninstall failed, by
 * searching the product service's text summary for localized status messages. The statusCheck
 * value indexes both TEST_TAG and GENERAL_ERROR, whose keys are resolved from the product
 * resources bundle into the strings to look for. evaluateTrueCondition fetches the summary for
 * /product.xml and scans each of its lines for either string. computeDescription turns the status
 * and a result into a sentence used by describe and the debug log, and build registers the product
 * service and InstallUtils for the built installer.
 */
package com.melsaro.install.wizard.condition;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.melsaro.install.util.InstallUtils;

import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Product installation failure condition
 *
 *
 */
public class InstallFailedCondition extends WizardBeanCondition {
    /** Product resources bundle */
    private static final String PRODUCT_RESOURCES_BUNDLE =
                                        "com.installshield.product.i18n.ProductResources";

    /** Install failed status */
    protected static final int INSTALL_FAILED = 0;
    /** installation canceled status */
    protected static final int CANCELED = 1;
    /** uninstallation failed status */
    protected static final int UNINSTALL_FAILED = 2;

    /** Resolved statuses */
    private static final String[] TEST_TAG = { "PureJavaProductServiceImpl.installationFailed",
                "PureJavaProductServiceImpl.installationCanceled",
                "PureJavaProductServiceImpl.uninstallationFailed" };
    /**
     * Parallel to TEST_TAG and indexed by the same status constants, so statusCheck must stay
     * within 0 to 2; install failure and cancellation share one general error key.
     */
    private static final String[] GENERAL_ERROR = { "installationError",
                "installationError", "uninstallationError" };

    /** Status check */
    private int statusCheck = INSTALL_FAILED;

    /**
     * Prepare a description of this condition
     *
     * @return the description
     */
    public String describe() {
        // computeDescription gets true only when getEvaluate() returns 1.
        return new StringBuffer().append("True if ")
                        .append(computeDescription(getEvaluate() == 1)).toString();
    }

    /**
     * Compute the condition description
     *
     * @param value the condition evaluation result
     *
     * @return the condition description
     */
    private String computeDescription(boolean value) {
        // Two switches build the phrase around "has"; for example CANCELED with value false gives
        // "install has not been canceled.", while a status outside the three constants leaves both
        // switches empty.
        String desc = "";
        switch (getStatusCheck()) {
            case INSTALL_FAILED:
            case CANCELED:
                desc += "install ";
                break;
            case UNINSTALL_FAILED:
                desc += "uninstall ";
                break;
        }
        desc += "has ";

        if (!value) {
            desc += "not ";
        }

        switch (getStatusCheck()) {
            case INSTALL_FAILED:
            case UNINSTALL_FAILED:
                desc += "failed.";
                break;
            case CANCELED:
                desc += "been canceled.";
                break;
        }

        return desc;
    }

    /**
     * Default name
     *
     * @return the default name
     */
    public String defaultName() {
        return "Installation Failed Condition";
    }

    /**
     * Check if there was an installation failure for a specific statuys
     *
     * @return true if the installation fails or is canceled, false otherwise
     */
    protected boolean evaluateTrueCondition() {
        boolean res = false;
        // The uninstall check asks for summary code 4 and both install checks ask for code 2.
        int productServiceCode =
                ((statusCheck == UNINSTALL_FAILED) ?
                    4 : 2);
        String statusValue =
                LocalizedStringResolver.resolve(PRODUCT_RESOURCES_BUNDLE,
                        TEST_TAG[getStatusCheck()]);
        String generalValue =
                LocalizedStringResolver.resolve(PRODUCT_RESOURCES_BUNDLE,
                        GENERAL_ERROR[getStatusCheck()]);

        Properties p;
        try {
            ProductService productService =
                    (ProductService) getWizardBean().getServices().getService("productService");

            p =
                    productService.getProductSummary("/product.xml",
                                                    productServiceCode,
                                                    "text");
        } catch (Exception e) {
            InstallUtils.logEvent(this,
                                  "ERR",
                                  "evaluateTrueCondition",
                                  e.getMessage(),
                                  e);

            // Any failure to reach the product service or read the summary makes the condition
            // false.
            return false;
        }
        // The summary message is split into lines so each line is searched separately.
        StringTokenizer st =
                new StringTokenizer(p.getProperty("summary.msg"), "\n");

        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            /*
             * Test summary status
             */
            for (int i = 0; i <= token.length() - statusValue.length(); i++) {
                if (token.regionMatches(i, statusValue, 0, statusValue.length())) {
                    res = true;
                    break;
                }
            }

            // The specific status message is tried before the general error message, and the first
            // matching line ends the whole scan.
            if (res) {
                break;
            }
            /*
             * Test general error
             */
            for (int i = 0; i <= token.length() - generalValue.length(); i++) {
                if (token.regionMatches(i, generalValue, 0, generalValue.length())) {
                    res = true;
                    break;
                }
            }

            if (res) {
                break;
            }
        }
        // Logs the outcome as a sentence such as "The install has failed."
        InstallUtils.logEvent(this,
                              "DBG",
                              "evaluateTrueCondition",
                              "The " + computeDescription(res),
                              null);
        return res;
    }

    /**
     * Set the status check
     *
     * @param statusCheck status code
     */
    public void setStatusCheck(int statusCheck) {
        this.statusCheck = statusCheck;
    }

    /**
     * Get the status check
     *
     * @return status code
     */
    public int getStatusCheck() {
        return statusCheck;
    }

    /**
     * The condition is immutable
     *
     * @return always true
     */
    public boolean isImmutable() {
        // Returning true marks this condition as immutable.
        return true;
    }

  public void build(WizardBuilderSupport builder) {
    // Indicate we use the product service.
    builder.putRequiredService("productService");
    // Failure to add InstallUtils to the build is only logged, so the build continues.
    try {
      builder.putClass(InstallUtils.class.getName());
    } catch (IOException e) {
      builder.logEvent(this, "err", e);
    }
  }
}
