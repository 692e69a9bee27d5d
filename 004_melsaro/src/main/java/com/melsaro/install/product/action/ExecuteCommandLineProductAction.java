/*
 * Records an install command in execmdline.tmp in the system temp directory and an uninstall
 * command in dat/miuninst.ismp under the install location. During a patch install the uninstall
 * command goes into a patch-numbered miuninst file instead. Before writing, each configured
 * command goes through fixCommandLine, which prefixes relative commands with ProductDir and the
 * file separator. It then goes through parseProductDir, which replaces that placeholder with the
 * parent component's install location. The temp file is appended to on every call, while the
 * uninstall file only receives a command it does not already contain.
 */
package com.melsaro.install.product.action;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.util.FileUtils;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.file.FileService;
import com.melsaro.install.util.IOUtils;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.PatchUtils;
import com.melsaro.install.util.SystemService;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * This product action adds the command line to execmdline.tmp and the
 * uninstall command line to the miuninst file.
 */
public class ExecuteCommandLineProductAction extends com.installshield.product.ProductAction {
	/**
	 * Command for execmdline.tmp; install() replaces it with its normalized form.
	 */
	private String commandLine;
	/**
	 * Command for the miuninst file; also normalized in place by install().
	 */
	private String uninstCommandLine;

	public ExecuteCommandLineProductAction() {
		super();
	}

	/**
	 * Returns the commandLine.
	 * @return String
	 */
	public String getCommandLine() {
		return commandLine;
	}

	/**
	 * Sets the commandLine.
	 * @param commandLine The commandLine to set
	 */
	public void setCommandLine(String commandLine) {
		this.commandLine = commandLine;
	}

	/**
	 * Returns the uninstCommandLine.
	 * @return String
	 */
	public String getUninstCommandLine() {
		return uninstCommandLine;
	}

	/**
	 * Sets the uninstCommandLine.
	 * @param uninstCommandLine The uninstCommandLine to set
	 */
	public void setUninstCommandLine(String uninstCommandLine) {
		this.uninstCommandLine = uninstCommandLine;
	}

	public void install(ProductActionSupport actionSupport) {
		String fileSeparator = System.getProperty("file.separator");
		String tempDir = FileUtils.getTempDir();
		// Guarantees exactly one separator between the temp directory and the file name.
		if (!tempDir.endsWith(fileSeparator)) tempDir += fileSeparator;
		String installLocation = resolveString("$P(installLocation)");
		String execmdlineTmp = tempDir + "execmdline.tmp";
		
		// On Windows with install location C:\App, "bin\x.bat" becomes "ProductDir\bin\x.bat" and
		// then "C:\App\bin\x.bat". The guard keeps null and empty values away from the
		// normalizers.
		if ((commandLine != null) && (commandLine.length() > 0)) {
			commandLine = fixCommandLine(commandLine);
			commandLine = parseProductDir(commandLine);
		}

		if ((uninstCommandLine != null) && (uninstCommandLine.length() > 0)) {
			uninstCommandLine = fixCommandLine(uninstCommandLine);
			uninstCommandLine = parseProductDir(uninstCommandLine);
		}

		try {
			FileService fileService = (FileService)getService("fileService");
			Win32RegistryService registryService = null;
			// The registry service is requested only on Windows and stays null elsewhere; it is
			// passed as is to PatchUtils.getPatchNumber.
			if (SystemService.isWindows()) {
				registryService = (Win32RegistryService)getService("win32RegistryService");
			}
			String datDir = installLocation + fileSeparator + "dat" + fileSeparator;
			String miuninst = datDir + "miuninst.ismp";
			if (PatchUtils.isPatchInstall(this)) {
				String key = resolveString("$P(key)");
				// Takes the text between the first '=' and the first ':' of the key property,
				// trimmed, e.g. "name=Core Server:2" gives "Core Server".
				String name = key.substring(key.indexOf("=")+1, key.indexOf(":")).trim();
				
				// If getPatchNumber yields 3, the file becomes dat/miuninst3.ismp.
				miuninst = datDir + "miuninst" +
					PatchUtils.getPatchNumber(
						registryService, 
						resolveString("$P(name)"),
						name,
						installLocation
					) + ".ismp";
			}
			
			if ((commandLine != null) && (commandLine.length() > 0)) {
				if (fileService.fileExists(execmdlineTmp)) {
					fileService.appendToAsciiFile(execmdlineTmp, new String[] {commandLine});
				} else {
					fileService.createAsciiFile(execmdlineTmp, new String[] {commandLine});
				}
				InstallUtils.logEvent(this, "DBG", "install", "added to execmdline.tmp: " + commandLine);
			}
			if ((uninstCommandLine != null) && (uninstCommandLine.length() > 0)) {
				if (fileService.fileExists(miuninst)) {
					// The append is skipped when IOUtils.findTextInFile finds the command already
					// in the file, so rerunning the action adds no duplicate uninstall line.
					if (IOUtils.findTextInFile(miuninst, uninstCommandLine) == -1) {
						fileService.appendToAsciiFile(miuninst, new String[] {uninstCommandLine});
					}
				} else {
					// Creates the dat directory so the new miuninst file has a parent directory.
					fileService.createDirectory(installLocation + fileSeparator + "dat");
					fileService.createAsciiFile(miuninst, new String[] {uninstCommandLine});
				}
			}
		} catch (Exception e) {
			InstallUtils.logEvent(this, "ERR", "install", e.getMessage(), e);
		}
	}

