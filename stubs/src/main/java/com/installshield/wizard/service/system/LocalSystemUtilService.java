/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: LocalSystemUtilService, the "systemUtilService" implementation.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.wizard.service.system;

import com.installshield.wizard.service.ServiceException;

import java.util.ArrayList;
import java.util.List;

/**
 * Environment variables of this process; the reboot flags and startup commands are only recorded (nothing reboots
 * or is registered with the system): toString() gives them as lines for the runner's end print.
 */
public class LocalSystemUtilService implements SystemUtilService {
    private boolean rebootRequired;
    private boolean rebootOnExit;
    private final List startupCommands = new ArrayList();

    public boolean isRebootRequired() throws ServiceException {
        return rebootRequired;
    }

    public void setRebootRequired(boolean b) throws ServiceException {
        rebootRequired = b;
    }

    public void setRebootOnExit(boolean b) throws ServiceException {
        rebootOnExit = b;
    }

    /** The variable's value, or null when it is not set. */
    public String getEnvironmentVariable(String name) throws ServiceException {
        return System.getenv(name);
    }

    public void addSystemStartupCommand(String cmd) throws ServiceException {
        startupCommands.add(cmd);
    }

    /** Lines {@code systemUtilService.rebootRequired=…}, {@code .rebootOnExit=…}, {@code .startupCommand.<n>=…}. */
    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append("systemUtilService.rebootRequired=").append(rebootRequired).append('\n');
        b.append("systemUtilService.rebootOnExit=").append(rebootOnExit);
        for (int i = 0; i < startupCommands.size(); i++)
            b.append('\n').append("systemUtilService.startupCommand.").append(i + 1).append('=').append(startupCommands.get(i));
        return b.toString();
    }
}
