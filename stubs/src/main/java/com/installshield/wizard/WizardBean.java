/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: WizardBean.
 * Base of every wizard bean; wired to the running Wizard (services, string resolver, wizard log, bean tree).
 */
package com.installshield.wizard;

import com.installshield.util.Log;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.net.URL;

public abstract class WizardBean implements Log {
    private String beanId;
    private Wizard wizard;

    public String getBeanId() {
        return beanId;
    }

    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    public Wizard getWizard() {
        return wizard != null ? wizard : Wizard.getCurrent();
    }

    void setWizard(Wizard wizard) {
        this.wizard = wizard;
    }

    public WizardServices getServices() {
        return getWizard().getServices();
    }

    public Object getService(String name) throws ServiceException {
        return getServices().getService(name);
    }

    public String resolveString(String s) {
        return getWizard().resolveString(s);
    }

    public void logEvent(Object source, String type, Object data) {
        getServices().logEvent(source, type, data);
    }

    /** A resource this bean packed with putResource at build time (or one on the class path). */
    public URL getResource(String name) {
        return getWizard().findResource(getBeanId(), name);
    }

    public WizardTree getWizardTree() {
        return getWizard().getWizardTree();
    }

    public String getDisplayName() {
        return beanId;
    }

    public void build(WizardBuilderSupport support) {
    }
}
