/*
 * Turns a configured install command and uninstall command into lines of Windows batch scripts
 * under the product's bin directory. The install command goes into runAfterBoot.bat and the
 * uninstall command into revertRunAfterBoot.bat, or into their _patch variants during a patch
 * install. Before writing, each command passes through three steps. fixCommandLine strips a
 * leading cmd.exe and anchors relative paths to a ProductDir placeholder. parseProductDir swaps
 * that placeholder for the install location. parseCommandLine then replaces other linked property
 * names with their values. Every written line is prefixed with "cmd.exe /c ".
 */
package com.melsaro.install.product.action;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.wizard.service.file.FileService;
import com.melsaro.install.util.IOUtils;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.LinkToProperties;
import com.melsaro.install.util.PatchUtils;
import com.melsaro.install.util.StrTokenizer;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * This product action support generation and execution of script files that
 * will invoke command.
 */
public class ExecuteCommandAfterBootProductAction extends ProductAction {
	/**
	 * Install-time command for the boot script; install() overwrites this field with its
	 * normalized form, and null is handled like an empty string.
	 */
	private String commandLine;
	/**
	 * Uninstall-time command for the revert script; install() rewrites it in place just like
	 * commandLine.
	 */
	private String uninstCommandLine;

	public ExecuteCommandAfterBootProductAction() {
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

	/**
	 * Nothing is written when both commands are null or empty. Any exception is logged as ERR and
	 * not propagated to the caller.
	 */
	public void install(ProductActionSupport actionSupport) {
		final String BOOT_SCRIPT = "/bin/runAfterBoot.bat";
		final String REVERT_BOOT_SCRIPT = "/bin/revertRunAfterBoot.bat";
		String bootScript = BOOT_SCRIPT;
		String revertBootScript = REVERT_BOOT_SCRIPT;
		
		String productDir = resolveString("$P(installLocation)");
		if (((commandLine == null) || (commandLine.length() == 0)) &&
			((uninstCommandLine == null) || (uninstCommandLine.length()==0)))
			return;            
		// Patch installs write to separate _patch scripts, so their lines stay out of the base
		// product's scripts.
		if (PatchUtils.isPatchInstall(this)) {
			bootScript = "/bin/runAfterBoot_patch.bat";
			revertBootScript = "/bin/revertRunAfterBoot_patch.bat";
		}
		try {
			FileService fileService = (FileService)getService("fileService");
			// The bin directory and an empty script are created only for a command that is
			// present, so the append and insert below find an existing file.
			if ((commandLine != null) && (commandLine.length() > 0)) {
				if (!fileService.fileExists(productDir + "/bin")) {
					fileService.createDirectory(productDir + "/bin");
				}
				if (!fileService.fileExists(productDir + bootScript)) {
					fileService.createAsciiFile(productDir + bootScript, new String[] {""});
				}
			}
			if ((uninstCommandLine != null) && (uninstCommandLine.length() > 0)) {
				if (!fileService.fileExists(productDir + "/bin")) {
					fileService.createDirectory(productDir + "/bin");
				}
				if (!fileService.fileExists(productDir + revertBootScript)) {
					fileService.createAsciiFile(productDir + revertBootScript, new String[] {""});
				}
			}

			// The normalizers map null to "", which keeps the length checks below safe when only
			// one of the two commands was configured.
			commandLine = fixCommandLine(commandLine);
			commandLine = parseProductDir(commandLine);
			commandLine = parseCommandLine(commandLine);
			
			uninstCommandLine = fixCommandLine(uninstCommandLine);
			uninstCommandLine = parseProductDir(uninstCommandLine);
			uninstCommandLine = parseCommandLine(uninstCommandLine);
			
			if (commandLine.length() > 0) {
				logEvent(this, "msg1", "Adding " + commandLine + " to " + bootScript);
				fileService.appendToAsciiFile(
						productDir + bootScript, 
						new String[] {"cmd.exe /c " + commandLine});
			}
			// The uninstall line goes through IOUtils.insertLineToFile with the "first" option
			// instead of the plain append used for the boot script.
			if (uninstCommandLine.length() > 0) {
				logEvent(this, "msg1", "Adding " + uninstCommandLine + " to " + revertBootScript);
				IOUtils.insertLineToFile(
						productDir + revertBootScript,
						"", 
						"cmd.exe /c " + uninstCommandLine,
						"first");
			}
		} catch (Exception e) {
			InstallUtils.logEvent(this, "ERR", "install", e.getMessage(), e);
		}
	}

	/**
	 * The old action is ignored; a replace reruns install with the current fields.
	 */
	public void replace(ProductAction oldAction, ProductActionSupport actionSupport) {
		install(actionSupport);
	}
	
	/**
	 * Example with install location C:\Program Files\App and separator \: "cmd.exe /c
	 * tools\run.exe -x" loses its cmd.exe prefix. It is not absolute and matches no listed prefix,
	 * so it becomes "\"ProductDir\tools\run.exe\" -x". The first space is closed with a quote
	 * because the location contains a space.
	 */
	private String fixCommandLine(String commandLine) {
		if (commandLine == null || commandLine.length() == 0) return "";
		
		if (commandLine.indexOf("cmd.exe /c") == 0) {
			commandLine = commandLine.replaceFirst("cmd.exe /c ", "");
		} else if (commandLine.indexOf("cmd.exe") == 0) {
			commandLine = commandLine.replaceFirst("cmd.exe ", "");
		}

		if (commandLine.indexOf("setup/local_dir/") > -1) {
			commandLine = commandLine.replaceFirst("setup/local_dir/", "");
		}
		
		// Leading quotes are skipped only for the prefix test below; the returned command keeps
		// them.
		String temp = commandLine;
		while (temp.startsWith("\"")) {
			temp = temp.substring(1);
		}
		
		// A command is left as is when it starts with ProductDir or winsys/WinSys, or is absolute
		// (a leading '/' or a drive colon at index 1). It is also left as is when it starts with
		// one of the listed system commands.
		if ((temp.indexOf("ProductDir") != 0)
			&& (temp.indexOf("winsys") != 0)
			&& (temp.indexOf("WinSys") != 0)
			&& (temp.charAt(0) != '/')
			&& (temp.indexOf(":") != 1)
			&& (temp.indexOf("net.exe") != 0)
			&& (temp.indexOf("net ") != 0)
			&& (temp.indexOf("rm ") != 0)
			&& (temp.indexOf("mv ") != 0)
			&& (temp.indexOf("cp ") != 0)
			&& (temp.indexOf("sh ") != 0)) { 

			String productDir = "ProductDir";
			if (getParentComponent().getAbsoluteInstallLocation().indexOf(" ") > -1) {
				productDir = "\"" + productDir;
				commandLine = commandLine.replaceFirst(" ", "\" ");
			}
			commandLine = productDir + System.getProperty("file.separator") + commandLine;
		}
		return commandLine;
	}

	/**
	 * Replace links to local properties in the command line with the property's value.
	 * @param commandLine The command line to parse
	 * @return String The command line with the links replaced with their value.
	 */
	private String parseCommandLine(String commandLine) {
		// Runs after parseProductDir, so the only ProductDir left here is one that did not start a
		// token. For each linked name found in exact or lower case, $W(properties.<lower-case
		// name>) is resolved. An empty value leaves that name untouched.
		if (commandLine == null || commandLine.length() == 0) return "";

		String[] linkToProperties = LinkToProperties.getProperties();
		if (linkToProperties == null) linkToProperties = new String[0];
		for (int i=0; i<linkToProperties.length; i++) {
			if ((commandLine.indexOf(linkToProperties[i]) == -1) && (commandLine.indexOf(linkToProperties[i].toLowerCase()) == -1))
				continue;
			String propertyValue = resolveString(
				"$W(properties." + linkToProperties[i].toLowerCase() + ")"
			);
			if (propertyValue.length() == 0)
				continue;
			StrTokenizer tokenizer = null;
			// When the exact-case name is present it becomes the split string, so a lower-case
			// occurrence in the same command is not split out in that pass.
			if (commandLine.indexOf(linkToProperties[i]) != -1)
				tokenizer = new StrTokenizer(commandLine, linkToProperties[i], true);
			else
				tokenizer = new StrTokenizer(commandLine, linkToProperties[i].toLowerCase(), true);
			String temp = new String();
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				// Tokens are matched ignoring case. productdir is special-cased to the parent
				// component's absolute install location instead of the property value.
				if (token.equalsIgnoreCase(linkToProperties[i])) {
					if (linkToProperties[i].toLowerCase().equals("productdir"))
						temp += getParentComponent().getAbsoluteInstallLocation();
					else
						temp += resolveString(
							"$W(properties." + linkToProperties[i].toLowerCase() + ")"
						);
				}
				else
					temp += token;
			}
			commandLine = temp;
		}

		return commandLine;
	}

