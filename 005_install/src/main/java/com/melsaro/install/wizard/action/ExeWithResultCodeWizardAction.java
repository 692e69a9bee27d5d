/*
 * Runs an external command from a wizard step and stores its return code, standard output and
 * standard error in bean properties. execute resolves the command and each argument against the
 * wizard context and passes them as one array to RuntimeLib, then copies the three-part result
 * into the properties. The command, arguments and busy message must be set before execute runs.
 * build registers the helper classes used at run time with the builder support.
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

/**
 * Action to run command line and set return code in a variable
 */
public class ExeWithResultCodeWizardAction extends WizardAction {

  private String command = "";
  private String[] arguments = new String[0];
  private String resultCode = "";
  private String busyMessage = "";
  private String stdOutput = "";
  private String stdError = "";

  public void execute(WizardBeanEvent event) {

    // set the busy message
    if (getBusyMessage().length() > 0) {
      // if we are run from an AWT, Console or Swing UI, then run busy
      WizardUI ui = getWizard().getUI();
      // The busy indicator is shown only for these three UI types; any other UI, or an empty busy
      // message, skips it and the command still runs.
      if ((ui instanceof AWTWizardUI) ||
          (ui instanceof ConsoleWizardUI) ||
          (ui instanceof SwingWizardUI)) {
        getWizard().getUI().setBusy(resolveString(getBusyMessage()));
      }
    }

    // resolve the command and arguments to the current wizard context
    String[] cmd_line = new String[getArguments().length + 1];
    // The command goes in slot 0 and argument i in slot i+1, so two arguments give a three-element
    // array {cmd, a1, a2}.
    cmd_line[0] = resolveString(getCommand());

    try {
      for (int i = 1; i < cmd_line.length; i++)
        cmd_line[i] = resolveString(getArguments()[i - 1]);

      InstallUtils.logEvent(this, "FLW", "execute",
              "Running command line: " + IOUtils.stringArrayToString(cmd_line),
              null);

      // run the command and set the resultCode variable
      String[] ret = RuntimeLib.executeCommandLineReturnCodeAndOutput(this,event,cmd_line);

      InstallUtils.logEvent(this,"FLW","execute",
              "Return code: "+ret[0],null);

      // The returned array is read by position: return code at index 0, standard output at 1 and
      // standard error at 2.
      setResultCode(ret[0]);
      setStdOutput(ret[1]);
      setStdError(ret[2]);

    } catch (Exception e) {
      // The exception is logged and not rethrown, so the wizard goes on and the result properties
      // keep their earlier values.
      InstallUtils.logEvent(
                         this,
                         "ERR",
                         "execute",
                         e.getMessage(),
                         e);
    }
  }


      
  /**
   * Set the command property.
   */  
  public void setCommand(String s) {
    command = s;
  }

  /**
   * Return the command property.
   */
  public String getCommand() {
    return command;
  }

  /**
   * Set the arguments property.
   */
  public void setArguments(String[] s) {
    arguments = s;
  }

  /**
   * Return the arguments property.
   */
  public String[] getArguments() {
    return arguments;
  }

  /**
  * Set the executable return code.
  */
  public void setResultCode(String s) {
    resultCode = s;
  }

  public String getResultCode() {
    return resultCode;
  }

  public void setBusyMessage(String s) {
    busyMessage = s;
  }

  public String getBusyMessage() {
    return busyMessage;
  }

  public void setStdOutput(String s){
  stdOutput = s;
  }

  public String getStdOutput(){
  return stdOutput;
  }

  public void setStdError(String s){
  stdError = s;
  }

  public String getStdError(){
  return stdError;
  }

  /**
   * Standard build method.
   */
  public void build(WizardBuilderSupport support) {
    super.build(support);

    try {
      // Each Class is looked up once, cached in its static field, and only its name is passed on;
      // an IOException here skips the remaining registrations.
      support.putClass((installUtilsClass == null ?
                       (installUtilsClass = classForName("com.melsaro.install.util.InstallUtils"))
                       : installUtilsClass).getName());
      support.putClass((ioUtilsClass == null ?
                       (ioUtilsClass = classForName("com.melsaro.install.util.IOUtils"))
                       : ioUtilsClass).getName());
      support.putClass((runtimeLibClass == null ?
                       (runtimeLibClass = classForName("com.melsaro.install.RuntimeLib"))
                       : runtimeLibClass).getName());
    } catch (IOException e)
    {
        support.logEvent(this,"ERROR",e);
    }

  }

  /**
   * These fields are filled lazily by build and shared by all instances.
   */
  static Class installUtilsClass;
  static Class ioUtilsClass;
  static Class runtimeLibClass;

  
  static Class classForName(String s)
  {
      try { return Class.forName(s); } catch (ClassNotFoundException e) {
        // A missing class surfaces as an Error, which the IOException handler in build does not
        // catch.
        throw new NoClassDefFoundError(e.getMessage());
      }
  }

}
