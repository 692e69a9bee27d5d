/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: ServiceException.
 * Failure of a wizard service, with an error code.
 */
package com.installshield.wizard.service;

public class ServiceException extends Exception {
    private final int errorCode;

    public ServiceException(int code, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = code;
    }

    public ServiceException(int code, String message) {
        super(message);
        this.errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
