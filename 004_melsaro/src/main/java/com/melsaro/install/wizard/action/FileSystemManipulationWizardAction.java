/*
 * Performs one file-system operation, chosen by the action property (copy, move, delete, create
 * directory or create file), on the source and target paths when the wizard runs this action.
 * execute calls doAction, which resolves wizard references, strips surrounding double quotes,
 * normalizes both paths through the file service, checks that the source exists, and then
 * dispatches to copy, delete, createDirectory or createFile. doAction looks up the file service
 * and stores it in the fs field, which every helper uses, so the helpers depend on doAction having
 * run first. Failures are raised as Exceptions with chained messages, and execute logs them as
 * warnings instead of passing them on.
 */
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
    /**
     * Defaults to an empty array, so createFile writes a file with no lines unless setText
     * supplied text.
     */
    private String[] text = new String[0];
    /**
     * Assigned in doAction on each run and read by copy, delete, createDirectory and createFile.
     */
    private FileService fs;

    public void execute(WizardBeanEvent event) {
        try {
            // Any failure, including an unknown action, ends here as a WRN log entry, so the
            // wizard continues.
            doAction(source,target,action);
        } catch (Exception ex) {
            InstallUtils.logEvent(this,"WRN", "execute",ex.getMessage(),ex);
        }
    }

    /**
     * The parameters shadow the fields, so the resolved and unquoted values are local and the bean
     * properties keep their unresolved form for the next run.
     */
    private void doAction(String source,String target,String action) throws Exception
    {

        // resolve wizard references in target and source
        target = resolveString(target);
        source = resolveString(source);

	    try
	    {
	        if(target!=null && target.length()>0)
            {
                // A path wrapped in quotes such as "C:\Program Files" loses both quotes; a lone
                // quote character matches both tests and makes substring(1, 0) throw, which the
                // catch below logs while leaving the path unchanged.
                if(target.startsWith("\"") && target.endsWith("\""))
                {
                    target = target.substring(1,target.length()-1);
                }
            }
            
            if(source!=null && source.length()>0)
            {
                if(source.startsWith("\"") && source.endsWith("\""))
                {
                    source = source.substring(1,source.length()-1);
                }
            }
        }
        catch(Exception ex)
        {
            InstallUtils.logEvent(this,"WRN","doAction","Remove quotes failed. " + ex.getMessage(),ex);
        }

        String targetFileName="";
    	String sourceFileName="";

    	try
    	{
    		fs = (FileService)getService("fileService");

            if(target!=null)
            {
                targetFileName = fs.normalizeFileName(target);
            }
            else
            {
                // A missing path is replaced by the literal name null, so later checks and log
                // messages get a string rather than a null reference.
                targetFileName = "null";
            }

            if(source!=null)
            {
                sourceFileName = fs.normalizeFileName(source);
            }
            else
            {
                sourceFileName = "null";
            }



    		// Check if the source file exists
    		if(!action.equalsIgnoreCase(CREATEDIR) && !action.equalsIgnoreCase(CREATEFILE))
    		{
                if((!fs.fileExists(sourceFileName)) && !action.equalsIgnoreCase(DELETE))
                {
                    throw new Exception(sourceFileName +" does not exist on filesystem.");
                }
                else if((!fs.fileExists(sourceFileName)) && action.equalsIgnoreCase(DELETE))
                {
                    InstallUtils.logEvent(this,"WRN","doAction","File "+sourceFileName+ " can not be deleted since it does not exist on filesystem",null);
                    return;
                }
    		}
    	}
    	catch(ServiceException e)
    	{
            throw new Exception("Can not instantiate FileService. " +e.getMessage());
    	}

    	if(action.equalsIgnoreCase(COPY))
        {
            InstallUtils.logEvent(this,"DBG", "doAction", "Copying " + sourceFileName + " to " + targetFileName,null);
            copy(sourceFileName, targetFileName);
        }
        else if(action.equalsIgnoreCase(DELETE))
        {
            InstallUtils.logEvent(this,"DBG", "doAction", "Deleting " + sourceFileName,null);
            delete(sourceFileName);
        }
        else if(action.equalsIgnoreCase(MOVE))
        {
            InstallUtils.logEvent(this,"DBG", "doAction", "Moving " + sourceFileName + " to " + targetFileName,null);
            // Move is a copy followed by a delete, so if the copy throws, the source is never
            // deleted.
            copy(sourceFileName, targetFileName);
            delete(sourceFileName);
        }
        else if(action.equalsIgnoreCase(CREATEDIR))
        {
            InstallUtils.logEvent(this,"DBG", "doAction", "Creating directory " + targetFileName,null);
            createDirectory(targetFileName);
        }
        else if(action.equalsIgnoreCase(CREATEFILE))
        {
            InstallUtils.logEvent(this,"DBG", "doAction", "Creating file " + targetFileName,null);
            createFile(targetFileName);
        }
        else
        {
            throw new Exception("Unkown FileSystemManipulationWizardAction Action Specified");
        }
    }

    private void copy(String source, String target) throws Exception
    {
    	try
        {
            getState().setStatusDescription("Copying " + source + " to " + target);
            if(fs.isDirectory(source))
    		{
                // UNC targets: build the directory tree locally before copying
                if(target.startsWith("\\\\"))
                {
                    File srcDir = new File(source);
                    File tgtDir = new File(target);

                    tgtDir.mkdirs();

                    String[] children = srcDir.list();

                    if(!createDirectoryWithSubs(source, target,children))
                    {
                        throw new Exception("Unable to copy "+source+" to "+target+". Cannot create "+target);
                    }

                    fs.copyDirectory(source, target,true, true);

                }
                else
                {
                    fs.copyDirectory(source, target,true, true);
                }
            }
    		else
    		{
    			// The target's parent folder is created when missing, which also gives it 0755
    			// attributes through createDirectory.
    			String parent = fs.getParent(target);
                if(!fs.fileExists(parent))
                {
                    createDirectory(parent);
                }
                fs.copyFile(source,target , true);
    		}
    	}
    	catch(Exception e)
    	{
            // Every failure is rewrapped with both paths, so nested messages chain, e.g. Unable to
            // copy a to b. Unable to create directory c. followed by the inner cause.
            throw new Exception("Unable to copy "+source+" to "+target +". " + e.getMessage());
    	}
    }

    /**
     * Recreates only the subdirectory structure of source under target and skips plain files; for
     * children x (a directory) and f.txt, it creates target\x, recurses into x and ignores f.txt.
     * It keeps going after a failure and returns false if any directory could not be made.
     */
    private boolean createDirectoryWithSubs(String source,String target,String[]children)
    {
        boolean bSuccess = true;

        for(int i=0;i<children.length;i++)
        {
            String newSource    = source +File.separator + children[i];
            String newTarget    = target +File.separator + children[i];
            File s = new File(newSource);
            File t =  new File(newTarget);
            if(s.isDirectory())
            {
                // mkdirs also returns false when the directory already exists, so isDirectory
                // treats an existing directory as success.
                if(!t.mkdirs() && !t.isDirectory())
                {
                    bSuccess = false;
                }
                else if(!createDirectoryWithSubs(newSource,newTarget,s.list()))
                {
                    bSuccess = false;
                }
            }

        }

        return bSuccess;

    }

    private void delete(String target) throws Exception
    {
    	try
    	{
            getState().setStatusDescription("Deleting " + target);
            if(fs.isDirectory(target))
    		{
                fs.deleteDirectory(target, false, true);
            }
    		else
    		{
                fs.deleteFile(target);
            }
    	}
    	catch(ServiceException e)
    	{
            throw new Exception("Unable to delete "+target);
    	}
    }

    private void createDirectory(String target) throws Exception
    {
        try
		{
            getState().setStatusDescription("Creating directory: " + target);

		    // create dir and parent dirs
        	if(!fs.fileExists(target))
        	{
                if(target.startsWith("\\\\"))
                {
                    File targetDir = new File(target);
                    targetDir.mkdirs();

                    // Success is judged by whether the directory exists afterwards, not by the
                    // mkdirs return value.
                    if(!targetDir.exists())
                    {
                        throw new Exception("Error creating directory " + target);

                    }

                }
                else
                {
                    fs.createDirectory(target);
                }
            }

        	// set directory permissions
		    FileAttributes fa = new FileAttributes();
		    // 0755 is an octal literal, the Unix mode rwxr-xr-x: full rights for the owner, read
		    // and execute for everyone else.
		    fa.setAttributes(0755);
		    fs.setFileAttributes(target,fa);
		}
		catch(Exception e)
		{
            throw new Exception("Unable to create directory " + target + ". " + e.getMessage());
        }
    }

    private void createFile(String targetFileName) throws Exception
    {
        try
		{
            // Takes everything before the last platform separator, e.g. /opt/app/conf.txt gives
            // /opt/app; with no separator lastIndexOf returns -1 and substring throws, which the
            // catch below rewraps.
            String directoryPath = targetFileName.substring(0, targetFileName.lastIndexOf(System.getProperty("file.separator")));

            getState().setStatusDescription("Creating file: " + targetFileName);

		    // create parent dir and parent dirs of parent, if they don't already exist
        	if(!fs.fileExists(directoryPath))
        	{
               	createDirectory(directoryPath);
            }

        	// create the file
        	if(!fs.fileExists(targetFileName))
        	{
                fs.createAsciiFile(targetFileName, getText());
            }
		}
		catch(Exception e)
		{
            throw new Exception("Unable to create file " + targetFileName + ". " +e.getMessage());
		}
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Matched case-insensitively against the action constants in doAction.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setText(String[] text) {
        this.text = text;
    }

    public String[] getText() {
        return text;
    }

    public void build(WizardBuilderSupport support) {
        super.build(support);
        // Declaring the service here lets getService("fileService") in doAction find it at run
        // time, and putClass bundles InstallUtils with the built wizard; an IOException from
        // bundling is logged as ERROR and does not stop the build.
        support.putRequiredService("fileService");
        try
        {
            support.putClass(com.melsaro.install.util.InstallUtils.class.getName());
        }
        catch(IOException ie) {
            support.logEvent(this,"ERROR",ie);
        }
    }
}
