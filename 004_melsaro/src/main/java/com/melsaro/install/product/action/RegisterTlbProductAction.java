/*
 * Runs the command named by the regtlbFile resource on a configured file during install and
 * replace. On uninstall of a patch install, it instead appends that command line for the file to
 * bin/regtlb_patch.bat under the install location, if the file exists in the current patch folder.
 * build packages the registry service and helper classes these steps call.
 */
package com.melsaro.install.product.action;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.melsaro.install.RuntimeLib;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.PatchUtils;
import com.melsaro.install.util.SystemService;

import java.io.File;
import java.io.IOException;

public class RegisterTlbProductAction extends ProductAction {

  private String tlbFile;

  public String getTlbFile() {
    return tlbFile;
  }

  public void setTlbFile(String tlbFile) {
    this.tlbFile = tlbFile;
  }

  public void uninstall(ProductActionSupport ps) {

    if (PatchUtils.isPatchInstall(this)) {

      String patchTlbFile = resolveString("$P(installLocation)") + File.separator + tlbFile;
      String patchBatFile = resolveString("$P(installLocation)") + File.separator + "bin" + File.separator + "regtlb_patch.bat";

      try {
        FileService fs = (FileService) getService("fileService");
        // An empty batch file is created first so the append below has a file to extend.
        if (!fs.fileExists(patchBatFile)) {
          fs.createAsciiFile(patchBatFile, new String[0]);
        }

        Win32RegistryService ws = null;
        if (SystemService.isWindows()) {
          ws = (Win32RegistryService) getService("win32RegistryService");
        }
        String str = resolveString("$P(key)");
        // Takes the trimmed text between the first '=' and the first ':' of the key; for "uid =
        // ABC : 1" this gives "ABC".
        String keyUid = str.substring(str.indexOf("=") + 1, str.indexOf(":")).trim();
        String patchNumber = "" + PatchUtils.getPatchNumber(ws, resolveString("$P(name)"), keyUid, resolveString("$P(installLocation)"));
        String updatedInstallLoc = resolveString("$P(installLocation)/Patches/" + patchNumber);

        // The check looks under Patches/<patchNumber>, but the appended line names the file
        // directly under the install location.
        if (fs.fileExists(updatedInstallLoc + File.separator + tlbFile)) {
          fs.appendToAsciiFile(patchBatFile, new String[]{
            resolveString("$W(resources.regtlbFile)") + " " + patchTlbFile});
        }
      } catch (ServiceException se) {
        InstallUtils.logEvent(this, "ERR", "uninstall", se.getMessage(), se);
      }
    }
  }

  public void install(ProductActionSupport ps) {

    String newTlbFile = tlbFile;

    // Only a backslash after the first character counts, so "lib\x.tlb" becomes "<component
    // location>\lib\x.tlb", while "x.tlb" or "\x.tlb" are passed unchanged.
    if (tlbFile.indexOf("\\") > 0) {
      newTlbFile = getParentComponent().getAbsoluteInstallLocation() + "\\" + tlbFile;
    }

    try {
      String[] cmdLine = new String[]{
        resolveString("$W(resources.regtlbFile)"), newTlbFile};
      InstallUtils.logEvent(this, "DBG", "install", "Executing command line (Register tlb): " +
        cmdLine[0] + " " + cmdLine[1], null);
      RuntimeLib.executeCommandLine(this, ps, cmdLine, false, false);
    } catch (Exception e) {
      InstallUtils.logEvent(this, "ERR", "install", e.getMessage(), e);
    }
  }

  public void replace(ProductAction pa, ProductActionSupport ps) {
    // The previous action is ignored, and the command simply runs again.
    install(ps);
  }

  public void build(ProductBuilderSupport pbs) {
    super.build(pbs);
    try {
      pbs.putRequiredService("win32RegistryService");
      pbs.putClass(InstallUtils.class.getName());
      pbs.putClass(PatchUtils.class.getName());
      pbs.putClass(SystemService.class.getName());
    } catch (IOException e) {
      pbs.logEvent(this, "err", e.getMessage());
    }
  }
}
