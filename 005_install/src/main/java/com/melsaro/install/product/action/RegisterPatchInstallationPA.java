/*
 * Records the current patch in a stack persisted to a file at install time and removes it at
 * uninstall time only when it is the most recently recorded patch. Both install and uninstall
 * first call resolveStrings, then build a PatchInstallInfo from the same four properties, load the
 * stack from fileName, change it and write it back to the same file. build registers the helper
 * classes these actions load at run time so they are packaged with the product.
 */
package com.melsaro.install.product.action;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.patch.PatchInstallInfo;
import com.melsaro.install.util.patch.PatchInstallInfoStack;

public class RegisterPatchInstallationPA extends    ProductAction {
    /**
     * Each property starts as an empty string, so the getters never return null unless a setter
     * stores one.
     */
    private String  patchUID            = new String(""); 
    private String  patchPath           = new String(""); 
//Unix Patches
//$P(topazSourcePath)/Set_Up_unix/Topaz_unix_patch_installer_xxxxx.zip/Topaz_unix_Agent_xxxxx.zip
    private String  patchUninstallPath           = new String(""); 
//Windows Patches
//$P(topazSourcePath)/Set_Up_win/unins000.exe
//Unix Patches
//$P(topazSourcePath)/Set_Up_unix/Topaz_unix_patch_installer_xxxxx.zip/su.jar    
    private String  patchDisplayName    = new String(""); 

    /**
     * An empty value makes resolveStrings substitute a default stack file under the temp
     * directory.
     */
    private String  fileName            = new String(""); 
    
    public void install(ProductActionSupport support) {
		// Resolution must come before the record is built and the file is read, otherwise the raw
		// placeholder text would be stored and used as the path.
		resolveStrings();
		
    try {  
        InstallUtils.logEvent(this,"DBG","install","Start") ;


        PatchInstallInfo  currentPatch             = new PatchInstallInfo(getPatchUID(),getPatchPath(),getPatchUninstallPath(),getPatchDisplayName());
        PatchInstallInfoStack  patchInstallInfoStack = new PatchInstallInfoStack();
        
        // Read, push, write keeps earlier entries: the existing stack is loaded first and the
        // whole stack, with the new entry on top, is written back.
        patchInstallInfoStack.readStack(getFileName());
        patchInstallInfoStack.pushLastPatch(currentPatch);
        patchInstallInfoStack.writeStack(getFileName());
       
      
    } catch (Exception e) {
        // Any failure is logged and swallowed, so install never reports an error to its caller and
        // the stack file may be left unwritten.
        InstallUtils.logEvent(this,"ERR",
        			"execute","Failed to Register the current Patch",e);
    }
  }
	
  public void uninstall(ProductActionSupport support) throws ProductException{
      resolveStrings();
          
      try {           
	      InstallUtils.logEvent(this,"DBG","uninstall","Start") ;
	      PatchInstallInfo  currentPatch             = new PatchInstallInfo(getPatchUID(),getPatchPath(),getPatchUninstallPath(),getPatchDisplayName());
	      PatchInstallInfoStack  patchInstallInfoStack = new PatchInstallInfoStack();
          patchInstallInfoStack.readStack(getFileName());
          // Only the top entry may be removed; a patch recorded under later ones leaves the file
          // untouched.
          boolean isLastPatch = patchInstallInfoStack.isLastPatch(currentPatch);
          if(isLastPatch) {
         	 patchInstallInfoStack.popLastPatch();
	         // The file is rewritten only after a successful pop, so in the not-last case the
	         // stored stack stays exactly as read.
	         patchInstallInfoStack.writeStack(getFileName());
          }
          else {
         	 // This path is logged as an error but does not stop the uninstall, since nothing is
         	 // thrown.
         	 InstallUtils.logEvent(this,"ERR","execute","UnRegister will not be performed, The current patch was not installed last") ;
          }
      } catch (Exception e) {
         InstallUtils.logEvent(this,"ERR",
        			"execute","Failed to UnRegister the current Patch",e);    	 

      }
  }

  /**
   * Each property is overwritten with its resolved value, so the stored values change after the
   * first call.
   */
  public void resolveStrings() 
  {
      setPatchUID(resolveString(getPatchUID()));
      setPatchPath(resolveString(getPatchPath()));
      setPatchUninstallPath(resolveString(getPatchUninstallPath()));
      setPatchDisplayName(resolveString(getPatchDisplayName()));
      // compareToIgnoreCase with an empty string returns zero only for an empty fileName, which is
      // the test for unset here.
      if(getFileName().compareToIgnoreCase("") == 0) {
    	  // The default is itself passed through resolveString so that $D(temp) becomes the real
    	  // temp directory.
    	  setFileName(resolveString("$D(temp)/patchInfoStack"));
      }
      else {
    	  setFileName(resolveString(getFileName()));
      }
  }

  /** Getter for property patchPath.
  * @return Value of property patchPath.
  *
  */
  public String getPatchPath() {
      return patchPath;
  }

  /** Setter for property patchPath.
  * @param s New value of property patchPath.
  *
  */
  public void setPatchPath(String s) {
      patchPath = s;
  }

