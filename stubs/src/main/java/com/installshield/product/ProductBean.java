/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: ProductBean.
 * Base of every bean of the product tree; node/tree are set by the project's ProductTree, the rest comes from the running Wizard.
 */
package com.installshield.product;

import com.installshield.util.GenericTreeNode;
import com.installshield.util.Log;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.net.URL;

public abstract class ProductBean implements Log {
    GenericTreeNode node;
    ProductTree tree;
    private String beanId;
    private String displayName;
    private boolean active = true;
    private boolean activeForUninstall = true;

    public String getBeanId() {
        return beanId;
    }

    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    public ProductTree getProductTree() {
        return tree;
    }

    public String resolveString(String s) {
        Wizard wizard = Wizard.getCurrent();
        return wizard == null ? s : wizard.resolveString(s);
    }

    public String resolveStringWithValidation(String s) {
        return resolveString(s);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActiveForUninstall() {
        return activeForUninstall;
    }

    public void setActiveForUninstall(boolean activeForUninstall) {
        this.activeForUninstall = activeForUninstall;
    }

    public String getDisplayName() {
        return displayName != null ? displayName : beanId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public WizardServices getServices() {
        return Wizard.getCurrent().getServices();
    }

    public Object getService(String name) throws ServiceException {
        return getServices().getService(name);
    }

    public void logEvent(Object source, String type, Object data) {
        getServices().logEvent(source, type, data);
    }

    /** A resource this bean packed with putResource at build time (or one on the class path). */
    public URL getResource(String name) {
        return Wizard.getCurrent().findResource(beanId, name);
    }
}
