/*
 * Checks that a wizard input field names an existing Unix account. validate resolves the field
 * text and rejects empty input, then asks checkUser. checkUser compares the first colon-separated
 * field of each line of /etc/passwd, and if nothing matches, of each line printed by the ypcat
 * passwd command. On failure the user sees a localized error, focus returns to the field and the
 * event is logged. build registers two classes with the builder support, caching their Class
 * objects in static fields.
 */
package com.melsaro.install.wizard.condition;

import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.panels.UserInputFieldValidator;
import com.melsaro.install.util.IOUtils;
import com.melsaro.install.util.InstallUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class UnixUserExistsValidator
  extends UserInputFieldValidator {
  public UnixUserExistsValidator() {
    super();
  } //public UnixUserExistsValidator()

  public boolean validate() {

    // The raw field value is trimmed before variables are resolved, so leading or trailing spaces
    // typed by the user never reach the lookup.
    String userName = this.resolveString(this.getField().getValue().trim());

    if ( (userName.length() == 0) || (userName == null)) {
      this.getUserInterface().displayUserMessage(
        this.resolveString(
          "$L(com.melsaro.install.strings, ERROR)"),
        this.resolveString(
          "$L(com.melsaro.install.strings, UserInputFieldStringValidator.error)"),
        3);
      // Reselecting the field puts focus back for correction, and returning false keeps the wizard
      // on this panel.
      this.selectField();
      return (false);
    } //if ((userName.length()==0)||(userName==null))

    if (!checkUser(userName)) {
      // The user name is passed inside the message key so the localized error can name the account
      // that was not found.
      this.getUserInterface().displayUserMessage(
        this.resolveString(
          "$L(com.melsaro.install.strings, ERROR)"),
        this.resolveString(
          "$L(com.melsaro.install.strings, UnixUserExistsValidator.error, " +
                            userName + ")"),
        3);
      this.selectField();
      InstallUtils.logEvent(this, "ERR", "validate", "User " + userName +
                            " does not exist", null);
      return (false);
    } //if(!checkUser(userName))

    return (true);
  } //public boolean validate()

  /**
   * Returns true only when userName equals, exactly and case-sensitively, the trimmed first field
   * of some passwd entry. The local file is searched before ypcat.
   */
  private boolean checkUser(String userName) {
    boolean found = false;
    try {
      Vector lines = IOUtils.loadFile("/etc/passwd");
      for (int i = 0; i < lines.size(); i++) {
        StringTokenizer tokenizer = new StringTokenizer( (String) lines.elementAt(i),
          ":");
        // For the line "alice:x:1000:1000::/home/alice:/bin/sh" the first token is "alice". An
        // empty line has no tokens and is skipped by the hasMoreElements test.
        if (tokenizer.hasMoreElements() &&
            tokenizer.nextToken().trim().equals(userName)) {
          found = true;
          break;
        } //if(tokenizer.hasMoreElements()&&tokenizer.nextToken().trim().equals(userName))
      } //for(int i=0;i<lines.size();i++)
    } //try
    catch (IOException ioe) {
      // A read failure is only logged, so found stays false and the ypcat lookup still runs.
      InstallUtils.logEvent(this, "ERR", "checkUser", ioe.getMessage(), ioe);
    } //catch(IOException ioe)
    if (found == false) {
      String command[] = {
          "ypcat", "passwd"}
      ;
      Runtime runtime = Runtime.getRuntime();
      try {
        // The array form runs ypcat without a shell. If it cannot be started, exec throws
        // IOException, which is logged below, and the method returns false.
        Process process = runtime.exec(command);
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.
          getInputStream()));
        BufferedReader errorReader = new BufferedReader(new InputStreamReader(
          process.getErrorStream()));

        String line = new String();
        String errorLine = new String();

        if (reader != null || errorReader != null) {
          // Because || short-circuits, the error stream is read only after standard output returns
          // null. From then on, each pass reads one error line while line stays null.
          while ( (line = reader.readLine()) != null ||
                 (errorLine = errorReader.readLine()) != null) {

            if (line != null) {
              StringTokenizer tokenizer = new StringTokenizer(line, ":");
              if (tokenizer.hasMoreElements() &&
                  tokenizer.nextToken().trim().equals(userName)) {
                // Returns at the first match without reading the rest of the output.
                return true;
              } //if(tokenizer.hasMoreElements()&&tokenizer.nextToken().trim().equals(userName))
            } //if(line != null)

            if (errorLine != null && errorLine.length() > 0) {
              InstallUtils.logEvent(this, "ERR", "checkUser", "ypcat error: " +
                                    errorLine, null);
            } //if(errorLine != null && errorLine.length()>0)

          } //while((line = reader.readLine()) != null || (errorLine = errorReader.readLine()) != null)
        } //if(reader != null || errorReader != null)
      } //try
      catch (IOException ioe) {
        InstallUtils.logEvent(this, "ERR", "checkUser", ioe.getMessage(), ioe);
      } //catch(IOException ioe)
    } //if(found == false)
    // Equivalent to returning found.
    return ( (found == false) ? false : true);
  } //private boolean checkUser(String userName)

  public void build(WizardBuilderSupport support) {
    super.build(support);

    try {

      // Each class is loaded on first use through loadClass and kept in its static field, and its
      // name is handed to putClass.
      support.putClass((userInputFieldValidatorClass == null ? (
        userInputFieldValidatorClass =
        loadClass("com.installshield.wizardx.panels.UserInputFieldValidator")) :
                        userInputFieldValidatorClass).getName());

      support.putClass( (installUtilsClass == null ? (installUtilsClass =
        loadClass("com.melsaro.install.util.InstallUtils")) : installUtilsClass).
                       getName());

    }
    catch (IOException ioe) {
      // An IOException from registration is logged and not propagated, so build completes.
      logEvent(this, "err", ioe);

    } //try 

  } // public void build(WizardBuilderSupport support)

  // cached class references used by build()
  static Class userInputFieldValidatorClass;
  static Class installUtilsClass;

  /**
   * Rethrows ClassNotFoundException as NoClassDefFoundError, an unchecked Error, so callers need
   * no checked handling.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }

  } //static Class loadClass(String className)

} //public class UnixUserExistsValidator