  /** Getter for property patchUID.
  * @return Value of property patchUID.
  *
  */
  public String getPatchUID() {
      return patchUID;
  }

  /** Setter for property patchUID.
  * @param s New value of property patchUID.
  *
  */
  public void setPatchUID(String s) {
      patchUID = s;
  }

  /** Getter for property patchUninstallPath.
  * @return Value of property patchUninstallPath.
  *
  */
  public String getPatchUninstallPath() {
      return patchUninstallPath;
  }

  /** Setter for property patchUninstallPath.
  * @param s New value of property patchUninstallPath.
  *
  */
  public void setPatchUninstallPath(String s) {
      patchUninstallPath = s;
  }
  
  /** Getter for property patchDisplayName.
  * @return Value of property patchDisplayName.
  *
  */
  public String getPatchDisplayName() {
      return patchDisplayName;
  }

  /** Setter for property patchDisplayName.
  * @param s New value of property patchDisplayName.
  *
  */
  public void setPatchDisplayName(String s) {
      patchDisplayName = s;
  }

  /** Getter for property fileName.
  * @return Value of property fileName.
  *
  */
  public String getFileName() {
      return fileName;
  }

  /** Setter for property fileName.
  * @param s New value of property fileName.
  *
  */
  public void setFileName(String s) {
      fileName = s;
  }
  // from the ProductBean interface
  public void build( ProductBuilderSupport support )
  {
      try
      {
          // Each putClass call adds the named class to the built product by name; the Class object
          // is looked up once and cached in the matching static field.
          support.logEvent(this, "dbg", "Start build " + this.getClass().getName());
          // The conditional assigns the field on first use, so a second build reuses the cached
          // Class instead of calling classForName again.
          support.putClass((cAbsEnumClass==null?cAbsEnumClass=classForName("com.melsaro.install.util.CAbsEnum"):cAbsEnumClass).getName());
          support.putClass((cAbsLoggerClass==null?cAbsLoggerClass=classForName("com.melsaro.install.util.CAbsLogger"):cAbsLoggerClass).getName());
          support.putClass((cAbsValuedEnumClass==null?cAbsValuedEnumClass=classForName("com.melsaro.install.util.CAbsValuedEnum"):cAbsValuedEnumClass).getName());
          support.putClass((cLogManagerClass==null?cLogManagerClass=classForName("com.melsaro.install.util.CLogManager"):cLogManagerClass).getName());
          support.putClass((cMyLoggerClass==null?cMyLoggerClass=classForName("com.melsaro.install.util.CMyLogger"):cMyLoggerClass).getName());
          support.putClass((cStdoutLoggerClass==null?cStdoutLoggerClass=classForName("com.melsaro.install.util.CStdoutLogger"):cStdoutLoggerClass).getName());
          support.putClass((enLogLevelClass==null?enLogLevelClass=classForName("com.melsaro.install.util.EnLogLevel"):enLogLevelClass).getName());
          support.putClass((iLoggerClass==null?iLoggerClass=classForName("com.melsaro.install.util.ILogger"):iLoggerClass).getName());
          support.putClass((iLoggerCLogParametersClass==null?iLoggerCLogParametersClass=classForName("com.melsaro.install.util.ILogger$CLogParameters"):iLoggerCLogParametersClass).getName());
          support.putClass((installUtilsClass==null?installUtilsClass=classForName("com.melsaro.install.util.InstallUtils"):installUtilsClass).getName());
          support.putClass((patchInstallInfoClass==null?patchInstallInfoClass=classForName("com.melsaro.install.util.patch.PatchInstallInfo"):patchInstallInfoClass).getName());
          support.putClass((patchInstallInfoStackClass==null?patchInstallInfoStackClass=classForName("com.melsaro.install.util.patch.PatchInstallInfoStack"):patchInstallInfoStackClass).getName());
          support.logEvent(this, "dbg",
          		           "End build " + this.getClass().getName());
      }
      catch (Exception e) {
      	// A failure here is only logged as a warning and printed, so the build goes on without the
      	// classes not yet added.
      	support.logEvent(this,"wrn","build failed in " + this.getClass().getName() + " " + e.getMessage());
      	e.printStackTrace();
      }
  }
  /**
   * These caches start null and are filled lazily by build; they are package-visible statics
   * shared by all instances.
   */
  static Class cAbsEnumClass;
  static Class cAbsLoggerClass;
  static Class cAbsValuedEnumClass;
  static Class cLogManagerClass;
  static Class cMyLoggerClass;
  static Class cStdoutLoggerClass;
  static Class enLogLevelClass;
  static Class iLoggerClass;
  static Class iLoggerCLogParametersClass;
  static Class installUtilsClass;
  static Class patchInstallInfoClass;
  static Class patchInstallInfoStackClass;

  /**
   * Loads a class by its fully qualified name for build.
   */
  static Class classForName(String className) {
      try {
          return Class.forName(className);
      }
      catch (ClassNotFoundException e) {
          // A missing class becomes NoClassDefFoundError, which is an Error rather than an
          // Exception, so the catch in build does not handle it and it leaves build.
          throw new NoClassDefFoundError(e.getMessage());
      } 
  }
  
}
