/*
 * Empties the install location in two passes. First it deletes each top-level subdirectory except
 * _jvm, _uninst and those named in excludeDirectories, and then it deletes every top-level file.
 * execute shows a busy message on the AWT, console or Swing UI and passes the file service to
 * deleteAll. When a directory can only go later, the wizard is set to reboot on exit; on Windows a
 * failed deletion also queues an rmdir command for the next startup. Failures are logged per
 * entry, so the remaining entries are still processed.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;
import com.installshield.wizard.swing.SwingWizardUI;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.SystemService;

import java.io.IOException;

/** Remove the installation location folder contents, except the _jvm, _uninst
    and excluded directories.
 */
public class DeleteAllWizardAction extends WizardAction {

	/**
	 * Compared ignoring case against subdirectory names only; files are never excluded.
	 */
	private String[] excludeDirectories = new String[0];

	public void execute(WizardBeanEvent evt) {
		Object context = null;

		WizardUI ui = this.getWizard().getUI();

		// Other UI types get no busy message, but deletion still runs.
		if ((ui instanceof AWTWizardUI) ||
			(ui instanceof ConsoleWizardUI) ||
			(ui instanceof SwingWizardUI)) {
				this.getWizard().getUI().setBusy(resolveString("$L(com.melsaro.install.strings, GENERAL_BUSY_COMPLETE_UNINSTALL)"));
		}

		try
		{
			// A failed fileService lookup is logged and nothing is deleted.
			deleteAll((FileService) getService("fileService"));
		}
		catch(ServiceException e)
		{
			InstallUtils.logEvent(this,"ERR","execute",e.getMessage(),e);
		}

	}

	private void deleteAll(FileService fileService)
	{
		String[] files;
		String targetDirectory = resolveString("$P(installLocation)");
		String separator = System.getProperty("file.separator");
		boolean skipDir = false;
		try {
			// 1 lists directories only
			files = fileService.getDirectoryList(targetDirectory, 1);
			for (int counter = 0 , len = files.length ; counter < len ; counter++)
			{

				// _jvm and _uninst are compared with case, unlike the exclude list.
				if (!files[counter].equals("_jvm") &&
					!files[counter].equals("_uninst"))
				{
					for(int x=0 ; x < getExcludeDirectories().length ; x++)
					{
						if(files[counter].equalsIgnoreCase(getExcludeDirectories()[x]))
						{
							InstallUtils.logEvent(this, "DBG","deleteAll","Directory "+getExcludeDirectories()[x]+" skipped",null);
							skipDir = true;
						}
					}
					if(!skipDir)
					{
						try
						{
							// A return of 0 is logged as deleted now; any other value is logged as
							// pending until reboot.
							int retval = fileService.deleteDirectory(targetDirectory + separator + files[counter], false, true);
							InstallUtils.logEvent(this, "DBG","deleteAll","Directory "+targetDirectory + separator +files[counter]+
									(retval==0?" deleted successfully.":" is pending deletion after reboot."),null);
							// Only the value 1 turns on reboot on exit; other non-zero values are
							// just logged.
							if(retval == 1)
							{
								SystemUtilService systemUtilService = (SystemUtilService) getService("systemUtilService");
								InstallUtils.logEvent(this, "FLW", "deleteAll", "Setting Reboot On Exit to true. Computer should reboot after wizard completes in order to delete "+ files[counter], null);
								systemUtilService.setRebootOnExit(true);
							}

						}
						catch (Exception e)
						{
							InstallUtils.logEvent(this, "ERR","deleteAll", e.getMessage(), e);
							// On Windows the directory is scheduled for a recursive, quiet rmdir
							// at the next startup, and a reboot is requested. On other systems it
							// is left in place.
							if(SystemService.isWindows())
							{
								try
								{
									SystemUtilService systemUtilService = (SystemUtilService) getService("systemUtilService");
									// E.g. directory logs under C:\App gives cmd.exe /c rmdir /s/q
									// "C:\App\logs"; the quotes keep paths with spaces together.
									String rebootCommand = "cmd.exe /c rmdir /s/q \""+targetDirectory + separator + files[counter]+"\"";
									InstallUtils.logEvent(this, "WRN", "deleteAll", "Exception during deletion of "+ files[counter]+
											". Adding "+rebootCommand+" to RunOnce. Setting Reboot On Exit to true.", null);
									systemUtilService.setRebootOnExit(true);
									systemUtilService.addSystemStartupCommand(rebootCommand);
								}
								catch (Exception ex)
								{
									InstallUtils.logEvent(this, "ERR","deleteAll", ex.getMessage(), ex);
								}
							}
						}

					}
					// Reset for every listed directory so one excluded name does not cause later
					// ones to be skipped.
					skipDir = false;
				}
			}

			// 0 lists files only
			files = fileService.getDirectoryList(targetDirectory, 0);
			for (int counter = 0 , len = files.length ; counter < len ; counter++)
			{
				try
				{
					// Unlike the directory pass, a pending file deletion does not request a reboot
					// here.
					int retval = fileService.deleteFile(targetDirectory + separator + files[counter]);
					InstallUtils.logEvent(this, "DBG","deleteAll","File "+targetDirectory + separator +files[counter]+
							(retval==0?" deleted successfully.":" is pending deletion after reboot."),null);
				}
				catch (ServiceException e)
				{
					InstallUtils.logEvent(this, "ERR","deleteAll", e.getMessage(), e);
				}
			}
		}
		catch (Exception e)
		{
			// A failed listing ends the pass here; if the directory listing fails, the top-level
			// files are not deleted either.
			InstallUtils.logEvent(this, "ERR","deleteAll", e.getMessage(), e);
		}
	}

	public void setExcludeDirectories(String[] excludeDirectories)
	{
		this.excludeDirectories = excludeDirectories;
	}

	public String[] getExcludeDirectories()
	{
		return this.excludeDirectories;
	}


	public void build(WizardBuilderSupport support)
	{
		// Declares the two services that execute and deleteAll look up, then packages the helper
		// classes they call.
		support.putRequiredService("fileService");
		support.putRequiredService("systemUtilService");
		try
		{
			support.putClass(InstallUtils.class.getName());
			support.putClass(SystemService.class.getName());
		}
		catch(IOException e)
		{
			support.logEvent(this, "err", e);
		}
	}
}
