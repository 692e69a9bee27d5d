/*
 * At build time, build() reads two environment variables and the platform string to locate a
 * resources directory, then packs seven files into the installer under fixed keys. At install
 * time, execute() extracts those resources to temporary files and stores their paths in fields
 * that the getters expose. The "dummy" resource is extracted first only to learn the temporary
 * directory, which is kept as pwd. Everything else, including a two-line batch file, is produced
 * only on Windows. Errors are logged, not thrown, so any path field can still be empty afterwards.
 */
package com.melsaro.install.wizard.action;

import com.installshield.util.FileUtils;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.SystemService;

import java.io.IOException;
import java.net.URL;

public class ImportExternalResources extends AsynchronousWizardAction {
  /**
   * Each path field starts as "" and stays "" if execute fails before setting it or the platform
   * is not Windows.
   */
  private String msvbvm60Dll		 = "";
  private String iisVirDirIsapi	 = "";
  private String iisBatchFile		 = "";
  private String regtlbFile			 = "";
  private String msvcp60Dll			 = "";
  private String pwd						 = "";
  
  public void execute(WizardBeanEvent event) {
  	FileService fservice						 = null;
  	
	  // Batch file: changes to the directory given as first argument and runs IISVirDirIsapi.exe with the rest
	  String commands[]							 = new String[] { 
	  																				"cd /D %1",
	  																				"IISVirDirIsapi.exe %2 %3 %4 %5 %6 %7 %8 %9",
	  																				""                               	
	  																				};
	  
		try {		  		
		  URL msvbvm60 	=	null;
		  URL irvirdir 	=	null;
		  URL regtlb		= null;
		  URL msvcp60		= null;
		  URL ismpWin32Tools		= null;
		  URL ismpWin32Lic		= null;
  		
  		String strSep	= System.getProperty("file.separator");
  			  		
  		fservice 			= (FileService)getService("fileService");
  		String s 			= "dummy.txt";
  		// The dummy file's path gives pwd its value, e.g. with separator "\", "C:\T\dummy.txt"
  		// yields "C:\T".
  		String t 			= FileUtils.createTempFile(getResource("dummy"), s);
  		setPwd(t.substring(0, t.lastIndexOf(strSep)));
  		
  		if(SystemService.isWindows()) {
  	
  			msvbvm60 = getResource("msvbvm60");
  			irvirdir = getResource("IISVirDirIsapi");
  			regtlb = getResource("regtlb");
  			msvcp60 = getResource("msvcp60");
  			ismpWin32Tools = getResource("ismpWin32Tools");
  			ismpWin32Lic = getResource("ismpWin32Lic");
  			
  			s 				= "msvbvm60.dll";
  			setMsvbvm60dll(FileUtils.createTempFile(msvbvm60, s));
		    
  			s 							= "IISVirDirIsapi.exe";
  			setIisvirdirisapi(FileUtils.createTempFile(irvirdir, s));
  			s 							= "regtlb.exe";
  			setRegtlbFile(FileUtils.createTempFile(regtlb, s));
  			s 							= "msvcp60.dll";
  			setMsvcp60Dll(FileUtils.createTempFile(msvcp60, s));
  			// The returned paths of these two DLLs are discarded, so no getter exposes them.
  			FileUtils.createTempFile(ismpWin32Tools, "IsmpWin32Tools.dll");
  			FileUtils.createTempFile(ismpWin32Lic, "IsmpWin32Lic.dll");
  		
  			// Cuts the extracted msvbvm60.dll path at its last backslash, so "C:\T\msvbvm60.dll"
  			// gives "C:\T\RunIISVirDirIsapi.bat" in the same directory.
  			s 								= getMsvbvm60dll().substring(0, getMsvbvm60dll().lastIndexOf("\\")) + "\\" + "RunIISVirDirIsapi.bat";
  			fservice.createAsciiFile(s, commands);
  			setIisbatchfile(s);
  			// Registers the batch file with FileUtils' temp-file handling alongside the extracted
  			// files.
  			FileUtils.addTempFile(s);
  		} 
  	}catch (Exception e) {
  		// An exception ends extraction at that step, so fields set earlier keep their paths and
  		// later ones stay "".
  		InstallUtils.logEvent(this, "ERR", "execute", e.getMessage(), e);
  	}
  }
  
  public void setMsvbvm60dll(String s){
  	msvbvm60Dll = s;
  }
  