	public void replace(ProductAction oldAction, ProductActionSupport actionSupport) {
		install(actionSupport);
	}

	private String parseProductDir(String commandLine) {
		if (commandLine == null) return "";
		String productDir = getParentComponent().getAbsoluteInstallLocation().replace('\\', '/');
	
		String altCommandLine = new String();
		StringTokenizer tokenizer = new StringTokenizer(commandLine, " \t\r\f\n", true);
		while (tokenizer.hasMoreTokens()) {
			String nextToken = tokenizer.nextToken();
			// ProductDir must begin at index 0 or 1 of the token. On Windows the whole rewritten
			// token then gets backslashes, so slashes in any other text within that token change
			// too.
			if ((nextToken.indexOf("ProductDir") > -1) && (nextToken.indexOf("ProductDir") < 2)) {
				nextToken = nextToken.replaceAll("ProductDir", productDir);
				if (SystemService.isWindows())
					nextToken = nextToken.replace('/', '\\');
			}
			altCommandLine += nextToken;
		}
		return altCommandLine;
	}

	private String fixCommandLine(String commandLine) {
		if (commandLine == null) return "";
		if (commandLine.indexOf("setup/local_dir/") > -1) {
			commandLine = commandLine.replaceFirst("setup/local_dir/", "");
		}

		// Relative commands get the ProductDir prefix. Commands that start with ProductDir (quoted
		// or not), winsys/WinSys or cmd.exe pass through unchanged. So do absolute paths and
		// commands starting with one of the listed system commands.
		if ((commandLine.indexOf("ProductDir") != 0)
			&& (commandLine.indexOf("\"ProductDir") != 0)
			&& (commandLine.indexOf("winsys") != 0)
			&& (commandLine.indexOf("WinSys") != 0)
			&& (commandLine.charAt(0) != '/')
			&& (commandLine.indexOf(":") != 1)
			&& (commandLine.indexOf("cmd.exe") != 0)
			&& (commandLine.indexOf("net.exe") != 0)
			&& (commandLine.indexOf("net ") != 0)
			&& (commandLine.indexOf("rm ") != 0)
			&& (commandLine.indexOf("mv ") != 0)
			&& (commandLine.indexOf("cp ") != 0)
			&& (commandLine.indexOf("sh ") != 0)) {
			commandLine = "ProductDir" + System.getProperty("file.separator") + commandLine;
		}
		return commandLine;
	}

	/**
	 * Requires win32RegistryService for patch numbering and adds the helper classes after the base
	 * build.
	 */
	public void build(ProductBuilderSupport builderSupport) {
		builderSupport.putRequiredService("win32RegistryService");
		try {
			super.build(builderSupport);
			builderSupport.putClass(IOUtils.class.getName());
			builderSupport.putClass(InstallUtils.class.getName());	
			builderSupport.putClass(PatchUtils.class.getName());
			builderSupport.putClass(SystemService.class.getName());				
		} catch (IOException e) {
			builderSupport.logEvent(this, "err", e);
		}
	}
}
