/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: OperationKey.
 * Key of an asynchronous service operation.
 */
package com.installshield.wizard.service;

public class OperationKey {
    private final String name;

    public OperationKey(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
