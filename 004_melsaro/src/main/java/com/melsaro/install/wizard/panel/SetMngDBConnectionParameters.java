package com.melsaro.install.wizard.panel;

import com.installshield.util.UserInputRequest;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.swing.SwingWizardUI;
import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputPanel;
import com.melsaro.install.RuntimeLib;
import com.melsaro.install.util.IOUtils;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.SystemService;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Define database connection parameters for the TopazInfra management database.
 */
public class SetMngDBConnectionParameters extends UserInputPanel {
  /**
   * This stays "Failed" unless setmngdb returns 0.
   */
  String status = new String("Failed");

  /**
   * Helper method that returns the value for a given panel field
   *
   * @param field
   * @return String field.value
   */
  private String getFieldValue(String field) {
    UserInputField[] pf = getFields();
    for (int i = 0; i < pf.length; i++) {
      // The first field whose name matches exactly wins. Its value goes through resolveString, so
      // placeholders in it are expanded.
      if (pf[i].getName().equals(field))
        return resolveString(pf[i].getValue());
    }
    // A missing field yields "", so the joined connect parameter still has six comma-separated
    // slots.
    return "";
  }

  /**
   * Helper method that will execute screen actions if in silent mode
   *
   * @param evt
   */
  public void execute(WizardBeanEvent evt) {
    super.execute(evt);

    // In silent mode no queryExit happens, so the database is set here and the boolean result is
    // not used.
    if (SystemService.isSilentInstall(this)) {
      setMngDB(evt);
    }
  }

  /**
   * Helper method that will run only if the panel is not configure to run on
   * silent mode.
   *
   * @param evt
   * @return boolean
   */
  public boolean queryExit(WizardBeanEvent evt) {
    // The inherited field checks must pass first. Returning false keeps the user on this panel.
    if (!super.queryExit(evt))
      return false;

    return setMngDB(evt);
  }

