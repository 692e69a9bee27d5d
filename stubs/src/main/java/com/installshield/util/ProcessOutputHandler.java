/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: ProcessOutputHandler.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.util;

import java.io.InputStream;

/** Receives the standard output and error streams of a started process. */
public interface ProcessOutputHandler {
    void processOutputData(InputStream in);
    void processErrorData(InputStream in);
}
