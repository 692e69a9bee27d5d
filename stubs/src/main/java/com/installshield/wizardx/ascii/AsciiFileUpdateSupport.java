/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: AsciiFileUpdateSupport.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.wizardx.ascii;

/** A bean that updates text files and resolves the strings put in them. */
public interface AsciiFileUpdateSupport {
    String resolveString(String s);
}
