/*
 * Validates the install destination chosen in an inherited destination panel before the wizard
 * moves on. Interactively the checks run from queryExit when the user leaves the panel. In silent
 * mode execute runs them and exits the wizard with code -1 on failure. customChecks reads the
 * installLocation property and tests it against a character blacklist, a per-platform space rule,
 * a per-platform length limit and an optional required last directory, logging each failure. The
 * bean setters configure those rules, and build declares the services and helper classes the panel
 * needs at run time.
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

public class BACDestinationPanel extends DestinationPanel {
	private boolean allowSpaces = true;
	private boolean allowSpacesOnUnix = false;
	/**
	 * An empty name disables the required-last-directory check.
	 */
	private String mandatoryDirectoryName = "";
	/**
	 * Compared with a strict greater-than, so a path of exactly 256 characters passes.
	 */
	private int maxWindowsLengthAllowed = 256;
	private int maxUnixLengthAllowed = 256;
	
	/**
	 * Used to require a separator before the mandatory directory name and to trim segments in
	 * getExistingPath.
	 */
	private static final String fs = System.getProperty("file.separator");
	private static final String[] badChars = 
		new String[] { "@", "#", "%", "(", ")", "{", "}", "!", "^" };
	
    public BACDestinationPanel() {
    }

    public void execute(WizardBeanEvent evt) {
        super.execute(evt);

        if (SystemService.isSilentInstall(this)) {
            if(!customChecks()){
                InstallUtils.logEvent(this, "ERR", "execute", 
                    "Exiting wizard due to errors during silent installation.", null);
                getWizard().exit(-1);
            }
                
        }
    }

    /**
     * A veto from the inherited check stops here before any custom check runs.
     */
    public boolean queryExit(WizardBeanEvent evt) {
		if (!super.queryExit(evt))
			return false;

		// Inherited exit handling runs before the custom checks, so it has already happened even
		// when customChecks returns false and the panel stays open.
		super.exited(evt);

		return customChecks();
    }
	
	private boolean customChecks(){
		// get the destination
		String dest = resolveString("$P(installLocation)");

		// The message starts as a header naming dest; each failing check appends "\n- " plus its
		// own text, and the footer is added last.
		String errorMessage = resolveString(
			"$L(com.melsaro.install.strings, CustomDestinationPanel.errorHeader,"
				+ dest + ")");
		boolean error = false;

		InstallUtils.logEvent(this, "DBG", "customChecks", "Start", null);
		// Only the character scan is guarded; an exception there is logged and the remaining
		// checks still run.
		try {
			// check the new dir for special characters
			for (int i = 0; i < badChars.length && !error; i++) {
				if (dest.indexOf(badChars[i]) > -1)
					error = true;
			}

			if (error) {
				if (!SystemService.isSilentInstall(this))
					errorMessage += "\n- "
						+ resolveString(
							"$L(com.melsaro.install.strings, CustomDestinationPanel.specialCharsError)");
				InstallUtils.logEvent(this, "ERR", "customChecks",
					"Destination path contains unsupported chars.", null);
			}

		} catch (Exception e) {
			InstallUtils.logEvent(this, "ERR", "customChecks", e.getMessage(), e);
		}

		// Windows uses allowSpaces (default true) and other systems use allowSpacesOnUnix (default
		// false), so by default spaces are rejected only off Windows.
		if (SystemService.isWindows()) {
			// check for spaces
			if (getAllowSpaces() == false && dest.indexOf(" ") >= 0) {
				if (!SystemService.isSilentInstall(this))
					errorMessage += "\n- "
						+ resolveString(
							"$L(com.melsaro.install.strings, CustomDestinationPanel.spacesError)");
				error = true;
				InstallUtils.logEvent(this, "ERR", "customChecks",
					"Spaces in destination path not allowed.", null);
			}
		} else {
			if (getAllowSpacesOnUnix() == false && dest.indexOf(" ") >= 0) {
				if (!SystemService.isSilentInstall(this))
					errorMessage += "\n- "
						+ resolveString(
							"$L(com.melsaro.install.strings, CustomDestinationPanel.spacesError)");
				error = true;
				InstallUtils.logEvent(this, "ERR", "customChecks",
					"Spaces in destination path not allowed on unix.", null);
			}
		}

		// check the dest length
		int maxLen = 0;
		if (SystemService.isWindows())
			maxLen = getMaxWindowsLengthAllowed();
		else
			maxLen = getMaxUnixLengthAllowed();

		// With maxLen 256, a 257-character path fails here.
		if (dest.length() > maxLen) {
			if (!SystemService.isSilentInstall(this))
				errorMessage += "\n- " + resolveString(
					"$L(com.melsaro.install.strings, CustomDestinationPanel.lengthError, " +
					maxLen + ")");
			error = true;
			InstallUtils.logEvent(this, "ERR", "customChecks",
				"Length of dest path exceeds " + maxLen, null);
		}

		// check for required ending directory for destination
		if (getMandatoryDirectoryName().length() > 0
			&& dest.endsWith(fs + getMandatoryDirectoryName()) == false) {
			// Reached when a name is set and dest does not end with separator plus name: with
			// "app" on Unix, "/opt/app" passes but "/opt/myapp" fails.
			if (!SystemService.isSilentInstall(this))
				errorMessage += "\n- "
					+ resolveString(
						"$L(com.melsaro.install.strings, CustomDestinationPanel.lastDirError, "
							+ getMandatoryDirectoryName() + ")");
			error = true;
			InstallUtils.logEvent(this, "ERR", "customChecks",
				"Dest path must end with directory name "
					+ getMandatoryDirectoryName(), null);
		}

		InstallUtils.logEvent(this, "DBG", "customChecks", "End", null);
		
		// In silent mode nothing is shown and only false is returned; otherwise all collected
		// messages appear in one dialog.
		if (error) {
			if (!SystemService.isSilentInstall(this)){
				errorMessage += resolveString(
					"$L(com.melsaro.install.strings, CustomDestinationPanel.errorFooter)");

				getWizard().getUI().displayUserMessage(
					resolveString(
						"$L(com.melsaro.install.strings, ERROR)"),
					errorMessage,
					4);
			}
			
			return false;
			
		}
		
		return true;
	}
	
    /**
     * This method is used to get a path which exists on the machine and return it back
     * 
     * @param path
     * path to check if exists
     * 
     * @return path that exists on the machine
     * */

	private String getExistingPath(String path) {

		// Recurses, dropping the last segment each time until the file service reports an existing
		// path. For "/opt/a/b" with only "/opt" present, it goes "/opt/a" then "/opt". If no
		// separator is left, substring throws, and the exception is logged and the current path
		// returned.
		String res = path;

		try {
			FileService fileService = (FileService) getServices().getService(
					"fileService");
			if (!fileService.fileExists(res))
				res = getExistingPath(res.substring(0, res
						.lastIndexOf(fs)));
		} catch (Exception e) {
			InstallUtils.logEvent(this, "ERR", "getExistingPath", e.getMessage(), e);
		}

		return res;
	}

    /**
     * This method is used to return the actual product size in bytes
     * @return product size in bytes
     * */

	private long getProductSize() {
		// Stays 0 if the service lookup or the byte calculation for the "/product.xml" tree
		// throws.
		long res = 0;

		try {
			ProductService productService = ((ProductService) getService("productService"));		
			
			res = (productService.getRequiredBytes("/product.xml", productService.getProductTreeRoot("/product.xml"))).getTotalBytes();
		} catch (Exception e) {
			InstallUtils.logEvent(this, "ERR", "getProductSize", e.getMessage(), e);
		}

		return res;
	}

	public void setAllowSpaces(boolean allowSpaces) {
		this.allowSpaces = allowSpaces;
	}

	public boolean getAllowSpaces() {
		return allowSpaces;
	}

	public void setAllowSpacesOnUnix(boolean allowSpacesOnUnix) {
		this.allowSpacesOnUnix = allowSpacesOnUnix;
	}

	public boolean getAllowSpacesOnUnix() {
		return allowSpacesOnUnix;
	}

	public void setMandatoryDirectoryName(String mandatoryDirectoryName) {
		this.mandatoryDirectoryName = mandatoryDirectoryName;
	}

	public String getMandatoryDirectoryName() {
		return mandatoryDirectoryName;
	}

	public void setMaxUnixLengthAllowed(int maxUnixLengthAllowed) {
		this.maxUnixLengthAllowed = maxUnixLengthAllowed;
	}

	public int getMaxUnixLengthAllowed() {
		return maxUnixLengthAllowed;
	}

	public void setMaxWindowsLengthAllowed(int maxWindowsLengthAllowed) {
		this.maxWindowsLengthAllowed = maxWindowsLengthAllowed;
	}

	public int getMaxWindowsLengthAllowed() {
		return maxWindowsLengthAllowed;
	}

    /**
     * Declares fileService and productService as required and registers the helper classes these
     * methods call.
     */
    public void build(WizardBuilderSupport support) {
        super.build(support);

        support.putRequiredService("fileService");
        support.putRequiredService("productService");

		try {
            // The Class object is looked up once and cached in the static field for later builds.
            support.putClass((installUtilsClass == null ? installUtilsClass = classForName("com.melsaro.install.util.InstallUtils") : installUtilsClass).getName());
            support.putClass((systemServiceClass == null ? systemServiceClass = classForName("com.melsaro.install.util.SystemService") : systemServiceClass).getName());
		} catch (IOException e) {
			support.logEvent(this, "err", e);
		}
    }
    

    static Class installUtilsClass;
    static Class systemServiceClass;

	/**
	 * A missing class becomes NoClassDefFoundError, which the IOException handler in build does
	 * not catch.
	 */
	static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (ClassNotFoundException cnfe)
		{
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
