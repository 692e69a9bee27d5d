/*
 * Registers an executable as a COM server by writing boot-time batch files under the install
 * location. install first ensures the bin directory and both batch files exist. It then turns the
 * configured exeFile into an absolute command in three steps: fixCommandLine, parseProductDir,
 * then the file service's normalizeFileName. Finally it puts "<command> /REGSERVER" at the top of
 * runAfterBoot.bat and appends "<command> /UNREGSERVER" to revertRunAfterBoot.bat.
 */
package com.melsaro.install.product.action;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.wizard.service.file.FileService;
import com.melsaro.install.util.IOUtils;
import com.melsaro.install.util.InstallUtils;

import java.io.IOException;
import java.util.StringTokenizer;

public class RegisterExeFileProductAction extends ProductAction {
	
  /**
   * Command line to register, as configured; install overwrites it with the resolved and quoted
   * form.
   */
  private String exeFile;
  public String getExeFile() {
    return exeFile;
  }
  public void setExeFile(String exeFile) {
    this.exeFile = exeFile;
  }
  public void install(ProductActionSupport ps) {
	
	String installLocation = resolveString("$P(installLocation)");
	try {
	  FileService fs = (FileService) getService("fileService");
	  
      // Each file is created only if missing, so later actions add their lines to the same shared
      // batch files instead of replacing them.
      if (!fs.fileExists(installLocation + "/bin")) {
        fs.createDirectory(installLocation + "/bin");
	  }
      if (!fs.fileExists(installLocation + "/bin/runAfterBoot.bat")) {
        fs.createAsciiFile(installLocation + "/bin/runAfterBoot.bat", new String[]{
		  ""});
      }
	  if (!fs.fileExists(installLocation + "/bin/revertRunAfterBoot.bat")) {
        fs.createAsciiFile(installLocation + "/bin/revertRunAfterBoot.bat", new String[]{
		  ""});
      }
	
	  // The order matters: fixCommandLine adds a leading ProductDir token, and parseProductDir
	  // then replaces it with the component's install location.
	  exeFile = fixCommandLine(exeFile);
	  InstallUtils.logEvent(this, "FLW", "RegisterExeFilePA", "exeFile=" + exeFile);
	  
      exeFile = parseProductDir(exeFile);
      InstallUtils.logEvent(this, "FLW", "RegisterExeFilePA", "exeFile=" + exeFile);
      
	  exeFile = fs.normalizeFileName(exeFile);
      InstallUtils.logEvent(this, "FLW", "RegisterExeFilePA", "exeFile=" + exeFile);
      
      // The quotes wrap the whole string, arguments included, so "C:/My App/x.exe" becomes
      // "\"C:/My App/x.exe\"".
      if (exeFile.indexOf(" ") > -1) {
        exeFile = "\"" + exeFile + "\"";
      }
	  // The register line goes first in runAfterBoot.bat, while the unregister line is appended at
	  // the end of the revert file.
	  IOUtils.insertLineToFile(installLocation + "/bin/runAfterBoot.bat", "", exeFile + " /REGSERVER", "first");
	  fs.appendToAsciiFile(installLocation + "/bin/revertRunAfterBoot.bat", new String[]{
		exeFile + " /UNREGSERVER"});
    } catch (Exception e) {
      InstallUtils.logEvent(this, "ERR", "install", e.getMessage(), e);
    }
  }
  /**
   * A replace runs the same steps as a fresh install.
   */
  public void replace(ProductAction pa, ProductActionSupport ps) {
    install(ps);
  }	
  
  // Replaces a leading "ProductDir" in each token with the component's install location
  private String parseProductDir(String original) {
	if (original == null) {
	  return "";
	}
	String result = new String();
	// Delimiters are returned as tokens, so concatenating every token rebuilds the original
	// spacing.
	StringTokenizer st=new StringTokenizer(original," \t\r\f\n",true);
	String tmp;
	while(st.hasMoreTokens()) {
	  tmp = st.nextToken();
	  // The placeholder is accepted at index 0 or 1, which allows one leading character such as a
	  // quote, as in "\"ProductDir/a.exe".
	  if (tmp.indexOf("ProductDir") > -1 &&
		  tmp.indexOf("ProductDir") < 2) {

		tmp = tmp.replaceAll("ProductDir", 
			this.getParentComponent().getAbsoluteInstallLocation().replace('\\', '/'));
	  }
	  result = result + tmp;
	}
			
	InstallUtils.logEvent(this, "FLW", "RegisterExeFilePA.parseProductDir", 
	  "return value: " + result);
	return result;
  }
	
  // Prefixes relative commands with "ProductDir"; absolute paths and known system commands are left as they are
  private String fixCommandLine(String original) {
	if (original == null) {
	  return "";
	}
	// Only the first occurrence is removed, wherever it appears.
	if (original.indexOf("setup/local_dir/") > -1) {
	  original = original.replaceFirst("setup/local_dir/", "");
	}
	// Relative means it does not start with a slash, a placeholder, a system folder, a drive
	// letter (":" at index 1), or one of the listed shell commands.
	if ((original.indexOf("ProductDir") != 0) && (original.indexOf("\"ProductDir") != 0) &&
		(original.indexOf("winsys") != 0) && (original.indexOf("WinSys") != 0) &&
		(original.charAt(0) != '/') && (original.indexOf(":") != 1) &&
		(original.indexOf("cmd.exe") != 0) && (original.indexOf("net.exe") != 0) &&
		(original.indexOf("net ") != 0) && (original.indexOf("rm ") != 0) &&
		(original.indexOf("mv ") != 0) && (original.indexOf("cp ") != 0) &&
		(original.indexOf("sh ") != 0)) {
		
	  // For example, "bin/app.exe" becomes "ProductDir/bin/app.exe" where the file separator is
	  // "/".
	  return "ProductDir" + System.getProperty("file.separator") + original;
	}

	return original;
  }
  
  /**
   * Declares the file service that install looks up and bundles the helper classes it calls.
   */
  public void build(ProductBuilderSupport pbs) {
	super.build(pbs);
    
	pbs.putRequiredService("fileService");

	try {
	  pbs.putClass(InstallUtils.class.getName());
	  pbs.putClass(IOUtils.class.getName());
	} 
	catch (IOException e) {
	  pbs.logEvent(this, "err", e);
	}
  }
}
