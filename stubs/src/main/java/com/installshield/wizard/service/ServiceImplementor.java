/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: ServiceImplementor.
 * Marker of a service implementation.
 */
package com.installshield.wizard.service;

public interface ServiceImplementor {
}
