/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: WizardBeanCondition.
 * A condition on a wizard bean: evaluate() = evaluateTrueCondition(), negated when evaluate mode is 2.
 */
package com.installshield.wizard;

public abstract class WizardBeanCondition {
    private WizardBean wizardBean;
    private int evaluate = 1;

    public String defaultName() {
        return getClass().getName();
    }

    public String describe() {
        return defaultName();
    }

    public WizardBean getWizardBean() {
        return wizardBean;
    }

    public void setWizardBean(WizardBean wizardBean) {
        this.wizardBean = wizardBean;
    }

    /** 1 = true when the condition holds, 2 = negated. */
    public int getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    protected boolean evaluateTrueCondition() {
        return true;
    }

    /** The condition's result as the host uses it. */
    public boolean evaluate() {
        return evaluateTrueCondition() != (evaluate == 2);
    }

    public void logEvent(Object source, String type, Object data) {
        Wizard wizard = wizardBean != null ? wizardBean.getWizard() : Wizard.getCurrent();
        wizard.getServices().logEvent(source, type, data);
    }

    public void build(WizardBuilderSupport support) {
    }
}
