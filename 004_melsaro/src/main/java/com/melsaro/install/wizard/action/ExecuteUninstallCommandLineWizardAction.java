/*
 * Runs the uninstall commands stored, one per line, in the dat folder of the install location,
 * then deletes that file. A patch install reads a numbered miuninst file, whose number PatchUtils
 * derives from the product name, a code cut from the key property and the install location. Any
 * other install uses miuninst.ismp. Each line has property names replaced by resolved values and
 * is split on spaces before RuntimeLib runs it.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.swing.SwingWizardUI;
import com.melsaro.install.MercuryProperties;
import com.melsaro.install.RuntimeLib;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.PatchUtils;
import com.melsaro.install.util.StrTokenizer;
import com.melsaro.install.util.SystemService;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  Execute uninstall command line action
 *
 */
public class ExecuteUninstallCommandLineWizardAction extends WizardAction {

  /**
   * execute method. Executes the uninstall command file ("miuninst" file in the
   * "dat" folder of the install location).
   * Each line represents a command line string to execute.
   *
   *@param  evt  Wizard event
   */
  public void execute(WizardBeanEvent evt) {

    WizardUI ui = getWizard().getUI();
    if (ui instanceof AWTWizardUI || ui instanceof ConsoleWizardUI ||
        ui instanceof SwingWizardUI)
      getWizard().getUI().setBusy(resolveString("$L(com.melsaro.install.strings, GENERAL_BUSY_UNINSTALL)"/*$NON-NLS-1$*/));

    String sep = System.getProperty("file.separator"/*$NON-NLS-1$*/);

    try {
      FileService fileService = (FileService) getService("fileService"/*$NON-NLS-1$*/);

      // Stays null off Windows and is passed to PatchUtils as it is.
      Win32RegistryService regService = null;
      if (SystemService.isWindows()) {
        regService = (Win32RegistryService) getService("win32RegistryService"/*$NON-NLS-1$*/);
      }
      String sUninstFile = resolveString("$P(installLocation)")+sep+"dat"+sep;

      if (PatchUtils.isPatchInstall(this)) {
        String propKey = resolveString("$P(key)");
        // Takes the trimmed text between the first "=" and the first ":", e.g. "id= ABC12 :x"
        // gives "ABC12". With no "=", the text before ":" is used. With no ":", or ":" before "=",
        // substring throws, and the catch below logs it with nothing run.
        String sCodeKey = propKey.substring(propKey.indexOf("=")+1, propKey.indexOf(":"));
        sCodeKey = sCodeKey.trim();
        sUninstFile += "miuninst"+PatchUtils.getPatchNumber(regService, resolveString("$P(name)"), sCodeKey, resolveString("$P(installLocation)"))+".ismp";
      }
      else sUninstFile += "miuninst.ismp";

      // A missing file is only a warning, and nothing is run.
      if (!fileService.fileExists(sUninstFile)) {
        String msg = new StringBuffer("File: "/*$NON-NLS-1$*/).append(sUninstFile).append(" does not exist. Skipping."/*$NON-NLS-1$*/).toString();
        InstallUtils.logEvent(this, "WRN", "execute", msg, null);
        return;
      }
      String[] tempFile = fileService.readAsciiFile(sUninstFile);

      for (int i=0; i<tempFile.length; i++) {
        execCmd(tempFile[i], evt);
      }
      // Reached only after every line has run; any exception earlier is logged and leaves the file
      // in place.
      fileService.deleteFile(sUninstFile);
    }
    catch(Exception e) {
      InstallUtils.logEvent(this, "ERR", "execute", e.getMessage(), e);
    }
  }

  /**
   * Logs the fully substituted line but executes the raw line split on spaces, each piece
   * substituted on its own, so a value containing spaces stays one argument.
   */
  private void execCmd(String sCmd, WizardBeanEvent evt) {
    String sRealCmd = parseCommandLine(sCmd);
    InstallUtils.logEvent(this, "FLW", "execute",
                          new StringBuffer("Executing command line: "/*$NON-NLS-1$*/).append(sRealCmd).toString(),
                          null);
    StringTokenizer st = new StringTokenizer(sCmd, " "/*$NON-NLS-1$*/, false);
    Vector myVector = new Vector();
    while (st.hasMoreTokens())
      myVector.addElement(parseCommandLine(st.nextToken()));
    String sCommand[] = new String[myVector.size()];
    myVector.toArray(sCommand);
    RuntimeLib.executeCommandLine(this, evt, sCommand, false, false);

  }

  /**
   * Each name from the properties bean is matched in its listed or all-lowercase spelling and
   * skipped when its $W(properties.<lowercased name>) value is empty. Tokens equal to the name
   * ignoring case get that value, and names apply in list order over the running result.
   */
  private String parseCommandLine(String sCmd) {
    // iterate the property list and change "property" syntax to property value
    MercuryProperties mp = (MercuryProperties) getWizardTree().getBean("properties"/*$NON-NLS-1$*/);
    String[] propList = mp.getPropertyList();
    for (int i=0;i<propList.length;i++) {
      if (sCmd.indexOf(propList[i]) != -1 || sCmd.indexOf(propList[i].toLowerCase()) != -1) {
        if (resolveString("$W(properties."/*$NON-NLS-1$*/+propList[i].toLowerCase()+")"/*$NON-NLS-1$*/).length() > 0) {
          String sResultCmd = new String();
          StrTokenizer strTokenizer = null;
          if (sCmd.indexOf(propList[i]) != -1)
            strTokenizer = new StrTokenizer(sCmd, propList[i], true);
          else strTokenizer = new StrTokenizer(sCmd, propList[i].toLowerCase(), true);

          while (strTokenizer.hasMoreTokens()) {
            String sToken = strTokenizer.nextToken();
            if (sToken.equalsIgnoreCase(propList[i])) {
              sResultCmd += resolveString("$W(properties."/*$NON-NLS-1$*/+propList[i].toLowerCase()+")"/*$NON-NLS-1$*/);
            }
            else sResultCmd += sToken;
          }
          sCmd = sResultCmd;
        }
      }
    }

    return sCmd;
  }


  /**
   * An IOException while adding a class skips the classes after it and is logged instead of
   * stopping the build.
   */
  public void build(WizardBuilderSupport support) {
    support.putRequiredService("fileService"/*$NON-NLS-1$*/);
    support.putRequiredService("win32RegistryService"/*$NON-NLS-1$*/);

    try {
      support.putClass(com.melsaro.install.RuntimeLib.class.getName());
      support.putClass(com.melsaro.install.util.SystemService.class.getName());
      support.putClass(com.melsaro.install.util.StrTokenizer.class.getName());
      support.putClass(com.melsaro.install.PropertyListAccessible.class.getName());
      support.putClass(com.melsaro.install.MercuryProperties.class.getName());
      support.putClass(com.melsaro.install.util.InstallUtils.class.getName());
      support.putClass(com.melsaro.install.util.PatchUtils.class.getName());
    }
    catch(IOException e) {
      support.logEvent(this, "err", e);
    }
  }
}
