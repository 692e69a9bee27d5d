package com.melsaro.install.wizard.action;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.melsaro.install.util.InstallUtils;

import java.io.File;
import java.io.IOException;

public class FileSystemManipulationWizardAction extends WizardAction {

	private static final String COPY = "copy";
	private static final String MOVE = "move";
	private static final String DELETE = "delete";
	private static final String CREATEDIR = "createdir";
	private static final String CREATEFILE = "createfile";

	private String target;
	private String source;
	private String action;
	private String[] text = new String[0];
	private FileService fs;

	public void execute(WizardBeanEvent ev) {
		try {
			doAction(source, target, action);
		} catch (Exception e) {
            InstallUtils.logEvent(this, "WRN", "execute", e.getMessage(), e);
		}
	}

	// this method does the work
	private void doAction(String source, String target, String action) throws Exception {

		// check if there were any variables used for passing in the parameters
		target = resolveString(target);
		source = resolveString(source);

		try {
			if (target != null && target.length() > 0){
				if (target.startsWith("\"") && target.endsWith("\"")) {
					target = target.substring(1, target.length() - 1);
				}
			}
			if (source != null && source.length() > 0){
				if (source.startsWith("\"") && source.endsWith("\"")) {
					source = source.substring(1, source.length() - 1);
				}
			}

		} catch (Exception e) {
          InstallUtils.logEvent(this, "WRN", "doAction", "Remove quotes failed. " + e.getMessage(), e);
		}

		// check that the source exists within the filesystem
		try {
				// getting FileService service
				fs = (FileService) getService("fileService");

				if(target != null){
					target = fs.normalizeFileName(target);
				}else{
					target = "null";
				}
				if(source != null){
					source = fs.normalizeFileName(source);
				}else{
					source = "null";
				}

				if(!action.equalsIgnoreCase(CREATEDIR) && !action.equalsIgnoreCase(CREATEFILE)){

					if(!fs.fileExists(source) && !action.equalsIgnoreCase(DELETE)){
						throw new Exception(source + " does not exist on filesystem.");
					}
					else if(!fs.fileExists(source) && action.equalsIgnoreCase(DELETE)){
						InstallUtils.logEvent(this,"WRN","doAction",
								"File "+ source + " can not be deleted since it does not exist on filesystem",null);
						return;
					}
				}
		} catch (ServiceException se){
			throw new Exception("Can not instantiate FileService. " + se.getMessage());
		}

		// copy file
		if (action.equalsIgnoreCase(COPY)) {
			InstallUtils.logEvent(this, "DBG", "doAction", "Copying " + source + " to " + target, null);
			copy(source, target);
		}

		// delete file
		else if (action.equalsIgnoreCase(DELETE)) {
			InstallUtils.logEvent(this, "DBG", "doAction", "Deleting " + source, null);
			delete(source);
		}

		// move the file(s)
		else if (action.equalsIgnoreCase(MOVE)) {
			InstallUtils.logEvent(this, "DBG", "doAction", "Moving " + source + " to " + target, null);
			copy(source, target);
			delete(source);
		}

		// create a directory
		else if (action.equalsIgnoreCase(CREATEDIR)) {
			InstallUtils.logEvent(this, "DBG", "doAction", "Creating directory " + target, null);
			createDirectory(target);
		}

		// create a file
		else if (action.equalsIgnoreCase(CREATEFILE)) {
			InstallUtils.logEvent(this, "DBG", "doAction", "Creating file " + target, null);
			createFile(target);
		}

		// invalid action
		else {
			throw new Exception("Unkown FileSystemManipulationWizardAction Action Specified");
		}
	}

	// copy method
	private void copy(String source, String target) throws Exception {

		try {
			getState().setStatusDescription("Copying " + source + " to " + target);

			if (fs.isDirectory(source)) {

				// if the target is a UNC path then create the directory structure
				// with java's libraries instead of InstallShield's libraries
				if (target.startsWith("\\\\")) {
					boolean res;

					File fSource = new File(source);
					File fTarget = new File(target);
					// create the target directory
					res = fTarget.mkdirs();
					// create directory structure with all sub-directories
					res = createDirectoryWithSubs(source, target, fSource.list());
					if (!res) {
						throw new Exception("Unable to copy " + source + " to " + target +
						                    ". Cannot create " + target);
					}
					// copy contents of source directory to target directory recursively
					fs.copyDirectory(source, target, true, true);
				}
				// do a regular copy directory
				else {
					fs.copyDirectory(source, target, true, true);
				}
			} else {
				String targetDir = fs.getParent(target);
							// check to make sure the top level target exists
				if (!fs.fileExists(targetDir)) {
					createDirectory(targetDir);
				}
				fs.copyFile(source, target, true);
			}
		} catch(Exception e) {
			throw new Exception("Unable to copy " + source + " to " + target + ". " + e.getMessage());
		}
	} // copy

