/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: SoftwareObjectKey.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.product;

import com.installshield.util.OperationRejectedException;

/**
 * The key of a software object in the VPD: UID, version and instance. As in ISMP, equals/hashCode ignore the
 * instance (001 VPDUtils keeps one Hashtable entry per UID+version holding its instances) and equalsWithInstance
 * compares it too; compareTo orders keys of one UID by version, then instance.
 */
public class SoftwareObjectKey implements Cloneable {
    private String uid = "";
    private SoftwareVersion version = new SoftwareVersion();
    private int instance;

    public String getUID() {
        return uid;
    }
    public void setUID(String s) {
        uid = s;
    }
    public SoftwareVersion getVersion() {
        return version;
    }
    public void setVersion(SoftwareVersion v) {
        version = v;
    }
    public int getInstance() {
        return instance;
    }
    public void setInstance(int i) {
        instance = i;
    }
    /** Keys of different UIDs cannot be ordered. */
    public int compareTo(SoftwareObjectKey k) throws OperationRejectedException {
        if (k == null || !String.valueOf(uid).equals(k.uid))
            throw new OperationRejectedException();
        int c = version.compareTo(k.version);
        return c != 0 ? c : Integer.compare(instance, k.instance);
    }
    public boolean equalsWithInstance(SoftwareObjectKey k) {
        return equals(k) && instance == k.instance;
    }
    public boolean equals(Object o) {
        if (!(o instanceof SoftwareObjectKey))
            return false;
        SoftwareObjectKey k = (SoftwareObjectKey) o;
        return String.valueOf(uid).equals(String.valueOf(k.uid)) && String.valueOf(version).equals(String.valueOf(k.version));
    }
    public int hashCode() {
        return String.valueOf(uid).hashCode() * 31 + String.valueOf(version).hashCode();
    }
    public Object clone() {
        SoftwareObjectKey k = new SoftwareObjectKey();
        k.uid = uid;
        k.instance = instance;
        k.version = version == null ? null : version.copy();
        return k;
    }
    public String toString() {
        return uid + " " + version + " #" + instance;
    }
}
