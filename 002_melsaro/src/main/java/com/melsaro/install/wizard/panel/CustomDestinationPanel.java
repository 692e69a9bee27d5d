/*
 * Validates the install location held in the installLocation property before the wizard moves on.
 * In interactive mode this happens from queryExit once the parent's own check passes. In silent
 * mode it happens from execute, where a failure ends the wizard with exit code -1. customChecks
 * runs five checks in order (forbidden characters, free disk space, spaces, path length, mandatory
 * last directory); each failure sets one shared flag and, when not silent, adds a localized line
 * to one error message instead of stopping early. build registers the file and product services
 * and the two helper classes the checks call at run time.
 */
package com.melsaro.install.wizard.panel;

import com.installshield.product.service.product.ProductService;
import com.installshield.product.wizardbeans.DestinationPanel;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.SystemService;

import java.io.IOException;

/**
 * Destination panel that validates the chosen install location.
 */
public class CustomDestinationPanel extends DestinationPanel {

	/**
	 * Spaces are accepted on Windows by default but rejected on other systems unless
	 * allowSpacesOnUnix is set; only the flag for the running platform is consulted.
	 */
	private boolean allowSpaces = true;
	private boolean allowSpacesOnUnix = false;
	private String mandatoryDirectoryName = "";
	/**
	 * Upper bound on the number of characters in the destination path; a path of exactly this
	 * length still passes.
	 */
	private int maxLengthAllowed = 256;
    /**
     * Added to the product size, both in megabytes, to get the space the destination must have
     * free.
     */
    private long additionalDiskSpaceNeededMB = 0;
    
    // The file system separator.
	private static final String fs = System.getProperty("file.separator");
    
    /**
     * An occurrence of any of these substrings anywhere in the path fails the character check.
     */
    private final static String[] badChars = new String[]{"@","#","%","(",")","{","}","!","^"};

	public void execute(WizardBeanEvent event) {
		super.execute(event);
		if (SystemService.isSilentInstall(this)) {
			if(!customChecks()){
				InstallUtils.logEvent(this, "ERR", "execute", "Exiting wizard due " +
	        		"to errors during silent installation.", null);
				// A silent install has no dialog in which to correct the path, so the wizard ends
				// here with status -1.
				getWizard().exit(-1);
			}
		}
	}
    
    public boolean queryExit(WizardBeanEvent event) {
		if (!super.queryExit(event)) {
			return false;
		}
		// The parent's exit step runs before the custom checks, whatever their outcome;
		// customChecks alone then decides whether the panel may be left.
		super.exited(event);
		return customChecks();
    }

