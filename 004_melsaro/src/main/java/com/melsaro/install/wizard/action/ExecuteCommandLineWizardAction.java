/*
 * Runs command lines listed in a temp file as an installer wizard step. execute finds
 * execmdline.tmp in the temp directory and skips it if another user owns it. Otherwise it passes
 * each line to execCmd and then deletes the file. execCmd first filters lines through
 * checkSpecialConditions, which uses locale checks and, for MSDE lines, a registry probe that may
 * also edit an unattend file. It then splits the line on spaces, substitutes wizard property
 * values into each token, and hands the array to RuntimeLib. build registers the services and
 * helper classes that execution needs.
 */
package com.melsaro.install.wizard.action;

import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.swing.SwingWizardUI;
import com.melsaro.install.MercuryProperties;
import com.melsaro.install.Profiler;
import com.melsaro.install.RuntimeLib;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.StrTokenizer;
import com.melsaro.install.util.SystemService;

import java.io.IOException;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  Execute command line action
 *
 */
public class ExecuteCommandLineWizardAction extends WizardAction {
  /**
   * Root-key code passed to the registry service in CheckMsSql.
   */
  final static int HKLM = 4;

  /**
   * execute method. Executes the "execmdline.tmp" file from the temp directory.
   * Each line represents a command line string to execute.
   *
   *@param  evt  Wizard event
   */
  public void execute(WizardBeanEvent evt) {
    InstallUtils.logEvent(this, "FLW", "execute", "Start"/*$NON-NLS-1$*/, null);

    WizardUI ui = getWizard().getUI();
    // The busy message is set only for the AWT, console and Swing UIs; any other UI type runs
    // without it.
    if (ui instanceof AWTWizardUI || ui instanceof ConsoleWizardUI ||
        ui instanceof SwingWizardUI)
      getWizard().getUI().setBusy(resolveString("$L(com.melsaro.install.strings, ExecuteCommandLineWizardAction.busy)"/*$NON-NLS-1$*/));

    String sep = System.getProperty("file.separator"/*$NON-NLS-1$*/);
    String tempFileDir = FileUtils.getTempDir();
    // Guarantees exactly one separator before the file name, so a temp dir of "/tmp" gives
    // "/tmp/execmdline.tmp".
    if (!tempFileDir.endsWith(sep)) tempFileDir = tempFileDir + sep;

    String tempFileName = tempFileDir + "execmdline.tmp"/*$NON-NLS-1$*/;

    try {
      FileService fileService = (FileService) getService("fileService"/*$NON-NLS-1$*/);
      // A file owned by another user is logged and left in place, neither run nor deleted.
      if (fileService.fileExists(tempFileName) && !InstallUtils.isOwnTempFile(fileService, tempFileName)) {
        InstallUtils.logEvent(this, "ERR", "execute", "File " + tempFileName + " belongs to another user; it is not run.", null);
      } else if (fileService.fileExists(tempFileName)) {
        // A ServiceException while reading jumps to the catch below, so the delete is skipped and
        // the file survives.
        String[] tempFile = fileService.readAsciiFile(tempFileName);

        // Lines run one at a time in file order, and the file is deleted only after the last one
        // is processed.
        for (int i=0; i<tempFile.length; i++) {
          execCmd(tempFile[i], evt);
        }
        fileService.deleteFile(tempFileName);
      } else {
        String msg = new StringBuffer("File "/*$NON-NLS-1$*/).append(tempFileName).append(" does not exist."/*$NON-NLS-1$*/).toString();
        InstallUtils.logEvent(this, "DBG", "execute", msg, null);
      }
    }
    catch(ServiceException e) {
      InstallUtils.logEvent(this, "ERR", "execute", e.getMessage(), e);
    }

    InstallUtils.logEvent(this, "FLW", "execute", "End"/*$NON-NLS-1$*/, null);
  }

  private void execCmd(String sCmd, WizardBeanEvent evt) {
    // A filtered-out line returns here, before anything is logged.
    if (!checkSpecialConditions(sCmd)) return;

    // The whole-line substitution feeds only the log message; the executed arguments come from the
    // per-token substitution below.
    String sRealCmd = parseCommandLine(sCmd);
    InstallUtils.logEvent(this, "FLW", "execCmd",
                          new StringBuffer("Executing command line: "/*$NON-NLS-1$*/).append(sRealCmd).toString(),
                          null);
    // Splitting happens before substitution, so a property value containing spaces stays a single
    // array element, while literal spaces in the line always split arguments.
    StringTokenizer st = new StringTokenizer(sCmd, " "/*$NON-NLS-1$*/, false);
    Vector myVector = new Vector();
    while (st.hasMoreTokens())
      myVector.addElement(parseCommandLine(st.nextToken()));
    String sCommand[] = new String[myVector.size()];
    myVector.toArray(sCommand);
    RuntimeLib.executeCommandLine(this, evt, sCommand, false, false);
  }

