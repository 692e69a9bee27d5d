/*
 * Shows a busy message during uninstall, then runs the revertRunAfterBoot.bat batch from the bin
 * folder under installLocation if it exists. It then deletes that batch and runAfterBoot.bat if
 * they are present. Any exception is logged as an error and not rethrown.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.swing.SwingWizardUI;
import com.melsaro.install.RuntimeLib;
import com.melsaro.install.util.InstallUtils;

/**
 * This class is used to run batches before uninstallation.
 */
public class RunBatchesBeforeUninstall extends WizardAction {

	/**
	 * This method is executed once the wizard action is started.
	 */
	public void execute(WizardBeanEvent event) {
		String batchCommand;
		// set busy progress with text
		WizardUI ui = getWizard().getUI();
		// The busy text is only set for the AWT, console and Swing UIs; any other UI type gets no
		// busy message.
		if (ui instanceof AWTWizardUI|| ui instanceof ConsoleWizardUI || ui instanceof SwingWizardUI) {
			getWizard().getUI().setBusy(resolveString("$L(com.melsaro.install.strings, GENERAL_BUSY_UNINSTALL)"));
		}
		
		String installLocation = resolveString("$P(installLocation)");
		try {
			FileService fileService = (FileService) getService("fileService");
			// if the revert batch exists, run it
			if (fileService.fileExists(installLocation + "/bin/revertRunAfterBoot.bat")) {
				batchCommand = installLocation + "/bin/revertRunAfterBoot.bat";

				InstallUtils.logEvent(this, "DBG", "execute", "Executing batch file: " + batchCommand, null);
				// The revert batch must run before the delete steps below, or it would be removed
				// before it could run.
				RuntimeLib.executeCommandLine(this, event, new String[] {batchCommand}, false, false);
			}
			// always delete batches
			if (fileService.fileExists(installLocation + "/bin/revertRunAfterBoot.bat")) {
				fileService.deleteFile(installLocation + "/bin/revertRunAfterBoot.bat");			
			}
			if (fileService.fileExists(installLocation + "/bin/runAfterBoot.bat")) {
				fileService.deleteFile(installLocation + "/bin/runAfterBoot.bat");			
			}
		} catch (Exception e) {
			// A failure from the file service or the command skips the rest of the try block,
			// including the deletes.
			InstallUtils.logEvent(this, "ERR", "execute", e.getMessage(),e);
		}
	}
	
}