	private boolean customChecks(){
		// Every check below works on this single resolved path string.
		String destPath = resolveString("$P(installLocation)");
		String errorMessage = "$L(com.melsaro.install.strings, CustomDestinationPanel.errorHeader," +
			destPath + ")";
		// The header is resolved with the path embedded, so the dialog starts by naming the
		// rejected location.
		errorMessage = resolveString(errorMessage);
		boolean errorsFound = false;

		InstallUtils.logEvent(this, "DBG", "customChecks", "Start", null);
	
		// Destination directory can not have special chars
        try {
	        int i=0;
	        // Stops at the first forbidden character found; errorsFound is still false on entry,
	        // so the loop reflects only this check.
	        while((i<badChars.length) && !errorsFound){
				if(destPath.indexOf(badChars[i++])>-1) {
					errorsFound = true;
				}
	        }
	        if (errorsFound) {
				if (!SystemService.isSilentInstall(this)) {
	    			errorMessage += "\n- " + 
						resolveString("$L(com.melsaro.install.strings, CustomDestinationPanel.specialCharsError)");
				}
	    		InstallUtils.logEvent(this, "ERR", "customChecks", 
					"Destination path contains unsupported chars.", null);
	        }
        } catch (Exception e) {
    		InstallUtils.logEvent(this, "ERR", "customChecks", e.getMessage(), e);
        }
        
        // Check disk free space
        try {
        	FileService fileService = (FileService) getService("fileService");
        	// Both sides are whole megabytes from integer division: a product of 52,428,799 bytes
        	// counts as 49 MB before the additional amount is added.
        	long neededDiskSpace = getProductSize() / 1024 / 1024 + getAdditionalDiskSpaceNeededMB();
			// A destination that does not exist yet is measured at its nearest existing ancestor,
			// e.g. /opt/app/new is measured at /opt when only /opt exists.
			long freeDiskSpace = fileService.getPartitionFreeSpace(
				fileService.fileExists(destPath) ? destPath : getExistingPath(destPath)) / 1024 / 1024;
			
			if (freeDiskSpace < neededDiskSpace) {
				errorsFound = true;
				if (!SystemService.isSilentInstall(this)) {
					errorMessage += "\n- " + 
						resolveString("$L(com.melsaro.install.strings, CustomDestinationPanel.minDiskSpaceError, $P(displayName), " +
							neededDiskSpace + 
							"," + destPath + "," + 
							freeDiskSpace + ")");
				}
			} else {
				InstallUtils.logEvent(this, "DBG", "customChecks", 
					"The disk free space of " + destPath + " is: " + freeDiskSpace + "MB. The needed free disk space is: " + neededDiskSpace + "MB.", null);
			}

        } catch (Exception e) {
       		// An exception here is logged but does not set errorsFound, so the disk check then
       		// counts as passed.
       		InstallUtils.logEvent(this, "ERR", "customChecks", e.getMessage(), e);
        }
		
		// Spaces allowed?
		if (SystemService.isWindows()) {
			if ((!getAllowSpaces()) && (destPath.indexOf(" ")>=0)) {
		   		if (!SystemService.isSilentInstall(this)) {
		    		errorMessage += "\n- " + 
						resolveString("$L(com.melsaro.install.strings, CustomDestinationPanel.spacesError)");
				}    		
		   		errorsFound = true;
		   		InstallUtils.logEvent(this, "ERR", "customChecks", "Spaces in " +
					"destination path not allowed.", null);
			}
		} else {
			if ((!getAllowSpacesOnUnix()) && (destPath.indexOf(" ")>=0)) {
		   		if (!SystemService.isSilentInstall(this)) {
		    		errorMessage += "\n- " + 
						resolveString("$L(com.melsaro.install.strings, CustomDestinationPanel.spacesError)");
				}    		
		   		errorsFound = true;
		   		InstallUtils.logEvent(this, "ERR", "customChecks", "Spaces in " +
					"destination path not allowed on unix.", null);
			}
		}

		// Check length of path
		if(destPath.length()>getMaxLengthAllowed()) {
	   		// Reached only when the path is longer than the limit; the message names the limit
	   		// itself.
	   		if (!SystemService.isSilentInstall(this)) {
	    		errorMessage += "\n- " + 
					resolveString("$L(com.melsaro.install.strings, CustomDestinationPanel.lengthError, " + 
					getMaxLengthAllowed() + ")");
			}    		
	   		errorsFound = true;
	   		InstallUtils.logEvent(this, "ERR", "customChecks", "Length of dest path exceeds " +
				getMaxLengthAllowed(), null);
		}
		
		// Only checked when a mandatory directory name is set.
		if(getMandatoryDirectoryName().length()>0) {
			// Check that destPath ends with the mandatory directory.
			if(!destPath.endsWith(fs + getMandatoryDirectoryName())){
				// Because the separator is prepended, the name must be the whole last component:
				// with name app, /opt/app passes but /opt/myapp and /opt/app/ fail.
				if (!SystemService.isSilentInstall(this)) {
		    		errorMessage += "\n- " + 
						resolveString("$L(com.melsaro.install.strings, CustomDestinationPanel.lastDirError, " + 
						getMandatoryDirectoryName() + ")");
				}    		
				errorsFound = true;
		   		InstallUtils.logEvent(this, "ERR", "customChecks", 
					"Dest path must end with directory name " + 
					getMandatoryDirectoryName(), null);
			}
		} 
		InstallUtils.logEvent(this, "DBG", "customChecks", "End", null);
		// All messages collected above are shown together in one dialog with the footer appended;
		// a silent run only returns false.
		if (errorsFound) {
	   		if (!SystemService.isSilentInstall(this)) {
	    		errorMessage += resolveString("$L(com.melsaro.install.strings, CustomDestinationPanel.errorFooter)");
				getWizard().getUI().displayUserMessage(
					resolveString("$L(com.melsaro.install.strings, ERROR)"), errorMessage, 4);
			}    		
			return false;
		}
		return true;
	}