  /**
   * Replaces each wizard property name found in sCmd with its resolved "$W(properties.<lowercase
   * name>)" value and returns the rewritten string. Properties are applied in list order, so a
   * later property also sees the text produced by earlier ones.
   */
  private String parseCommandLine(String sCmd) {
    // iterate the property list and change "property" syntax to property value
    MercuryProperties mp = (MercuryProperties) getWizardTree().getBean("properties"/*$NON-NLS-1$*/);
    String[] propList = mp.getPropertyList();
    for (int i=0;i<propList.length;i++) {
      if (sCmd.indexOf(propList[i]) != -1 || sCmd.indexOf(propList[i].toLowerCase()) != -1) {
        // A property whose value resolves to an empty string is skipped, which leaves its name
        // literally in the command.
        if (resolveString("$W(properties."/*$NON-NLS-1$*/+propList[i].toLowerCase()+")"/*$NON-NLS-1$*/).length() > 0) {
          String sResultCmd = new String();
          StrTokenizer strTokenizer = null;
          // The exact-case spelling is preferred as the delimiter. When it is present, lowercase
          // occurrences are not used as delimiters, and other mixed-case spellings never trigger
          // substitution.
          if (sCmd.indexOf(propList[i]) != -1)
            strTokenizer = new StrTokenizer(sCmd, propList[i], true);
          else strTokenizer = new StrTokenizer(sCmd, propList[i].toLowerCase(), true);

          while (strTokenizer.hasMoreTokens()) {
            String sToken = strTokenizer.nextToken();
            // The comparison ignores case, so a returned token spelled either way is replaced by
            // the same value.
            if (sToken.equalsIgnoreCase(propList[i])) {
              sResultCmd += resolveString("$W(properties."/*$NON-NLS-1$*/+propList[i].toLowerCase()+")"/*$NON-NLS-1$*/);
            }
            else sResultCmd += sToken;
          }
          // Only a property that passed both checks rewrites sCmd; otherwise the text is
          // unchanged.
          sCmd = sResultCmd;
        }
      }
    }

    return sCmd;
  }