  /**
   * Helper method that will set the management database using the parameters
   * provided by the user This method will be called with silent installation or
   * GUI installation.
   *
   * @param evt
   * @return boolean
   */
  private boolean setMngDB(WizardBeanEvent evt) {
    int res = 0;
    boolean isAwt = (getWizard().getUI() instanceof AWTWizardUI);
    boolean isSwing = (getWizard().getUI() instanceof SwingWizardUI);
    boolean isUI = (isAwt || isSwing);

    // Platform-depended executable for CLI.
    String exe = SystemService.isWindows() ? "java.exe" : "java";
    String fs = System.getProperty("file.separator");
    String home = resolveString("$P(installLocation)");
    String errorMsg = "";

    // look for the bundled JRE under the install location
    File javaExe = new File(home + fs + "JRE" + fs + "bin" + fs + exe);
    
    // If the bundled JRE is missing, home is reassigned to the Server subdirectory. From here on
    // topaz.home, the setmngdb.jar path and getErrorMsg all use that directory. A second miss is
    // only logged, and the command still runs with the missing path.
    if (!javaExe.exists()) {
    	InstallUtils.logEvent(this, "FLW", "setMngDB", "JRE not forund at" + javaExe.getAbsolutePath(), null);
    	 
    	// try the server/JRE
    	home = home + fs + "Server"; 
        javaExe = new File(home + fs + "JRE" + fs + "bin" + fs + exe);
        InstallUtils.logEvent(this, "FLW", "setMngDB", 
        		"Setting JRE home for setmngdb to " + javaExe.getAbsolutePath(), null);
        if (!javaExe.exists()) {
        	InstallUtils.logEvent(this, "ERR", "setMngDB", 
            		"JRE not forund at" + javaExe.getAbsolutePath(), null);
        }
    }

    // Set Oracle database parameters to set the management
    // database using the setmngdb utility.
    String[] cl = new String[] {
      javaExe.getAbsolutePath(),
      "-Dtopaz.home=" + home,
      "-jar",
      home + fs + "lib" + fs + "setmngdb.jar",
      "connect",
      "Oracle",
      getFieldValue("oracleMachine").concat(",").concat(getFieldValue("schema")).concat(
        ",").concat(getFieldValue("password")).concat(",").concat(
        getFieldValue("tns")).concat(",").concat(
        getFieldValue("sid")).concat(",").concat(
        getFieldValue("port")),
      };

    // Same command line with the password masked, for the log.
    String[] clForDisplayingOnLog = new String[] {
      javaExe.getAbsolutePath(),
      "-Dtopaz.home=" + home,
      "-jar",
      home + fs + "lib" + fs + "setmngdb.jar",
      "connect",
      "Oracle",
      getFieldValue("oracleMachine").concat(",").concat(getFieldValue("schema")).concat(
        ",").concat("*****").concat(",").concat(
        getFieldValue("tns")).concat(",").concat(
        getFieldValue("sid")).concat(",").concat(
        getFieldValue("port")),
      };

    // Only the masked copy is logged, because cl carries the password in its third comma-separated
    // slot. For example, host "h", schema "s" and port "1521" with empty tns and sid give
    // "h,s,*****,,,1521".
    InstallUtils.logEvent(
      this,
      "DBG",
      "setMngDB",
      "Executing command line: " + IOUtils.stringArrayToString(clForDisplayingOnLog),
      null);

    // A wait dialog is shown only when the wizard has an AWT or Swing UI.
    if (isUI) {
      String title = resolveString("$L(com.melsaro.install.strings, BACSetMngDbProgressMessage.title)");
      String mess1 = resolveString("$L(com.melsaro.install.strings, BACSetMngDbProgressMessage.message1)");

      Frame f = ((AWTWizardUI) getWizard().getUI()).getFrame();
      Rectangle fRect = f.getBounds();
      // This moves the top-left corner to the frame centre minus (150, 30). After pack resizes the
      // dialog to fit its label, the location is kept.
      fRect.setLocation(
        (int) fRect.getCenterX() - 150,
        (int) fRect.getCenterY() - 30);

      // Show a wait dialog while the setmngdb utility runs.
      final Dialog waitDialog = new Dialog(f, title);
      waitDialog.setBounds(fRect);

      Label l = new Label(mess1);
      waitDialog.add(l);
      waitDialog.pack();
      waitDialog.setVisible(true);

      res = RuntimeLib.executeCommandLineReturnCode(this, evt, cl, false, false);
      errorMsg = getErrorMsg(res, home);

      // The wait dialog is hidden as soon as the command call returns.
      waitDialog.setVisible(false);
    } else {
      res = RuntimeLib.executeCommandLineReturnCode(this, evt, cl, false, false);
      errorMsg = getErrorMsg(res, home);
    }

    // if setMngDB return 0, this means success.
    InstallUtils.logEvent(
      this,
      "DBG",
      "setMngDB",
      "SetMngDB return code = " + res + ": " + getErrorMsg(res, home),
      null);
    // setmngdb reports success with return code 0. The success message is shown only when a user
    // is present.
    if (res == 0) {
      if (!SystemService.isSilentInstall(this))
        getWizard().getUI().displayUserMessage(
          resolveString("$L(com.melsaro.install.strings, SETUP)"),
          errorMsg,
          1);

      setStatus("OK");
      return true;
    }

    // if an error was detected, display error message and prompt the user to
    // retry or go over
    // this is done only if we are not in silent mode.
    else {
      if (!SystemService.isSilentInstall(this)) {
        UserInputRequest request =
          new UserInputRequest(
            resolveString("$L(com.melsaro.install.strings, ERROR)"),
            resolveString("$L(com.melsaro.install.strings, ERROR)")
              + " #"
              + res
              + ": "
              + errorMsg,
            4,
            new String[] {
              resolveString("$L(com.melsaro.install.strings, SetMngDB.tryAgain)"),
              resolveString("$L(com.melsaro.install.strings, SetMngDB.finishInst)")},
            resolveString("$L(com.melsaro.install.strings, SetMngDB.tryAgain)"));

        UserInputRequest response = getWizard().getUI().userInputRequested(request);
        String answer = response.getResponse();
        // Only the exact localized try-again label returns false and keeps the panel open. Any
        // other answer lets the wizard move on.
        if (answer.equals(resolveString("$L(com.melsaro.install.strings, SetMngDB.tryAgain)")))
          return false;
        else
          return true;
      } else {
        // A silent install never blocks on this failure. It is logged and the method returns true.
        InstallUtils.logEvent(
          this,
          "ERR",
          "setMngDB",
          "Silent install. Installation will continue without setting Management DB",
          null);
        if (!SystemService.isSilentInstall(this))
          getWizard().getUI().displayUserMessage(
            resolveString("$L(com.melsaro.install.strings, ERROR)"),
            resolveString("$L(com.melsaro.install.strings, ERROR)")
              + " #"
              + res
              + ": "
              + errorMsg
              + "\n"
              + resolveString("$L(com.melsaro.install.strings, SetMngDB.error)"),
            4);
      }
    }

    // Only the silent failure path reaches this line.
    return true;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }
  
