/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: ArchiveIndexAccessor.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.archive.index;

/** Access to the setup archive's index; there is no archive here (Files passes null). */
public class ArchiveIndexAccessor {
}
