/*
 * Runs an external command line as a wizard action and keeps its outcome as bean properties.
 * execute resolves the command and each argument through resolveString, passes the array to
 * RuntimeLib, then stores the returned code, standard output and standard error, which the getters
 * expose. build packages the helper classes that execute calls at runtime.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.swing.SwingWizardUI;
import com.melsaro.install.RuntimeLib;
import com.melsaro.install.util.IOUtils;
import com.melsaro.install.util.InstallUtils;

import java.io.IOException;

public class ExeWithResultCodeWizardAction extends WizardAction {

        private String command = "";
        private String[] arguments = new String[0];
        private String resultCode = "";
        private String busyMessage = "";
        private String stdOutput = "";
        private String stdError = "";

        public void execute(WizardBeanEvent evt) {
                String[] cmdArgs;

                // set the message now
                if (getBusyMessage().length() > 0) {
                        WizardUI ui = getWizard().getUI();
                        // The busy text is pushed only to these three UI kinds; under any other UI
                        // the message is skipped.
                        if (ui instanceof AWTWizardUI || ui instanceof ConsoleWizardUI || ui instanceof SwingWizardUI) {
                                getWizard().getUI().setBusy(resolveString(getBusyMessage()));  
                        }
                }
                
                // One extra slot holds the command: with arguments {"-a","b"} the array has length
                // 3, with the command at index 0 and the arguments at 1 and 2. The arguments array
                // must not be null, since its length is read here, before the try block.
                cmdArgs = new String[getArguments().length+1];
                cmdArgs[0] = resolveString(getCommand());

                try {
                        for (int i = 1; i < cmdArgs.length; i++) {
                                cmdArgs[i] = resolveString(getArguments()[i-1]);
                        }
                        InstallUtils.logEvent(this, "FLW", "execute", "Running command line: " + IOUtils.stringArrayToString(cmdArgs), null);
                        // The result array is read by position: index 0 is the return code, 1 is
                        // standard output and 2 is standard error.
                        String[] retval = RuntimeLib.executeCommandLineReturnCodeAndOutput(this, evt, cmdArgs);
                        InstallUtils.logEvent(this, "FLW", "execute", "Return code: " + retval[0], null);
                        setResultCode(retval[0]);
                        setStdOutput(retval[1]);
                        setStdError(retval[2]);


                } catch (Exception ie) {

                        // Any failure in resolving, running or reading the result is only logged.
                        // The result, output and error properties then keep their earlier values,
                        // which are empty strings on a first run.
                        InstallUtils.logEvent(this, "ERR", "execute", ie.getMessage(), ie);

                }
        }

        public void setCommand(String cmd) {
                this.command = cmd;
        }

        public String getCommand() {
                return this.command;
        }

        public void setArguments(String[] args) {
                this.arguments = args;
        }

        public String[] getArguments() {
                return this.arguments;
        }

        public void setResultCode(String resultCode) {
                this.resultCode = resultCode;
        }

        public String getResultCode() {
                return this.resultCode;
        }

        public void setBusyMessage(String busy) {
                this.busyMessage = busy;
        }

        public String getBusyMessage() {
                return this.busyMessage;
        }
        
        public void setStdOutput(String stdOutput) {
        		this.stdOutput = stdOutput;
        }
        
        public String getStdOutput() {
        		return this.stdOutput;
        }
        
        public void setStdError(String stdError) {
        		this.stdError = stdError;
        }
        
        public String getStdError() {
        		return this.stdError;
        }

        /**
         * Method declared by com.installshield.wizard.WizardBean.  Puts the
         * needed classes into the builder support so they are accessible
         * at runtime.
         *
         * @param support com.installshield.wizard.WizardBuilderSupport
         */
        public void build(WizardBuilderSupport support) {
                // The superclass build runs first. The three helper classes are then added because
                // execute calls them at runtime. A failure to add one is logged rather than
                // thrown.
                super.build(support);
                try {
                        support.putClass(InstallUtils.class.getName());
                        support.putClass(IOUtils.class.getName());
                        support.putClass(RuntimeLib.class.getName());
                } catch (IOException ioe) {
                        support.logEvent(this, "ERROR", ioe);
                }
        }
}