  public String getMsvbvm60dll(){
  	return msvbvm60Dll;
  }
  
  public void setIisvirdirisapi(String s){
  	iisVirDirIsapi = s;
  }
  
  public String getIisvirdirisapi(){
  	return iisVirDirIsapi;
  }
  
  public void setIisbatchfile(String s){
  	iisBatchFile = s;
  }
  
  public String getIisbatchfile(){ 
  	return iisBatchFile;
  }
  
  public void setPwd(String s){
  	pwd = s;
  }
  
  public String getPwd(){
  	return pwd;
  }
  
  public String getRegtlbFile() {
    return regtlbFile;
  }

  public void setRegtlbFile(String regtlbFile) {
    this.regtlbFile = regtlbFile;
  }
  
  public String getMsvcp60Dll(){
    return msvcp60Dll;
  }
  
  public void setMsvcp60Dll(String msvcp60Dll){
    this.msvcp60Dll = msvcp60Dll;
  }

  /**
   * Each resource is stored under the same key that execute later passes to getResource, so the
   * keys in both methods must match.
   */
  public void build(WizardBuilderSupport builder){
    builder.putRequiredService("systemUtilService");
    String resourcesDir = "";
    String xrdir = "";
    String xrver = "";    
    try {
      SystemUtilService systemService = (SystemUtilService)getService("systemUtilService");
      xrdir = systemService.getEnvironmentVariable("XRDIR");
      xrver = systemService.getEnvironmentVariable("XRVER");
      resourcesDir = resolveString("$A(PLAT)");
      // With XRDIR "D:\x", platform "win" and XRVER "5", the result is "D:\x\win\5".
      resourcesDir = xrdir + "\\" + resourcesDir + "\\" + xrver;
      
      if ( System.getProperty("mic.ismp.st_build") != null )
        resourcesDir = "s:/ismp5/nt/default" ;
    }
    catch(Exception e) {
    	// If an exception occurs, resourcesDir keeps whatever it held, possibly "", and the paths
    	// below are built from that value.
    	builder.logEvent(this, "err", e);
    }
    
    try {
    	// SystemService is bundled because execute calls SystemService.isWindows at install time.
    	builder.putClass(SystemService.class.getName());
      // Both branches register the same keys and differ only in where dummy.txt and the two Win32
      // DLLs are read from.
      if ( System.getProperty("mic.ismp.st_build") != null )
      {
        String IISFILE = resourcesDir + "\\install\\IISVirDirIsapi.exe" ;
        String DUMMYFILE = resourcesDir + "\\bin\\dummy.txt" ;
        builder.putResource(IISFILE, "IISVirDirIsapi");
        builder.putResource(resourcesDir + "\\install\\msvbvm60.dll", "msvbvm60");
        builder.putResource(resourcesDir + "\\install\\regtlb.exe", "regtlb");
        builder.putResource(resourcesDir + "\\install\\msvcp60.dll", "msvcp60");
        builder.putResource(resourcesDir + "\\app\\IsmpWin32Tools\\Release\\IsmpWin32Tools.dll", "ismpWin32Tools");
        builder.putResource(resourcesDir + "\\app\\IsmpWin32Lic\\Release\\IsmpWin32Lic.dll", "ismpWin32Lic");
        builder.putResource(DUMMYFILE, "dummy");
      }
      else
      {
        String IISFILE = resourcesDir + "\\install\\IISVirDirIsapi.exe" ;
        String DUMMYFILE = resourcesDir + "\\install\\dummy.txt" ;
        builder.putResource(IISFILE, "IISVirDirIsapi");
        builder.putResource(resourcesDir + "\\install\\msvbvm60.dll", "msvbvm60");
        builder.putResource(resourcesDir + "\\install\\regtlb.exe", "regtlb");
        builder.putResource(resourcesDir + "\\install\\msvcp60.dll", "msvcp60");
        builder.putResource(resourcesDir + "\\install\\app\\IsmpWin32Tools.dll", "ismpWin32Tools");
        builder.putResource(resourcesDir + "\\install\\app\\IsmpWin32Lic.dll", "ismpWin32Lic");
        builder.putResource(DUMMYFILE, "dummy");
      }
    }
    catch (IOException e) {
    	// An IOException skips every putResource call after the one that failed.
    	logEvent(this, "err", e);
    }
  }
}
