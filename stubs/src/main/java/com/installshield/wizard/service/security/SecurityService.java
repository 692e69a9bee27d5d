/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: SecurityService.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.wizard.service.security;

import com.installshield.wizard.service.ServiceException;

/** The host's security service ("securityService"). */
public interface SecurityService {
    boolean isCurrentUserAdmin() throws ServiceException;
}
