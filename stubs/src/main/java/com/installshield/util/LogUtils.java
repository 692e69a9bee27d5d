/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: LogUtils.
 * The log of the running wizard (the runner's wizard log).
 */
package com.installshield.util;

import com.installshield.wizard.Wizard;

public class LogUtils {
    /** The log of the wizard that is running; events are printed when no wizard runs. */
    public static Log getLog() {
        final Wizard wizard = Wizard.getCurrent();
        return new Log() {
            public void logEvent(Object source, String type, Object data) {
                if (wizard != null)
                    wizard.getServices().logEvent(source, type, data);
                else
                    System.out.println("[log " + type + "] " + data);
            }
        };
    }
}
