/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: ProductActionSupport.
 * Support handed to product actions; log events go to the wizard log.
 */
package com.installshield.product;

import com.installshield.wizard.Wizard;

public class ProductActionSupport {
    public void logEvent(Object source, String type, Object data) {
        Wizard.getCurrent().logEvent(source, type, data);
    }
}
