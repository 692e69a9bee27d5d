/*
 * Extends the Files product action so that, before installing overwrites an existing file, a copy
 * of that file is saved under a backup folder inside the resolved install location. The overwrite
 * hook takes the file's directory relative to the grandparent of the install location and stores
 * the resulting backup directory in a field. It then creates that directory through the file
 * service if needed and copies the file there only when no earlier copy exists. The other hooks
 * only log, and build passes extra classes to the product builder.
 */
package com.melsaro.install.product.action;

import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.actions.Files;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.melsaro.install.util.InstallUtils;

import java.io.File;
import java.io.IOException;

public class BackupFiles extends Files {       
	
	/**
	 * Written by each overwrite call and read back through getBackupInstallLocation, so it holds
	 * the backup directory of the most recently overwritten file, or an empty string before the
	 * first one.
	 */
	private String backupPath = new String("");	
	
    /**
     * Does no incremental update: it only logs an error, so nothing from the old action is carried
     * over.
     */
    public void replace(ProductAction oldAction, ProductActionSupport support)
    	throws ProductException {                 
        //This class does not implement Incremental Action
    	InstallUtils.logEvent(this,"ERR","replace","replace function is not supported in BackupFiles class") ;    	
    }    
    
    // override processedFileDuringInstall() to log each processed file
    protected void processedFileDuringInstall(String fileName) {
    	try {    		
	    	InstallUtils.logEvent(this, "DBG", "processedFileDuringInstall", "FileName "+ fileName );
	    	// Any exception from the superclass hook is caught and logged below rather than
	    	// propagated.
	    	super.processedFileDuringInstall(fileName);    		
    	} catch (Exception e) {    		
    		InstallUtils.logEvent(this, "ERR", "processedFileDuringInstall", e.toString());
    	}
    }
    
    //Implementation of the Hook function that is called whenever a file is overwritten 
    protected void overwritingFileDuringInstall(String fileName,int replaceOption, 
    		ArchiveIndexAccessor accessor, int accessorIndex, ProductActionSupport support) {    	
    	try {    		    		
    		InstallUtils.logEvent(this, "DBG", "overwritingFileDuringInstall", "Start");
    		FileService fileService = null;
        	try{
 
	            // A null lookup is turned into a ServiceException with code 310 so that it takes
	            // the same catch path as a failed lookup.
	            fileService = (FileService) getService("fileService");     
	            if (fileService == null) {
	                throw new ServiceException(310, "failed to initialize fileService");     
	            }                 
	    	}
	    	catch (ServiceException se) {
	    		
	    		StringBuffer err = new StringBuffer();
	    		err.append("Initialization failed: ")
	        	.append(se.toString());    	
	    		
	    		InstallUtils.logEvent(this, "ERR", "backupFiles", err.toString());    	    	
	    		// Rethrows with the original exception attached; the outer catch of this method
	    		// logs it a second time.
	    		throw new ServiceException(se.getErrorCode(), err.toString(), se);
	    	}    	    		
    		File fileDestination = new File(fileName);
    		
	        // Get the parent install location
	        String parentInstallLocation = getParentInstallLocation();

	        // $P(installLocation)/backup + path of the file relative to the parent install location
	        // -> Destination for the backup directory
	        // The file should be under the parent install location 
            String fileDestinationPath = fileDestination.getParent();
            
            String beanInstallLocation = new String("");
            // A plain string prefix test. For example, an install location of /opt/app/prod/bin
            // gives the parent /opt/app, and a file in /opt/app/web/lib yields /web/lib, so the
            // backup goes to $P(installLocation)/backup/web/lib.
            if(fileDestinationPath.startsWith(parentInstallLocation) == true){
            	beanInstallLocation = fileDestinationPath.substring(parentInstallLocation.length(), fileDestinationPath.length());           
            }
            else {
    			// The relative part stays empty here, so the backup still runs but lands directly
    			// in the backup folder.
    			InstallUtils.logEvent(this, "ERR", "BackupFiles", "Back up War files support only files under the parent install location");
            }
	        
            backupPath = resolveStringWithValidation("$P(installLocation)") + File.separator + "backup" + beanInstallLocation;           
    		
            // Create the destination directory if it was not created already 
            if (!fileService.fileExists(getBackupInstallLocation()) ) {
               	// Only the first overwrite into a given directory creates it; later calls find it
               	// already present.
               	fileService.createDirectory(getBackupInstallLocation());
               	InstallUtils.logEvent(this, "DBG", "overwritingFileDuringInstall", "Create Directory " + getBackupInstallLocation());               		
            }    	    			
    		
            String fileBackUpDestination = getBackupInstallLocation() + File.separator + fileDestination.getName();
            
        	// to avoid super set backup - backup files only if there was no backup previously
    		if(fileService.fileExists(fileBackUpDestination) == false) {    			
    			// Copying only when no backup exists keeps the first saved version, so later
    			// overwrites of the same file never replace it.
    			fileService.copyFile(fileName, fileBackUpDestination, true);
    			InstallUtils.logEvent(this, "DBG", "overwritingFileDuringInstall", "Backup " + fileName + " was completed successfully");	            		               		   	        
    		}
    		else {
    			// Logged as an error, yet the method returns normally and the install goes on.
    			InstallUtils.logEvent(this, "ERR", "overwritingFileDuringInstall", "Backup " + fileName + " was not performed. " +
    					"The file already exist in the backup folder");
    		}
    	} catch (ServiceException se) {			
    		StringBuffer err = new StringBuffer();
    		err.append("failed to backup files: ")
        	.append(se.toString());    	
    		
    		// Service failures are logged and swallowed, so no exception leaves this hook.
    		InstallUtils.logEvent(this, "ERR", "overwritingFileDuringInstall", err.toString());
    	} catch(Exception ex) {
    		StringBuffer err = new StringBuffer();
    		err.append("failed to backup files: ")
        	.append(ex.toString());    	
    		
    		// Any other failure, including a null parent directory, is also logged and swallowed.
    		InstallUtils.logEvent(this, "ERR", "overwritingFileDuringInstall", err.toString());
    	}
    }
           
    //the grandparent directory of the resolved $P(installLocation)
    private String getParentInstallLocation() {    	 
    	  // Uses resolveString here, while the backup path uses resolveStringWithValidation for
    	  // the same variable.
    	  File installDir = new File(resolveString("$P(installLocation)")); 
    	  return installDir.getParentFile().getParent();
    }
    
    public static void main(String[] args) {
    }
    
    /**
     * Returns the field set by the last overwrite call, so it is only meaningful after that call.
     */
    protected String getBackupInstallLocation() {
    	return backupPath;    	
    }
    
    public void build( ProductBuilderSupport builder ) 
    { 
      try
        {
          builder.logEvent( this, "dbg", "Start build "+getClass().getName() );
          super.build( builder );
          
          // Each class is looked up once and cached in its static field, then its name is handed
          // to the builder alongside what super.build adds.
          builder.putClass((filesClass==null?filesClass=classForName("com.installshield.product.actions.Files"):filesClass).getName());
          builder.putClass((installUtilsClass==null?installUtilsClass=classForName("com.melsaro.install.util.InstallUtils"):installUtilsClass).getName());

          builder.logEvent( this, "dbg", "End build "+getClass().getName() );
        }
      catch ( IOException ex )
        {
          builder.logEvent( this, "err", ex );
        }
    }    
    static Class filesClass;
    static Class installUtilsClass;
          /**
           * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
           * build needs no extra catch for it.
           */
          static Class classForName(String className)
     {
       try {
         return Class.forName(className);
       }
       catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
       } 
     }
}
