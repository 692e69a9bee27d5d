/*
 * Registers a DLL silently through regsvr32 at next boot by writing lines into batch files under
 * the install location. A patch install uses the _patch variants of both batch files, so its lines
 * stay apart from the regular ones. install creates the bin directory and the chosen files when
 * they are missing. It then adds "regsvr32 /s <dll>" at the top of the boot file and appends
 * "regsvr32 /s /u <dll>" to the revert file.
 */
package com.melsaro.install.product.action;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.wizard.service.file.FileService;
import com.melsaro.install.util.IOUtils;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.PatchUtils;

import java.io.IOException;

public class SelfRegisterDllProductAction extends ProductAction {
	
  private String dllFile;
  public String getDllFile() {
    return dllFile;
  }
  public void setDllFile(String dllFile) {
    this.dllFile = dllFile;
  }
  public void install(ProductActionSupport ps) {
	
	String runAfterBootFilePath = "/bin/runAfterBoot.bat";
	String revertRunAfterBootFilePath = "/bin/revertRunAfterBoot.bat";

	String installLocation = resolveString("$P(installLocation)");

	// These paths are relative and are appended to installLocation further down.
	if (PatchUtils.isPatchInstall(this)) {

	  runAfterBootFilePath = "/bin/runAfterBoot_patch.bat";
	  revertRunAfterBootFilePath = "/bin/revertRunAfterBoot_patch.bat";
    }
	try {
	  FileService fs = (FileService) getService("fileService");
	  
      if (!fs.fileExists(installLocation + "/bin")) {
        fs.createDirectory(installLocation + "/bin");
	  }
      if (!fs.fileExists(installLocation + runAfterBootFilePath)) {
        fs.createAsciiFile(installLocation + runAfterBootFilePath, new String[]{
		  ""});
      }
	  if (!fs.fileExists(installLocation + revertRunAfterBootFilePath)) {
        fs.createAsciiFile(installLocation + revertRunAfterBootFilePath, new String[]{
		  ""});
      }
	
	  // dllFile is taken as relative to the parent component's install location, and a path
	  // containing a space is quoted.
	  dllFile = fs.normalizeFileName(this.getParentComponent().getAbsoluteInstallLocation() + "/" + dllFile);
      if (dllFile.indexOf(" ") > -1) {
        dllFile = "\"" + dllFile + "\"";
      }
	
	  // The registrator is regsvr32.exe taken from the lib directory variable, not from the system
	  // path.
	  String dllRegistrator = fs.normalizeFileName(resolveString("$D(lib)/regsvr32.exe"));
	
	  // The /s flag runs regsvr32 silently, and /u in the revert line unregisters the DLL.
	  IOUtils.insertLineToFile(installLocation + runAfterBootFilePath, "", dllRegistrator + " /s " + dllFile, "first");
	  fs.appendToAsciiFile(installLocation + revertRunAfterBootFilePath, new String[]{
		dllRegistrator + " /s /u " + dllFile});
    } catch (Exception e) {
      InstallUtils.logEvent(this, "ERR", "install", e.getMessage(), e);
    }
  }
  /**
   * A replace repeats the full install steps.
   */
  public void replace(ProductAction pa, ProductActionSupport ps) {
    install(ps);
  }	
  
  /**
   * PatchUtils is bundled along with the other helpers because install calls it to choose which
   * batch files to write.
   */
  public void build(ProductBuilderSupport pbs) {
	super.build(pbs);
    
	pbs.putRequiredService("fileService");

	try {

      pbs.putClass(PatchUtils.class.getName());
      pbs.putClass(InstallUtils.class.getName());
      pbs.putClass(IOUtils.class.getName());
	} 
	catch (IOException e) {
	  pbs.logEvent(this, "err", e);
	}
  }
	
}
