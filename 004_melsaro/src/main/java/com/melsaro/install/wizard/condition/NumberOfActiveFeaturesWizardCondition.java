/*
 * Wizard condition that counts active features in the current product tree and compares the count
 * with a configurable minimum. evaluateTrueCondition loads product.xml through the product
 * service, walks it with a feature iterator that skips the root, and counts every ProductFeature
 * whose active flag is set. describe and defaultName give the text shown for the condition, and
 * build declares the product service and packages InstallUtils.
 */
package com.melsaro.install.wizard.condition;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductTreeIteratorFactory;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.melsaro.install.util.InstallUtils;

import java.io.IOException;

public class NumberOfActiveFeaturesWizardCondition extends WizardBeanCondition {
  /**
   * The default of 1 means the condition holds when at least one feature is active.
   */
  private int neededNumberOfActiveFeatures = 1;

  /**
   * evaluateTrueCondition
   *
   * @return boolean
   */
  protected boolean evaluateTrueCondition() {
    int activeCount = 0;

    try {
      // product tree for the current install
      ProductService ps =
        (ProductService)getWizardBean().getServices().getService("productService");

      ProductTree productTree =
        ps.getSoftwareObjectTree("/product.xml",
                                 new String[]{"active", "displayName"} );
      ProductBean productBean;
      ProductTreeIterator i =
        ProductTreeIteratorFactory.createFeatureIterator(productTree.getRoot());

      productBean = i.begin();
      productBean = i.getNext(productBean); // skip the root

      while(productBean != i.end()) {
        // Beans that are not ProductFeature instances are passed over without counting.
        if(productBean instanceof ProductFeature) {
          ProductFeature feature = (ProductFeature)productBean;

          if(feature.isActive()) {
            ++activeCount;
          }
        }
        productBean = i.getNext(productBean);
      }

      InstallUtils.logEvent(this,
                                     "DBG",
                                     "evaluateTrueCondition",
                                     "Number of active features: " + activeCount,
                                     null);
    } catch (Exception e) {
      InstallUtils.logEvent(this,
                                     "ERR",
                                     "evaluateTrueCondition",
                                     e.getMessage(),
                                     e);
      // Any failure while loading or walking the tree makes the condition false whatever the
      // minimum is, even zero.
      return false;
    }

    // For example, with a minimum of 2 the result is true for three active features and false for
    // one.
    return (activeCount >= neededNumberOfActiveFeatures);
  }

  public void setNeededNumberOfActiveFeatures(int neededNumberOfActiveFeatures) {
    this.neededNumberOfActiveFeatures = neededNumberOfActiveFeatures;
  }

  public int getNeededNumberOfActiveFeatures() {
    return neededNumberOfActiveFeatures;
  }
  
  /**
   * describe
   *
   * @return String
   */
  public String describe() {
      return new StringBuffer()
              .append("Number of active features ")
              .append(getEvaluate() == 2 ? "< " : ">= ")
              .append(getNeededNumberOfActiveFeatures())
              .toString();
  }
  /**
   * defaultName
   *
   * @return String
   */
  public String defaultName() {
    return "Number of active features";
  }

  public void build(WizardBuilderSupport builder) {
  	super.build(builder);
  	// Indicate we use the product service.
    builder.putRequiredService("productService");
    try {
      builder.putClass(InstallUtils.class.getName());
    } catch (IOException e) {
      logEvent(this, "err", e);
    }
  }
}
