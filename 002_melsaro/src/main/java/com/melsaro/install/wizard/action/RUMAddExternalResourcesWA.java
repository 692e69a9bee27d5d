package com.melsaro.install.wizard.action;

import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.SystemService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

/**
 * This beanshell action is used to extract resources from the installation package(zip)
 * For this purpose it took advantage of FileUtils functionalites.
 * If the file extracted is runnable this function will set executable flag permissions to the file (not on Windows).
 *
 */
public class RUMAddExternalResourcesWA extends WizardAction {
	private String resourceFileName = "";

	private String pathToFile = ""; /* a "property" property to save the resource file path*/
	private String resourceTempName = ""; /* a "property" property to save the resource name inside the zip file*/
	private boolean isRunnableFile = false;/* an attribute to mark if the physical file is runnable (for execution at installation) or not (like a text file for example).
											  this attribute will decide what permissions will be assigned to the file*/

	public void execute(WizardBeanEvent event) {
		try{
			resourceTempName = resourceFileName + "resource" ;
			/* extract the resource from the installer zip, use resource name that was saved at build time*/
			URL resourceURL = getResource(resourceTempName);
			FileService fileservice = (FileService) getServices().getService("fileService");
			/* create a physical temp file from the extracted url.
			 * the returned resource is a full path to the physical file extracted. the phisical resource has the name of the resourceFileName property.
			 */
			String resource = FileUtils.createTempFile(resourceURL,resourceFileName);
			InstallUtils.logEvent(this, "FLW",
					"execute", "Extracting resource: "+resourceFileName + " to " + resource);

			if (fileservice.isFile(resource)){
				/* if resource isn't a runnable file the isRunnableFile attribute is set to false and we can skip the next condition */
				if (isRunnableFile && !SystemService.isWindows()){
				/*  set the resource to be executable - only for *nix platform */
					fileservice.setFileExecutable(resource);
				}
			}
			else{
				throw new FileNotFoundException("could not find file " + resourceFileName+" with URL "+resourceURL);
			}

			setPathToFile(resource);
		}
		catch (Exception e) {
			InstallUtils.logEvent(this,"ERR","execute",
					"Error extracting resource: "+resourceFileName + " - " +e.getMessage(), e);
		}
	}
	public String resolveString(String arg) {
		return super.resolveString(arg);
	}

	/**
	 * This method is responsible to read the resources from the file system and push them into the installer's compressed payload.
	 * The resource file is located in the InstallShield directory under ISMP_BUILD_INSTALL_DIR
	 */
	public void build(WizardBuilderSupport wd) {
		resourceTempName = resourceFileName + "resource" ;
		/* read the resource from the file system */
		String dirSlash = System.getProperty("file.separator");
		String ISMPDir = System.getProperty("ISMP_BUILD_INSTALL_DIR");
		String fileUrl = ISMPDir + dirSlash + "InstallShield" + dirSlash;
		File file = new File(fileUrl + resourceFileName);
		if(!file.exists()){
			wd.setBuildCanceled(true);
			throw new RuntimeException("Failed to build RUMAddExternalResourcesWA "+file.getPath()+ " file not found");
		}
		try {
			wd.putResource(file.getPath(),resourceTempName);
		} catch (IOException e) {
			wd.setBuildCanceled(true);
			throw new RuntimeException("Failed to build RUMAddExternamResourcesWA: exception in putResource: " + e.getMessage());
		}
	}



    /**
     * @param resourceFileName - the resource name (fila name)
     */
    public void setResourceFileName(String resourceFileName) {
        this.resourceFileName = resourceFileName;
    }
    /**
     * @return Returns the resource name.
     */
    public String getResourceFileName() {
        return resourceFileName;
    }

	/**
	 * @param pathToFile The pathToFile to set.
	 */
	public void setPathToFile(String pathToFile) {
		this.pathToFile = pathToFile;
	}
	/**
	 * @return Returns the pathToFile.
	 */
	public String getPathToFile() {
		return pathToFile;
	}

	/**
	 * @return Returns the isRunnableFile.
	 */
	public boolean getIsRunnableFile() {
		return isRunnableFile;
	}

	/**
	 * @param atribute sets the isRunnableFile attribute. it will be used as a indication if assigning executable permissions
	 * to this file is needed or not
	 */
	public void setIsRunnableFile(boolean atribute) {
		isRunnableFile = atribute;
	}
}
