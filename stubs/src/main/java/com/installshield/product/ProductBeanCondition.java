/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: ProductBeanCondition.
 * A condition on a product bean: evaluate() = evaluateTrueCondition().
 */
package com.installshield.product;

public abstract class ProductBeanCondition {
    private ProductBean productBean;

    protected boolean evaluateTrueCondition() {
        return true;
    }

    public String defaultName() {
        return getClass().getName();
    }

    public String describe() {
        return defaultName();
    }

    public ProductBean getProductBean() {
        return productBean;
    }

    public void setProductBean(ProductBean productBean) {
        this.productBean = productBean;
    }

    /** The condition's result as the host uses it. */
    public boolean evaluate() {
        return evaluateTrueCondition();
    }
}
