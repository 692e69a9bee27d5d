/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: UninstallerLauncher.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.product.actions;

import com.installshield.product.ProductTree;

/** The product tree's uninstaller launcher (no members are used). */
public class UninstallerLauncher {
    public ProductTree tree;
}