	/**
	 * Walks up the path by recursion, cutting at the last separator each time until fileExists
	 * reports true, and returns that ancestor; if the service lookup or a check throws, the path
	 * reached at that level is returned.
	 */
	private String getExistingPath(String destPath){
		String path = destPath;
		try{
			FileService fileService = (FileService) getServices().getService("fileService");
			boolean fileExists = fileService.fileExists(path);
			if(!fileExists){
				path = getExistingPath(path.substring(0,path.lastIndexOf(CustomDestinationPanel.fs)));
			}
		} catch (Exception e) {
       		InstallUtils.logEvent(this, "ERR", "getExistingPath", e.getMessage(), e);
       	}
		return path;
	}
	
	/**
	 * Asks the product service for the bytes required by the product tree rooted at /product.xml;
	 * returns 0 when that fails, so the disk check then requires only the additional amount.
	 */
	private long getProductSize() {
		long p_size = 0;
		try{
			ProductService ps = (ProductService) getService("productService");
			String root = ps.getProductTreeRoot("/product.xml");
			p_size = ps.getRequiredBytes("/product.xml",root).getTotalBytes();
		} catch (Exception e) {
       		InstallUtils.logEvent(this, "ERR", "getProductSize", e.getMessage(), e);
       	}
		return p_size;
	}
	
	/** 
	 * Get/Set the property "Allow Spaces"
	 */
    public void setAllowSpaces(boolean b) {
        allowSpaces = b;
    }
    public boolean getAllowSpaces() {
        return allowSpaces;
    }

    /** 
	 * Get/Set the property "Allow Spaces on Unix"
	 */
    public void setAllowSpacesOnUnix(boolean b) {
        allowSpacesOnUnix = b;
    }
    public boolean getAllowSpacesOnUnix() {
        return allowSpacesOnUnix;
    }

    /** 
	 * Get/Set the property "Mandatory Directory Name"
	 */
    public void setMandatoryDirectoryName(String name) {
        mandatoryDirectoryName = name;
    }
    public String getMandatoryDirectoryName() {
        return mandatoryDirectoryName;
    }

    /** 
	 * Get/Set the property "Max Length Allowed"
	 */
    public void setMaxLengthAllowed(int b) {
        maxLengthAllowed = b;
    }
    public int getMaxLengthAllowed() {
        return maxLengthAllowed;
    }

    /** 
	 * Get/Set the property "Additional Disk Space Needed (in MB)"
	 */
    public void setAdditionalDiskSpaceNeededMB(long additionalSpace) {
        this.additionalDiskSpaceNeededMB = additionalSpace;
    }
    public long getAdditionalDiskSpaceNeededMB() {
        return this.additionalDiskSpaceNeededMB;
    }
    
    /**
     * Filled lazily by build; once set, later builds reuse the cached class instead of loading it
     * again.
     */
    static Class installUtilsClass;
    static Class systemServiceClass;
    
    /**
	 * Build is overridden in order to add required services and helper classes
	 */
	public void build(WizardBuilderSupport support) {
		super.build(support);
		support.putRequiredService("fileService");
		support.putRequiredService("productService");
		
        try {
        	// Registers the helper classes by name with the builder; a class that cannot be found
        	// surfaces as NoClassDefFoundError from loadClass, while only IOException is caught
        	// and logged.
        	support.putClass(((installUtilsClass == null) ? (installUtilsClass = loadClass("com.melsaro.install.util.InstallUtils")) : installUtilsClass).getName());
        	support.putClass(((systemServiceClass == null) ? (systemServiceClass = loadClass("com.melsaro.install.util.SystemService")) : systemServiceClass).getName());
        } catch (IOException e) {
            support.logEvent(this,"err",e);
        }
	}    

	/**
	 * Turns the checked ClassNotFoundException into an unchecked error, so the catch block in
	 * build does not handle it.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
