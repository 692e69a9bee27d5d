/*
 * Limits the uninstall feature list to beans that are installed and visible, always leaving out
 * the product tree's root. It also declares the three feature properties the panel requires,
 * including the visibility flag that the check reads.
 */
package com.melsaro.install.wizard.panel;

import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.wizardbeans.UninstallFeaturePanel;
import com.installshield.wizard.service.ServiceException;

public class CustomUninstallFeaturePanel extends UninstallFeaturePanel {

	protected String[] getRequiredFeatureProperties() {
		return new String[] {
			"activeForUninstall",
			"displayName",
			"visible"
		};
	}

	protected boolean isBeanVisible(String beanName) {
		// Installation is checked first, so the tree lookup runs only for installed beans.
		return super.isBeanInstalled(beanName) && checkBeanVisible(beanName);
	}

	private boolean checkBeanVisible(String beanName) {
	
		try {
			ProductBean bean;
			bean = getProductTree().getBean(beanName);
			
			if (bean instanceof Product) {
                // The tree root is excluded even when its visible flag is set.
                return bean != getProductTree().getRoot()
                        && ((Product) bean).isVisible();
            } else if (bean instanceof ProductFeature) {
				return ((ProductFeature)bean).isVisible();
            } else {
				// Any other bean type, or a failed tree lookup, counts as hidden.
				return false;
            }
          
		}
		catch (ServiceException e) {
			return false;
		}
	}
}
