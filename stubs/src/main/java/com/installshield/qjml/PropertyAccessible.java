/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: PropertyAccessible.
 * Marker of beans whose properties are reached by name.
 */
package com.installshield.qjml;

public interface PropertyAccessible {
}
