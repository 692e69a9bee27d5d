/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: ProductActionEvent.
 * Event of a product action.
 */
package com.installshield.product;

import java.util.EventObject;

public class ProductActionEvent extends EventObject {
    public ProductActionEvent(Object source) {
        super(source);
    }
}
