/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: ProductComponent.
 * A component of the product tree: holds the product actions.
 */
package com.installshield.product;

public class ProductComponent extends GenericSoftwareObject {
    /** The install location resolved through the tree (relative locations under the parents'). */
    public String getAbsoluteInstallLocation() {
        ProductTree t = getProductTree();
        return t != null ? t.getInstallLocation(this) : resolveString(getInstallLocation());
    }
}
