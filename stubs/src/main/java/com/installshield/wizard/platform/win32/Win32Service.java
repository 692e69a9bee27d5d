/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: Win32Service.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

/** The host's Windows service ("win32Service"). */
public interface Win32Service {
    String getShortPath(String path) throws ServiceException;
}
