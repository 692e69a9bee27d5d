/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: Progress.
 * Progress of an operation (no members are called).
 */
package com.installshield.util;

public interface Progress {
}
