/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: WizardTree.
 * The wizard's beans by id.
 */
package com.installshield.wizard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WizardTree {
    private final Map<String, WizardBean> beans = new LinkedHashMap<String, WizardBean>();

    void add(WizardBean bean) {
        beans.put(bean.getBeanId(), bean);
    }

    public WizardBean getBean(String beanId) {
        return beans.get(beanId);
    }

    public WizardBean findWizardBean(String beanId) {
        return beans.get(beanId);
    }

    /** The beans in wizard order. */
    public List<WizardBean> getBeans() {
        return new ArrayList<WizardBean>(beans.values());
    }
}
