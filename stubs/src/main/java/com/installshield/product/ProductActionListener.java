/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: ProductActionListener.
 * Listener of product action events.
 */
package com.installshield.product;

public interface ProductActionListener {
    void productActionPerformed(ProductActionEvent e);
}