	private String parseProductDir(String commandLine) {
		if (commandLine == null) return "";
		
		String altCommandLine = new String();
		// Returning the whitespace delimiters as tokens keeps the original spacing when the tokens
		// are joined again.
		StringTokenizer tokenizer = new StringTokenizer(commandLine, " \t\r\f\n", true);
		while (tokenizer.hasMoreTokens()) {
			String nextToken = tokenizer.nextToken();
			// Only a token whose first ProductDir starts at index 0 or 1, allowing one leading
			// quote, is rewritten. Every ProductDir in that token then becomes the install
			// location with backslashes turned into slashes, e.g. "\"ProductDir/bin/x.bat\""
			// becomes "\"C:/App/bin/x.bat\"".
			if ((nextToken.indexOf("ProductDir") > -1) && ( nextToken.indexOf("ProductDir") < 2)) {
				nextToken = nextToken.replaceAll("ProductDir", getParentComponent().getAbsoluteInstallLocation().replace('\\', '/'));
			}
			altCommandLine += nextToken;
		}

		return altCommandLine;
	}

	/**
	 * Declares fileService, which install fetches by name, and bundles the helper classes it
	 * calls; a failure to add a class is only logged.
	 */
	public void build(ProductBuilderSupport builderSupport) {
		builderSupport.putRequiredService("fileService");
		try {
			builderSupport.putClass(StrTokenizer.class.getName());
			builderSupport.putClass(InstallUtils.class.getName());
			builderSupport.putClass(PatchUtils.class.getName());
			builderSupport.putClass(IOUtils.class.getName());
			builderSupport.putClass(LinkToProperties.class.getName());
		} catch (IOException e) {
			builderSupport.logEvent(this, "err", e);
		}
	}
}
