/*
 * Looks up the owner and owning group of a file through the wizard's file service and keeps them
 * in bean properties that later wizard steps can read. execute resolves the file path, falls back
 * to the install location when the path is empty, and queries the service only if the file exists.
 * A missing file or any failure sets both values to empty strings.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;
import com.melsaro.install.util.InstallUtils;

public class GetFileOwnerAndGroup extends WizardAction {

	private String file          = null;
    private String fileOwner      = null;
    private String fileOwnerGroup = null;

    public void setFile(String file){
       this.file = file;
    }

    public String getFile(){
       return file;
    }

    public void setFileowner(String fileowner) {
       this.fileOwner = fileowner;
    }

    public String getFileowner() {
       return fileOwner;
    }
    
    public void setFileownergroup(String fileownergroup) {
        this.fileOwnerGroup = fileownergroup;
     }

     public String getFileownergroup() {
        return fileOwnerGroup;
     }
    

    public void execute(WizardBeanEvent event)  {

        FileService fileService = null;
        String defaultPath = null;

        // The resolved value overwrites the field, so a second execute starts from the resolved
        // path and not from the original placeholder text.
        file=resolveString(file);

        try{
        	fileService = (FileService)getService("fileService");
            
            // A null or empty path falls back to the product's install location property.
            if ((file == null) || (file.length()==0))
            	file = resolveString("$P(installLocation)");
            
            if (fileService.fileExists(file)) {
            	fileOwner = fileService.getFileOwner(resolveString(file));
            	fileOwnerGroup = fileService.getFileOwnerGroup(resolveString(file));
            }
            else {
            	// Empty strings replace any values left from an earlier run.
            	fileOwner = "";
            	fileOwnerGroup = "";
            }
         
        }catch(Exception e){
        	fileOwner = "";
        	fileOwnerGroup = "";
        	// A failure whose message contains No such file or directory is not logged as an
        	// error; any other failure is logged.
        	if (e.getMessage().indexOf("No such file or directory") < 0)
        		InstallUtils.logEvent(this, "ERR", "execute" ,e.getMessage(), e);
        }
  
    }
        
//  ==============================================================================
//	Add Wizard builde action support 
//  ==============================================================================

    public void build(WizardBuilderSupport support) {
		super.build(support);
	
		support.putRequiredService("fileService");
		
		 // Add custom classes to the build
        try {
			support.putClass((InstallUtils_CLASS == null ? (InstallUtils_CLASS = loadClass("com.melsaro.install.util.InstallUtils")) : InstallUtils_CLASS).getName());
			
		} catch (Exception e) {logEvent(this,"err",e);}

	}

    /**
	 * Classes added to the build, loaded on first use.
	 */
	private static Class InstallUtils_CLASS;
	    
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
