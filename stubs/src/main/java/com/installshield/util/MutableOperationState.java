/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: MutableOperationState.
 * State of a running wizard action; the status text is printed.
 */
package com.installshield.util;

public class MutableOperationState {
    public void setStatusDescription(String s) {
        System.out.println("[status] " + s);
    }
}
