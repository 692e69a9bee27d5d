/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: SystemUtilService.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.wizard.service.system;

import com.installshield.wizard.service.ServiceException;

/** The host's system service ("systemUtilService"): environment, reboot flags, commands to run at system startup. */
public interface SystemUtilService {
    boolean isRebootRequired() throws ServiceException;
    void setRebootRequired(boolean b) throws ServiceException;
    void setRebootOnExit(boolean b) throws ServiceException;
    String getEnvironmentVariable(String name) throws ServiceException;
    void addSystemStartupCommand(String cmd) throws ServiceException;
}