	// this function creates the directory structure with all sub-directories
  private boolean createDirectoryWithSubs(String parentSourceDir, String parentTargetDir, String[] fileList) {
    String sourcePath;
    String targetPath;
    File sourceFile;
    File targetFile;
    boolean bRes = true;

    for (int i = 0; i < fileList.length; i++) {
 		  sourcePath = parentSourceDir +File.separator+ fileList[i];
		  targetPath = parentTargetDir +File.separator+ fileList[i];
      sourceFile = new File(sourcePath);
      targetFile = new File(targetPath);
      if( sourceFile.isDirectory() ){
        boolean bSub = targetFile.mkdirs() || targetFile.isDirectory();
		    // if the sub-dir was successfuly created then create all its sub-dirs as well.
        if( bSub ){
    			// if the parent was successfuly created then call this method
          // recursively to create the rest of the sub-directories
          bSub = createDirectoryWithSubs(sourcePath, targetPath, sourceFile.list());
        }
        bRes = bRes && bSub;
			}
    }
    return bRes;
	} // createDirectoryWithSubs

	// delete method
	private void delete(String source) throws Exception {
		try {
			getState().setStatusDescription("Deleting " + source);

			if (fs.isDirectory(source)) {
        fs.deleteDirectory(source, false, true);
			} else {
				fs.deleteFile(source);
			}
		} catch (ServiceException se) {
			throw new Exception("Unable to delete " + source);
		}
	} // delete

	// create directory method
	private void  createDirectory(String target) throws Exception {
		try {
			getState().setStatusDescription("Creating directory: " + target);
			if (!fs.fileExists(target)) {
				// if path is UNC path then use java api
				if(target.startsWith("\\\\")){
					File f = new File(target);
					f.mkdirs();

					if(!f.exists()){
						throw new Exception("Error creating directory " + target);
					}
				}
				// else use regular InstallShield api
				else{
					fs.createDirectory(target);
				}
			}

			// set the directory attributes
			FileAttributes fa = new FileAttributes();
			fa.setAttributes(493);
			fs.setFileAttributes(target, fa);

		} catch (Exception e) {
			throw new Exception("Unable to create directory " + target + ". " + e.getMessage());
		}
	} // createDirectory

	// create file method
	private void createFile(String target) throws Exception {

		try {
			String fileSeparator = System.getProperty("file.separator");
			String path = target.substring(0, target.lastIndexOf(fileSeparator));

			getState().setStatusDescription("Creating file: " + target);

			// if the directory for the file doesn't exists then create it
			if (!fs.fileExists(path)) {
				createDirectory(path);
			}

			// an existing file is left untouched
			if (!fs.fileExists(target)) {
				fs.createAsciiFile(target, getText());
			}
		} catch (Exception e) {
			throw new Exception("Unable to create file " + target + ". " + e.getMessage());
		}
	} // createFile

	/**
	 * Return the target property.
	 */
	public String getTarget() {
		return(target);
	}

	/**
	 * Set the target property.
	 */
	public void setTarget(String s) {
		target = s;
	}

	/**
	 * Return the source property.
	 */
	public String getSource() {
		return(source);
	}

	/**
	 * Set the source property.
	 */
	public void setSource(String s) {
		source = s;
	}

	/**
	 * Set the action property.
	 */
	public void setAction(String s) {
		action = s;
	}


	/**
	 * Return the action property.
	 */
	 public String getAction() {
		return(action);
	 }

	/**
	* Set the text property.
	*/
	public void setText(String[] s) {
		text = s;
	}

	/**
	* Return the text property.
	*/
	public String[] getText() {
		return(text);
	}

	/**
	 * Standard build method.
	 */
	public void build(WizardBuilderSupport support) {
	    super.build(support);

	    support.putRequiredService("fileService");

	    try {
	      support.putClass((installUtilsClass == null
							 ? (installUtilsClass = classForName("com.melsaro.install.util.InstallUtils"))
							 : installUtilsClass).getName());
	    } catch (IOException e) {
	        support.logEvent(this,"ERROR",e);
	    }
  } // build

  static Class installUtilsClass;
  static Class classForName(String s) {
      try { return Class.forName(s); } catch (ClassNotFoundException e) {
             throw new NoClassDefFoundError(e.getMessage());
             }
  } // classForName
} // FileSystemManipulationWizardAction
