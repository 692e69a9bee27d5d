/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: AllArchiveFilter.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.archive;

/** The archive filter that takes every entry (WizardBuilderSupport.putArchive). */
public class AllArchiveFilter {
}
