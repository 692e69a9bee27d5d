/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: ProductAction.
 * A product action under a component: install/uninstall/replace at run time, build at build time.
 */
package com.installshield.product;

public class ProductAction extends ProductBean {
    public void replace(ProductAction oldAction, ProductActionSupport support) throws ProductException {
    }

    /** The component this action belongs to. */
    public ProductComponent getParentComponent() {
        ProductTree t = getProductTree();
        for (ProductBean p = t == null ? null : t.getParent(this); p != null; p = t.getParent(p))
            if (p instanceof ProductComponent)
                return (ProductComponent)p;
        return null;
    }

    public void install(ProductActionSupport support) throws ProductException {
    }

    public void uninstall(ProductActionSupport support) throws ProductException {
    }

    public void build(ProductBuilderSupport support) {
    }
}