  /**
   * Returns true when the line should run. Only the first name matched in this else-if chain is
   * tested, and any line matching none of them runs.
   */
  private boolean checkSpecialConditions(String sCmd) {
    // check special conditions
    if (sCmd.indexOf("mdac_chineseSmp.exe"/*$NON-NLS-1$*/) > -1) {
      // A Chinese-language default locale runs the simplified package unless its country is
      // Taiwan, so zh_CN runs it and zh_TW does not.
      if (Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage()) &&
          !Locale.getDefault().getCountry().equals(Locale.TRADITIONAL_CHINESE.getCountry())) return true;
      return false;
    }
    else if (sCmd.indexOf("mdac_chineseTr.exe"/*$NON-NLS-1$*/) > -1) {
      if (Locale.getDefault().getLanguage().equals(Locale.TRADITIONAL_CHINESE.getLanguage()) &&
          Locale.getDefault().getCountry().equals(Locale.TRADITIONAL_CHINESE.getCountry())) return true;
      return false;
    }
    else if (sCmd.indexOf("mdac_german"/*$NON-NLS-1$*/) > -1) {
      if (Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage())) return true;
      return false;
    }
    else if (sCmd.indexOf("mdac_korean.exe") > -1) {
      if (Locale.getDefault().getLanguage().equals(Locale.KOREAN.getLanguage())) return true;
      return false;
    }
    else if (sCmd.indexOf("MSDEx86") > -1) {
      // Inverted result: the MSDE line runs only when CheckMsSql reports no MSSQL.
      if (!CheckMsSql()) return true;
      return false;
    }

    return true;
  }


  /**
   * Reports MSSQL as present when the SQLPath value under the setup key is non-empty. On a
   * non-Windows system it returns false at once, without editing anything. Because
   * checkSpecialConditions calls it before execution, any unattend.iss edits land before the MSDE
   * command runs.
   */
  private boolean CheckMsSql() {
    if (!SystemService.isWindows()) return false;

    boolean bMsSqlFound = false;

    String sRegKey = "SOFTWARE\\Microsoft\\MSSQLServer\\Setup"/*$NON-NLS-1$*/;
    String szValue = new String();
    try {
      Win32RegistryService regService = (Win32RegistryService) getService("win32RegistryService"/*$NON-NLS-1$*/);
      if (regService.keyExists(HKLM, sRegKey)) {
        szValue = regService.getStringValue(HKLM, sRegKey, "SQLPath"/*$NON-NLS-1$*/, false);
        if (szValue.length() > 0) bMsSqlFound = true;
      }
    }
    catch(ServiceException e) {
      // A registry failure is logged and treated as not found, so MSDE is still installed.
      InstallUtils.logEvent(this, "FLW", "CheckMsSql", e.getMessage(), e);
    }

    if (bMsSqlFound)
      InstallUtils.logEvent(this, "FLW", "CheckMsSql", "MSSQL was found on this machine. MSDE will NOT be installed."/*$NON-NLS-1$*/,
                            null);
    else {
      InstallUtils.logEvent(this, "FLW", "CheckMsSql", "MSSQL was NOT found on this machine. MSDE will be installed."/*$NON-NLS-1$*/,
                            null);
      // These defaults apply to languages not listed below, leaving sLanguage empty in the log;
      // German keeps the English values.
      String sSortId = "52"/*$NON-NLS-1$*/, sLCID = "1033"/*$NON-NLS-1$*/, msg = "", sLanguage = "";
      if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
        sLanguage = "English";
        sSortId = "52";
        sLCID = "1033";
      }
      else if (Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage())) {
        sLanguage = "German";
        sSortId = "52";
        sLCID = "1033";
      }
      else if (Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage())) {
        sLanguage = "Japanese";
        sSortId = "193";
        sLCID = "1041";
      }
      else if (Locale.getDefault().getLanguage().equals(Locale.KOREAN.getLanguage())) {
        sLanguage = "Korean";
        sSortId = "195";
        sLCID = "1042";
      }
      else if (Locale.getDefault().getLanguage().equals(Locale.TRADITIONAL_CHINESE.getLanguage()) &&
               Locale.getDefault().getCountry().equals(Locale.TRADITIONAL_CHINESE.getCountry())) {
        sLanguage = "Traditional Chinese";
        sSortId = "197";
        sLCID = "1028";
      }
      else if (Locale.getDefault().getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage())) {
        sLanguage = "Simplified Chinese";
        sSortId = "199";
        sLCID = "2052";
      }

      InstallUtils.logEvent(this, "DBG", "CheckMsSql", "Found locale "+sLanguage, null);
      // edit unattend.iss
      String sUnAttendIss = resolveString("$P(installLocation)")+"\\setup\\msde\\unattend.iss";
      // Keeps the first two characters of the install location, so "D:\Apps" gives "D:\MSSQL7". A
      // location shorter than two characters throws StringIndexOutOfBoundsException, which no
      // catch here handles.
      String sInstallDir = resolveString("$P(installLocation)").substring(0,2)+"\\MSSQL7";
      msg = "Installing MSDE to "+sInstallDir+". Setting SortId to "+sSortId+". Setting LCID to "+sLCID;

      InstallUtils.logEvent(this, "DBG", "CheckMsSql", "Editing "+sUnAttendIss, null);
      InstallUtils.logEvent(this, "DBG", "CheckMsSql", msg, null);
      try {
        // The program directory and the data directory are both set to the same path.
        Profiler.setProfileString(sUnAttendIss, "SetupTypeSQL-0", "szDir", sInstallDir);
        Profiler.setProfileString(sUnAttendIss, "SetupTypeSQL-0", "szDataDir", sInstallDir);
        Profiler.setProfileString(sUnAttendIss, "DlgCpSortUnicode-0", "SortId", sSortId);
        Profiler.setProfileString(sUnAttendIss, "DlgCpSortUnicode-0", "LCID", sLCID);
      }
      catch(Exception e) {
        // A write failure is only logged; the method still returns false, so the MSDE line runs
        // with whatever edits were made.
        InstallUtils.logEvent(this, "ERR", "CheckMsSql", e.getMessage(), e);
      }
    }

    return bMsSqlFound;
  }


  /**
   * Declares the runtime services and copies the helper classes into the built installer.
   */
  public void build(WizardBuilderSupport support) {
    support.putRequiredService("fileService"/*$NON-NLS-1$*/);
    support.putRequiredService("win32RegistryService"/*$NON-NLS-1$*/);

    try {
      support.putClass(com.melsaro.install.RuntimeLib.class.getName());
      support.putClass(com.melsaro.install.util.StrTokenizer.class.getName());
      support.putClass(com.melsaro.install.PropertyListAccessible.class.getName());
      support.putClass(com.melsaro.install.MercuryProperties.class.getName());
      support.putClass(com.melsaro.install.util.InstallUtils.class.getName());
      support.putClass(com.melsaro.install.util.SystemService.class.getName());
      support.putClass(com.melsaro.install.Profiler.class.getName());
    }
    catch(IOException e) {
      // An IOException stops the putClass sequence, so classes after the failing one are not
      // added.
      support.logEvent(this, "err", e);
    }
  }
}
