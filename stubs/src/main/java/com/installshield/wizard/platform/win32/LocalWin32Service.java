/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: LocalWin32Service, the "win32Service" implementation.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

/** There are no 8.3 short names here: the short path of a path is the path itself. */
public class LocalWin32Service implements Win32Service {
    public String getShortPath(String path) throws ServiceException {
        return path;
    }
}
