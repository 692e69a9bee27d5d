package com.melsaro.install;

import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.swing.SwingWizardUI;
import com.melsaro.install.util.InstallUtils;

import java.io.IOException;
import java.util.StringTokenizer;

/**
**
** CopyFilesWizardAction - class is used to copy files (or directories).
** All files/dirs to copy are listed in cp_files.tmp file in the temp folder,
** where each line contains 2 tokens separated with comma. The first one is
** fullpath of the source file/dir, the second one contains fullpath of destination.
**/
public class CopyFilesWizardAction extends WizardAction {
	public void execute(WizardBeanEvent event){

		/** Show wait screen **/
		WizardUI ui = getWizard().getUI();
		if ((ui instanceof AWTWizardUI) || (ui instanceof ConsoleWizardUI) ||
    	  (ui instanceof SwingWizardUI)) {
			getWizard().getUI().setBusy(resolveString(
		      "$L(com.melsaro.install.strings, CopyFilesWizardAction.busy)"));
		}

		/** Obtain temp directory location **/
		String fileSep = System.getProperty("file.separator");
		String csfPath = FileUtils.getTempDir();
		if (csfPath.endsWith(fileSep)){
			csfPath = csfPath.substring(0, csfPath.length()-1);
		}
		csfPath += fileSep + "cp_files.tmp";
		try{
			FileService fileService = (FileService)getService(
				"fileService");
			/** Make sure it exists **/
			if (fileService.fileExists(csfPath) && !InstallUtils.isOwnTempFile(fileService, csfPath)){
				InstallUtils.logEvent(this, "ERR", "execute", "File " + csfPath +
					" belongs to another user; it is not used.");
			}
			else if (fileService.fileExists(csfPath)){
				String[] fList = fileService.readAsciiFile(csfPath);
				StringTokenizer st = null;
				/** Loop every record in it **/
				for (int i=0;i<fList.length;i++){
					try{
						st = new StringTokenizer(fList[i],",");
						/** Copy files/directories one by one **/
						String src = st.nextToken();
						String dst = st.nextToken();
						/** Check if it is a file or directory **/
						if (fileService.isDirectory(src)){
							fileService.copyDirectory(
								src,	// Source directory
								dst,  // Destination directory
								true, // Overwrite
								true  // Merge
							);
						}
						else{
							fileService.copyFile(
								src,	// Source fullpath
								dst,	// Destination fullpath
								true	// Overwrite
							);
						}
					}
					catch(Exception ex){
						InstallUtils.logEvent(this, "ERR", "execute",
                        ex.getMessage(), ex);
					}
				}
				fileService.deleteFile(csfPath);
			}
			else{
				InstallUtils.logEvent(this, "DBG", "execute", "File " + csfPath +
					" does not exist.");
			}
		}
		catch(ServiceException e){
			InstallUtils.logEvent(this, "ERR", "execute", e.getMessage(), e);
		}
	}
	/**
	* build - Implementation of the "build" method.
	* This method is called when the installer is built.
	* Registers the required file service and the helper classes.
	* @param support <code>WizardBuilderSupport</code>, which provides (to the
	* bean) generation support.
	*/
	public void build( WizardBuilderSupport support ) {
		support.putRequiredService( "fileService" );
		try{
			support.putClass(RuntimeLib.class.getName());
			support.putClass(InstallUtils.class.getName());
		} catch(IOException e) { support.logEvent(this,"err",e); }
	}
}
