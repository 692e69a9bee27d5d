/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: FileAttributes.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.util;

/** File attributes for FileService.setFileAttributes: unix permission bits (e.g. 0777). */
public class FileAttributes {
    private int attributes;

    public FileAttributes() {
    }
    public void setAttributes(int attributes) {
        this.attributes = attributes;
    }
    /** The permission bits set (used by the stand-in's file service). */
    public int getAttributes() {
        return attributes;
    }
}
