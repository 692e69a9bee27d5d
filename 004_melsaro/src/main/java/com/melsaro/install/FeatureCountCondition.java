/*
 * Condition that is true when the product definition in /product.xml holds more than one
 * ProductFeature bean. It asks the wizard's product service for the product's child beans,
 * filtered to the feature class and reduced to their beanId, and compares the length of the
 * returned array with one.
 */
package com.melsaro.install;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.service.ServiceException;

import java.util.Properties;

public class FeatureCountCondition extends WizardBeanCondition {

    public String defaultName() {
        return "FeatureCountCondition";
    }

    public String describe() {
		return "Number of features > 1";
	}

    protected boolean evaluateTrueCondition() {

        // check that the product contains more than one feature
        int count = 0;
        Properties[] productFeatures = null;
        Properties props = new Properties();
        // The filter limits the returned children to ProductFeature beans, so other child beans
        // are not counted.
        props.put("filter.class", com.installshield.product.ProductFeature.class.getName());
        try {
            ProductService service = (ProductService)getWizardBean().getServices().getService("productService");
            productFeatures = service.getProductBeanChildren("/product.xml", null, new String[] {"beanId"}, props);
        }
        catch (ServiceException e) {
            logEvent(this, "Error", e);
        }
        return productFeatures.length > 1;
	}
}
