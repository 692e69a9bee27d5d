/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: UninstallFeaturePanel.
 * The panel that chooses the features to uninstall; the runner's console asks for each visible installed feature.
 */
package com.installshield.product.wizardbeans;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.service.ServiceException;

public class UninstallFeaturePanel extends WizardPanel {
    /** True when the bean is part of the installed product tree. */
    public boolean isBeanInstalled(String beanId) {
        try {
            return getProductTree().getBean(beanId) != null;
        }
        catch (ServiceException e) {
            return false;
        }
    }

    public ProductTree getProductTree() throws ServiceException {
        ProductTree tree = getWizard().getProductTree();
        if (tree == null)
            throw new ServiceException(1, "no product tree");
        return tree;
    }

    /** Properties of the features the panel shows. */
    protected String[] getRequiredFeatureProperties() {
        return new String[] { "active", "displayName", "visible" };
    }

    /** True when the feature is offered for uninstall. */
    protected boolean isBeanVisible(String beanId) {
        return isBeanInstalled(beanId);
    }

    /** Entry point for the host (isBeanVisible is protected). */
    public boolean offers(ProductBean bean) {
        return isBeanVisible(bean.getBeanId());
    }
}
