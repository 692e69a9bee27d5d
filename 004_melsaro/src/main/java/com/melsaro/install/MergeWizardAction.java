/*
 * Reads a list of INI merge jobs from "merge.tmp" in the system temp directory and merges each
 * named source file into its destination through Profiler.mergeIniFiles. Each line of that list
 * names a source and a destination separated by a comma. On a Windows patch install, each
 * destination is first copied under the install location's Patches folder. The static set makes
 * sure a given destination path is copied only once while the class stays loaded. A failing line
 * is logged and the remaining lines still run, and the list file is deleted after the loop.
 */
package com.melsaro.install;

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
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.PatchUtils;
import com.melsaro.install.util.SystemService;

import java.io.IOException;
import java.util.HashSet;
import java.util.StringTokenizer;

public class MergeWizardAction extends WizardAction {

  /**
   * This field holds the list of files that we already processed.
   * We need to make sure that the same file will be backed up only once.
   */
  static  HashSet     backup_done = new HashSet();
  
  /**
   * Empty constructor.
   */
  public MergeWizardAction() {
  }

  public void execute(WizardBeanEvent evt) {
    
    WizardUI ui = getWizard().getUI();
    // Only the AWT, console and Swing front ends get the busy message; any other WizardUI is left
    // as it is.
    if( ui instanceof AWTWizardUI || ui instanceof ConsoleWizardUI || ui instanceof SwingWizardUI )
    {
      getWizard().getUI().setBusy( resolveString( "$L(com.melsaro.install.strings, MergeWizardAction.busy)"  ) );
    }
    
    FileService fileService;

    String separator = System.getProperty("file.separator");
    String fileName = FileUtils.getTempDir();
    // One trailing separator is stripped so the join below gives exactly one, e.g. "/tmp/" becomes
    // "/tmp" and then "/tmp/merge.tmp".
    if (fileName.endsWith(separator)) {
      fileName = fileName.substring(0, fileName.length() - 1);
    }
    
    fileName = fileName + separator + "merge.tmp";
    
    try {
      fileService = (FileService) getService("fileService");
      // A list file that exists but that InstallUtils.isOwnTempFile does not report as this user's
      // is logged and left unread and undeleted.
      if (fileService.fileExists(fileName) && !InstallUtils.isOwnTempFile(fileService, fileName)) {
        InstallUtils.logEvent(this, "ERR", "execute", "File " + fileName + " belongs to another user; it is not used.");
      } else if (fileService.fileExists(fileName)) {
	String[] merge = fileService.readAsciiFile(fileName);
        
	for (int i = 0; i < merge.length; i++) {
          try {
            // Each line is read as "source,destination", and anything after a second comma is
            // ignored. A line with fewer than two tokens makes nextToken throw
            // NoSuchElementException, which the catch below logs before moving to the next line.
            StringTokenizer st = new StringTokenizer(merge[i], ",");
  
            String sourceFile = st.nextToken();
            String destinationFile = st.nextToken();
            
            // Before merging the file, we need to back it up.
            if ( PatchUtils.isPatchInstall( this ) && SystemService.isWindows() ) 
            {
              // The backup runs only when this is both a patch install and Windows; otherwise the
              // destination is merged without a copy.
              backupTargetFile( destinationFile, fileService );
            }
            
	    merge(sourceFile, destinationFile);  
          }
          catch( Exception e )
          {
            InstallUtils.logEvent( this, "ERR", "execute", e.getMessage(), e);
          }
	}
        
	// A ServiceException while reading the list jumps straight to the outer catch, so this delete
	// is skipped and the list file stays in place.
	fileService.deleteFile(fileName);
      } 
      else {
        InstallUtils.logEvent( this, "DBG", "execute", "File " + fileName + " does not exist." );
      }
    } 
    catch (ServiceException e) {
      InstallUtils.logEvent( this, "ERR", "execute", e.getMessage(), e);
    }
     
  }
  
  private void backupTargetFile(String destinationFile, FileService fileService) {
    try {
      // HashSet.add returns false for a path already present, so a destination named on several
      // lines is backed up once. The path is recorded before the copy, so a copy that fails is not
      // tried again.
      if ( ! backup_done.add( destinationFile ) ) return; // We've done this file already
      
      Win32RegistryService registryService = null;
      if( SystemService.isWindows() )
      {
        registryService = 
        (Win32RegistryService)getService( "win32RegistryService" );
      }
      
      String key  = resolveString( "$P(key)" );
      // Keeps the trimmed text between the first "=" and the first ":", e.g. "a= b :c" gives "b".
      // A value with no ":" makes substring throw StringIndexOutOfBoundsException, which reaches
      // the per-line catch in execute.
      key  = key.substring( key.indexOf( "=" ) + 1, key.indexOf( ":" ) ).trim(); 
      
      String patchNumber = "" + PatchUtils.getPatchNumber( registryService, resolveString( "$P(name)" ), key, resolveString( "$P(installLocation)" ) );
      
      // The backup goes to installLocation/Patches/<patch number>, resolved through the wizard's
      // property syntax.
      String backupFileName = resolveString("$P(installLocation)/Patches/" + patchNumber); 
      
      fileService.copyFile( destinationFile, backupFileName, true );
    }
    catch(ServiceException e) {
      InstallUtils.logEvent( this, "ERR", "backupTargetFile", e.getMessage(), e);
    }
  }

  private void merge(String sourceFile, String destinationFile) {
    try {
       // Only IOException is handled here; runtime exceptions from the merge reach the per-line
       // catch in execute.
       Profiler.mergeIniFiles(sourceFile, destinationFile);       
    } 
    catch (IOException e) {
      InstallUtils.logEvent( this, "ERR", "merge", e.getMessage(), e);
    }
  }
  
  public void build(WizardBuilderSupport builder) {
    builder.putRequiredService("fileService");
    builder.putRequiredService("win32RegistryService");
    try {
      // Each class is looked up once and cached in the static fields below. A lookup failure
      // surfaces as NoClassDefFoundError, not as the caught IOException.
      builder.putClass( (profilerClass != null ? profilerClass : (profilerClass = classForName("com.melsaro.install.Profiler"))).getName());
      builder.putClass( (systemServiceClass != null ? systemServiceClass : (systemServiceClass = classForName("com.melsaro.install.util.SystemService"))).getName());
      builder.putClass( (patchUtilsClass != null ? patchUtilsClass : (patchUtilsClass = classForName("com.melsaro.install.util.PatchUtils"))).getName());
      builder.putClass( (installUtilsClass != null ? installUtilsClass : (installUtilsClass = classForName("com.melsaro.install.util.InstallUtils"))).getName());
      builder.putClass( (ioUtilsClass != null ? ioUtilsClass : (ioUtilsClass = classForName("com.melsaro.install.util.IOUtils"))).getName());
    }
    catch(IOException e) {
      builder.logEvent(this, "err", e );
    }
  }

  static Class systemServiceClass;
  static Class profilerClass;
  static Class installUtilsClass;
  static Class ioUtilsClass;
  static Class patchUtilsClass;
  /**
   * ClassNotFoundException is turned into the unchecked NoClassDefFoundError, so callers need no
   * checked handler.
   */
  static Class classForName(String s) {
    try {
        return Class.forName(s);
    }
    catch(ClassNotFoundException ex) {
        throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  
}
