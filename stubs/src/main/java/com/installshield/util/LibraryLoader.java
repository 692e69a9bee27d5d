/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: LibraryLoader.
 * Native library loader (named in a declaration only).
 */
package com.installshield.util;

public class LibraryLoader {
}
