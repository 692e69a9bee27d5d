/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: ProductBeanCondition.
 * A condition on a product bean: evaluate() = evaluateTrueCondition(), negated when evaluate mode is 2.
 */
package com.installshield.product;

public abstract class ProductBeanCondition {
    private ProductBean productBean;
    private int evaluate = 1;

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

    /** 1 = true when the condition holds, 2 = negated. */
    public int getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    /** The condition's result as the host uses it. */
    public boolean evaluate() {
        return evaluateTrueCondition() != (evaluate == 2);
    }
}
