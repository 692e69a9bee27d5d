/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: Log.
 * Receiver of log events (source, event type, data); wizard and product beans implement it.
 */
package com.installshield.util;

public interface Log {
    void logEvent(Object source, String type, Object data);
}
