/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: SoftwareObject.
 * An installed or installable piece of software, as the VPD registry holds it.
 */
package com.installshield.product;

public interface SoftwareObject {
    String getName();

    SoftwareObjectKey getKey();

    String getDisplayName();

    String getInstallLocation();

    SoftwareObjectKey[] getParents();

    boolean isPubliclyShareable();

    SoftwareObjectReference[] getRequired();
}
