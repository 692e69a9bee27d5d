/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: RequiredBytesTable.
 * Disk space a product tree needs.
 */
package com.installshield.product;

public class RequiredBytesTable {
    private final long totalBytes;

    public RequiredBytesTable(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
