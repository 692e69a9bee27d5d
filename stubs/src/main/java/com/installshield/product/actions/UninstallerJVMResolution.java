/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: UninstallerJVMResolution.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.product.actions;

import com.installshield.product.ProductTree;

/** The product tree's uninstaller setting; only its install location is used. */
public class UninstallerJVMResolution {
    public ProductTree tree;
    private String installLocation = "";

    public String getInstallLocation() {
        return installLocation;
    }
    public void setInstallLocation(String s) {
        installLocation = s;
    }
}
