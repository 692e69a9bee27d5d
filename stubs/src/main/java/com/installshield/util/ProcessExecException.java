/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: ProcessExecException.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.util;

/** A process could not be started or run. */
public class ProcessExecException extends Exception {
    public ProcessExecException(String message) {
        super(message);
    }
}
