/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: Locatable.
 * A bean with an install location.
 */
package com.installshield.product;

public interface Locatable {
    String getInstallLocation();
}
