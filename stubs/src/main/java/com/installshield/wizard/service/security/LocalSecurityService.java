/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: LocalSecurityService, the "securityService" implementation.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.wizard.service.security;

import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.nio.file.Files;

/** The current user is the administrator when user.name is root or the process runs with uid 0. */
public class LocalSecurityService implements SecurityService {
    public boolean isCurrentUserAdmin() throws ServiceException {
        if ("root".equals(System.getProperty("user.name")))
            return true;
        try {
            // /proc/self is owned by the process's user
            File self = new File("/proc/self");
            return self.exists() && Integer.valueOf(0).equals(Files.getAttribute(self.toPath(), "unix:uid"));
        } catch (Exception e) {
            return false;
        }
    }
}
