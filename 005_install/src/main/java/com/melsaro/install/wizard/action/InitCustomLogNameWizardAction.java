package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.WizardLog;
import com.installshield.wizard.service.file.FileService;
import com.melsaro.install.util.CLogManager;
import com.melsaro.install.util.CMyLogger;
import com.melsaro.install.util.EnLogLevel;
import com.melsaro.install.util.ILogger;
import com.melsaro.install.util.InstallUtils;

import java.io.File;
import java.io.IOException;

/**
 * Initialize custom log name. Create log name by product name and time combination,
 * then store custom log name and installshield log name into 2 member variables.
 */
public class InitCustomLogNameWizardAction extends WizardAction {
    private String logName = "";
    private String customLogName = "";
    private String isLogName = "";

    public void execute(WizardBeanEvent event) {
        // Get the log name from members, or get it from the product name
        String productName;
        if (logName != null && logName.length() > 0) {
            productName = resolveString(logName);
        } else {
            productName = resolveString("$P(displayName)");
        }

        // Replacing the whitespaces with an underscore
        productName = productName.replace(' ', '_');

        //get the time
        String time = InstallUtils.getTimeString();

        //get the default log
        WizardLog isLog = getWizard().getWizardLog();

        //Store old log name
        String oldLogFile = resolveString(isLog.getLogOutput());

        //build the InstallShield Wizard log name for later storage
        setIsLogName(productName + "." + time + ".install.is.log");

        boolean isWindows = System.getProperty("os.name").startsWith("Windows");

        //change Install Shield log output file to temp Mercury dir on Windows, home dir elsewhere
        isLog.setLogOutput((isWindows ? "$D(temp)\\Mercury\\" : "$D(home)/") + isLogName);
        String newLog = isLog.getLogOutput();
        setIsLogName(newLog);

        //if new log file name is not the same as the default then copy the contents of the
        //default log to the new unique log
        if (!oldLogFile.equals(newLog)) {
            try {
                FileService fs = (FileService) getService("fileService");

                if (fs.fileExists(oldLogFile)) {
                    String[] logContent = fs.readAsciiFile(oldLogFile);
                    if (!fs.fileExists(newLog)) {
                        fs.createAsciiFile(newLog, logContent);
                    } else {
                        fs.appendToAsciiFile(newLog, logContent);
                    }
                    fs.deleteFile(oldLogFile);
                }
            } catch (Exception e) {
                logEvent(this, "err", "Problem copying default wizard log to new log. " + e);
            }
        }

        try {
            String logPath = resolveString(isWindows ? "$D(temp)\\Mercury\\" : "$D(home)/");
            String logFileName = resolveString(productName + "." + time + ".install.html");
            new File(logPath).mkdirs();

            ILogger.CLogParameters logParams = new ILogger.CLogParameters(logPath, logFileName, EnLogLevel.DBG, 10000);
            // Store custom log name into a member
            setCustomLogName(logPath + File.separator + logFileName);

            // Initialize custom log
            CLogManager.setLogger(CMyLogger.getInstance());
            CLogManager.getLogger(getClass().getName()).updateLogParameters(logParams);
            CLogManager.getLogger(getClass().getName()).startLogging();
            InstallUtils.logEvent(this, "FLW", "execute", "Start", null);
        } catch (Exception e) {
            logEvent(this, "err", e);
        }
    }

    public String getLogName() {
        return logName;
    }

    public void setLogName(String value) {
        this.logName = value;
    }

    public String getCustomLogName() {
        return customLogName;
    }

    public void setCustomLogName(String value) {
        this.customLogName = value;
    }

    public String getIsLogName() {
        return isLogName;
    }

    public void setIsLogName(String value) {
        this.isLogName = value;
    }


    public void build(WizardBuilderSupport support) {
        super.build(support);

        support.putRequiredService("fileService");

        try {
            support.putPackage("com.melsaro.install.util");
            support.putClass(com.installshield.wizardx.panels.ExtendedWizardPanel.class.getName());
            support.putClass(com.installshield.wizardx.panels.GenericUserInputPanel.class.getName());
        } catch (IOException e) {
            support.logEvent(this, "err", e.getMessage());
        }
    }

}