  /**
   * Helper function that uses the standard Java Jar URL loader mechanism in
   * order to load the ErrorMessageFactory class and then invoke the
   * getErrorMessage method. Failures are written to the log.
   *
   * @param res - the return code of the setmngdb utility.
   * @param homeDir - the absolute path pointing to the TopazInfra installation
   *          home directory.
   * @return a console readable error string to indicate the error that was
   *         caught by the ErrorMessageFactory class invocation.
   */
  private String getErrorMsg(int res, String homeDir) {
    // homeDir is the Server directory when the JRE fallback was taken, so the jar is looked up
    // there too.
    String setMngDBPath = homeDir + "/lib/setmngdb.jar";
    File setMngDBJar = new File(setMngDBPath);
    URL topazUrl;
    URLClassLoader ucl;

    // Any failure here, such as a missing jar, class or method or an exception from the call,
    // falls back to a generic localized message chosen only by whether res is 0.
    try {
      // Create a classloader pointing at the setmngdb.jar file.
      topazUrl = new URL("jar", "", "file:" + setMngDBJar.getAbsolutePath() + "!/");
      ucl = new URLClassLoader(new URL[] { topazUrl });

      // Load the ErrorMessageFactory class and look up the message for the
      // return code.
      Class setMngDBErrorsClass =
        ucl.loadClass("com.melsaro.topaz.setmanagementdb.errors.ErrorMessageFactory");
      Method errorMessageFactoryMainMethod =
        setMngDBErrorsClass.getMethod("getErrorMessage", new Class[] { int.class });

      // Invoking with a null target means getErrorMessage must be static. The Integer boxes res to
      // match the int parameter.
      return errorMessageFactoryMainMethod.invoke(
        null,
        new Object[] { new Integer(res)}).toString();
    } catch (Exception ex) {
      InstallUtils.logEvent(this, "ERR", "getErrorMsg", ex.getMessage(), ex);
      if (res == 0)
        return resolveString("$L(com.melsaro.install.strings, SetMngDB.success)");
      else
        return resolveString("$L(com.melsaro.install.strings, SetMngDB.unknownError)");
    }
  }

  /**
   * Build the panel by adding the following classes to the classes list:
   * <ul>
   * <li> com.melsaro.install.RuntimeLib
   * <li> com.melsaro.install.util.InstallUtils
   * <li> com.melsaro.install.util.SystemService
   * <li> com.melsaro.install.util.IOUtils
   * </ul>
   *
   * @param builder
   */
  public void build(com.installshield.wizard.WizardBuilderSupport builder) {
    // The helper classes are put into the built installer so they are present at install time. A
    // failure to add them is only logged.
    super.build(builder);
    // Add our helper classes to the installer build.
    try {
      builder.putClass(RuntimeLib.class.getName());
      builder.putClass(InstallUtils.class.getName());
      builder.putClass(SystemService.class.getName());
      builder.putClass(IOUtils.class.getName());
    } catch (IOException ex) {
      builder.logEvent(this, "err", ex.getMessage());
    }
  }
}
