/*
 * Writes one configurable message to the install log through InstallUtils.logEvent when the wizard
 * runs this action. The message, function name and object name are resolved with resolveString at
 * execute time. An empty object name falls back to the class name, and an empty function name
 * falls back to "execute". The numeric level set through setLogLevel is turned into a short code
 * by translateLogLevel, which maps 1001 to 1004 onto FLW, ERR, WRN and DBG.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.melsaro.install.util.InstallUtils;

import java.io.IOException;

/**
 * Wizard action that writes a message to the custom install log.
 */
public class LogAction extends WizardAction {

    /**
     * Level values for setLogLevel; translateLogLevel logs any other nonzero value as FLW.
     */
    public static final int FLOW_LEVEL = 1001;
    public static final int ERROR_LEVEL = 1002;
    public static final int WARNING_LEVEL = 1003;
    public static final int DEBUG_LEVEL = 1004;

    public static final String FLOW_MSG = new String("Flow");
    public static final String ERROR_MSG = new String("Error");
    public static final String WARNING_MSG = new String("Warning");
    public static final String DEBUG_MSG = new String("Debug");

    private String logString;
    private int logLevel;
    private String logFunctionName;
    private String logObjectName;

    /**
     * With no properties set, the action logs an empty message at flow level, with "execute" as
     * the function name.
     */
    public LogAction() {
        logString = new String("");
        logLevel = LogAction.FLOW_LEVEL;
        logFunctionName = new String("execute");
        logObjectName = new String("");
    }

    public void execute(WizardBeanEvent evt) {
        String logResolvedMessage = new String(resolveString(logString));
        String logResolvedFunctionName = new String(resolveString(logFunctionName));
        // A null object name becomes an empty string and so takes the class-name fallback below.
        String logResolvedObjectName = logObjectName == null ? "" : new String(resolveString(logObjectName));

        //Attempt fallback values if parameters were not set

        if (logResolvedObjectName.length() == 0) {
            // getClass() returns the runtime class, so a subclass logs under its own name.
            logResolvedObjectName = getClass().getName();
        }

        if (logResolvedFunctionName.length() == 0) {
            logResolvedFunctionName = "execute";
        }

        //If no log level was set, set it to flow
        if (logLevel == 0) {
            // The default is written back into the field, so getLogLevel returns 1001 after
            // execute rather than 0.
            logLevel = LogAction.FLOW_LEVEL;
        }

        String logResolvedLevel = new String(translateLogLevel(logLevel));

        if (logResolvedLevel.length() == 0) {
            logResolvedLevel = "FLW";
        }

        InstallUtils.logEvent(logResolvedObjectName, logResolvedLevel, logResolvedFunctionName, logResolvedMessage,
                null);
    }

    /**
     * Maps a level to the code passed to logEvent; an unknown value such as 1005 falls to the
     * default branch and is logged as FLW.
     */
    private String translateLogLevel(int level) {
        String logLevel;

        switch (level) {
            case FLOW_LEVEL:
                logLevel = "FLW";
                break;
            case ERROR_LEVEL:
                logLevel = "ERR";
                break;
            case WARNING_LEVEL:
                logLevel = "WRN";
                break;
            case DEBUG_LEVEL:
                logLevel = "DBG";
                break;
            default:
                logLevel = "FLW";
                break;
        }

        return logLevel;
    }

    public String getLogString() {
        return logString;
    }

    public void setLogString(String value) {
        this.logString = value;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int value) {
        this.logLevel = value;
    }

    public String getLogObjectName() {
        return logObjectName;
    }

    public void setLogObjectName(String value) {
        this.logObjectName = value;
    }

    public String getLogFunctionName() {
        return logFunctionName;
    }

    public void setLogFunctionName(String value) {
        this.logFunctionName = value;
    }

    public void build(WizardBuilderSupport support) {
        super.build(support);

        try {
            // An IOException while adding InstallUtils to the build is logged, and the build
            // continues.
            support.putClass(InstallUtils.class.getName());
        } catch (IOException e) {
            support.logEvent(this, "err", e.getMessage());
        }
    }
}
