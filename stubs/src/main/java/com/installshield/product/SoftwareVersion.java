/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: SoftwareVersion.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.product;

/**
 * A software version as the VPD stores it: major, minor, maintenance and update parts, plus an optional formatted form.
 * toString() gives "major.minor.maintenance.update" (001 VPDUtils.getProductVersion splits it into four numbers).
 */
public class SoftwareVersion {
    private String major = "";
    private String minor = "";
    private String maintenance = "";
    private String update = "";
    private String formatted = "";

    public String getMajor() {
        return major;
    }
    public String getMinor() {
        return minor;
    }
    public String getMaintenance() {
        return maintenance;
    }
    public String getUpdate() {
        return update;
    }
    public void setMajor(String s) {
        major = s;
    }
    public void setMinor(String s) {
        minor = s;
    }
    public void setUpdate(String s) {
        update = s;
    }
    public void setMaintenance(String s) {
        maintenance = s;
    }
    public void setFormatted(String s) {
        formatted = s;
    }
    /** The formatted form when one was set, else the dotted four parts. */
    public String getFormatted() {
        return formatted != null && formatted.trim().length() > 0 ? formatted : toString();
    }

    SoftwareVersion copy() {
        SoftwareVersion v = new SoftwareVersion();
        v.major = major;
        v.minor = minor;
        v.maintenance = maintenance;
        v.update = update;
        v.formatted = formatted;
        return v;
    }

    /** Compares part by part, numerically where both parts are numbers. */
    int compareTo(SoftwareVersion v) {
        String[] a = {major, minor, maintenance, update};
        String[] b = {v.major, v.minor, v.maintenance, v.update};
        for (int i = 0; i < a.length; i++) {
            int c = comparePart(a[i], b[i]);
            if (c != 0)
                return c;
        }
        return 0;
    }

    private static int comparePart(String a, String b) {
        a = a == null || a.trim().length() == 0 ? "0" : a.trim();
        b = b == null || b.trim().length() == 0 ? "0" : b.trim();
        try {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private static String part(String s) {
        return s == null || s.trim().length() == 0 ? "0" : s.trim();
    }

    public boolean equals(Object o) {
        return o instanceof SoftwareVersion && compareTo((SoftwareVersion) o) == 0;
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public String toString() {
        return part(major) + "." + part(minor) + "." + part(maintenance) + "." + part(update);
    }
}
