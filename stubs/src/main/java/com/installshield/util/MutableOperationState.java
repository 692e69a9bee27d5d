/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: MutableOperationState.
 * State of a running wizard action; the status text is printed.
 */
package com.installshield.util;

public class MutableOperationState {
    private String statusDescription;

    public void setStatusDescription(String s) {
        statusDescription = s;
        System.out.println("[status] " + s);
    }

    public String getStatusDescription() {
        return statusDescription;
    }
}
