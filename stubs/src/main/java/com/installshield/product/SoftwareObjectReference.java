/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: SoftwareObjectReference.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.product;

/** A reference from a software object to one it requires (VPD "required" list). */
public class SoftwareObjectReference {
    private SoftwareObjectKey key;
    private String[] sources = new String[0];
    private int resolutionPreference;
    private String displayName = "";

    public SoftwareObjectKey getKey() {
        return key;
    }
    public void setKey(SoftwareObjectKey k) {
        key = k;
    }
    public void setSources(String[] s) {
        sources = s;
    }
    public void setResolutionPreference(int i) {
        resolutionPreference = i;
    }
    public void setDisplayName(String s) {
        displayName = s;
    }
}
