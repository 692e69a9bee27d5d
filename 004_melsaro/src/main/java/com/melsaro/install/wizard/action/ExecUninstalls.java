/*
 * Rolls back patches by running their uninstallers from the highest patch number down to the patch
 * number PatchUtils reports for this feature. execute takes a key value from the $P(key) property
 * and asks PatchUtils for the existing patch number. It then counts the subdirectories under
 * Patches and, for each number above the existing one, silently runs that directory's _uninst
 * program through CustomProcessExec. isUninstallDirectory decides from a directory's files whether
 * it holds an uninstaller. On a patch install that is not the last one installed, nothing is run.
 */
package com.melsaro.install.wizard.action;

import com.installshield.util.ProcessExecException;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.melsaro.install.util.CustomProcessExec;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.PatchUtils;
import com.melsaro.install.util.SystemService;

import java.io.File;
import java.io.IOException;

public class ExecUninstalls extends WizardAction {

        public void execute(WizardBeanEvent evt) {
                try {

                        Win32RegistryService regserv = null;

                        // The registry service is looked up only on Windows; on other platforms
                        // null is passed to PatchUtils.
                        if (SystemService.isWindows()) regserv = (Win32RegistryService)getService("win32RegistryService");

                        // get the currently installed patch# associated with this feature
                        String keyvaltxt = resolveString("$P(key)");
                        // Takes the text between the first '=' and the first ':' and trims it, so
                        // a resolved value such as "id = 42 : x" gives "42". Without a ':' the
                        // substring call throws, the outer catch logs it, and nothing is
                        // uninstalled.
                        String keyval = keyvaltxt.substring(keyvaltxt.indexOf("=")+1, keyvaltxt.indexOf(":")).trim();

                        // nothing to do for a patch install that is not the last one installed
                        if (PatchUtils.isPatchInstall(this) && !PatchUtils.isPatchInstalledLast(regserv, resolveString("$P(name)"), keyval, resolveString("$P(installLocation)"))) {
                                InstallUtils.logEvent(this, "ERR", "execute", "This patch is the latest installed patch.", null);
                                return;
                        }

                        int pinstalledno = PatchUtils.getExistingPatchNumber(regserv, resolveString("$P(name)"), keyval, resolveString("$P(installLocation)"));
                        InstallUtils.logEvent(this, "DBG", "execute", "Patch Number = " + pinstalledno, null);
                       
                        // Stays 0 if the directory listing below fails, so the loop then runs no
                        // iterations whenever the existing patch number is 0 or more.
                        int numOfPatches = 0;
                        
                        String patchDirPath = resolveString("$P(installLocation)") + File.separator + "Patches";
                       
                        // Without a Patches directory there is nothing to count or uninstall, so
                        // execute stops here.
                        if (!(new File(patchDirPath)).exists()) {
                        	InstallUtils.logEvent(this, "ERR", "execute", "Patches directory not found.", null);
                        	return;
                        	}
                       
                        // count the number of dirs. That will be the current patch#
                        try {
                                // list type 1: directories
                                numOfPatches = ((FileService)getService("fileService")).getDirectoryList(patchDirPath, 1).length;
                                InstallUtils.logEvent(this, "DBG", "execute", "numOfPatches = " + numOfPatches, null);

                        } catch (ServiceException se) {
                                InstallUtils.logEvent(this, "ERR", "execute", se.getMessage(), se);
                        }
                        
                        // createNewFile leaves an existing file untouched. Any failure to create
                        // it is logged, and the uninstall loop still runs.
                        File file = new File("c:/uninstalls.bat");
                        try {
							file.createNewFile();
                        } catch (Exception e) {
                        	 InstallUtils.logEvent(this, "ERR", "execute", e.getMessage(), e);                        	
                        }


                        // go through the patch uninstallers in reverse order, until we reach the patch we should be at
                        for (int q = numOfPatches; q > pinstalledno; q--) {

                                // q runs from numOfPatches down to pinstalledno+1. With 5 patch
                                // directories and an existing number of 3, uninstall #5 runs, then
                                // #4, and patches 1 to 3 are not touched.
                                InstallUtils.logEvent(this, "FLW", "execute", "Executing uninstall #" + q, null);
                                
                                // Patch directories are named by their number, so the uninstaller
                                // for patch q is looked for under Patches/q/_uninst.
                                String patchUninstallDirPath = resolveString("$P(installLocation)") + File.separator + "Patches" + File.separator + q + File.separator + "_uninst";
                                
                                String patchUninstallPath;

                                // A numbered directory that lacks either uninstall.dat or
                                // uninstall.jar is skipped, leaving only the debug log entry.
                                if (isUninstallDirectory(patchUninstallDirPath)) {
                                                // Windows uses uninstall.exe; other platforms use a
                                                // file named uninstall in the same directory.
                                                if (SystemService.isWindows()) {
                                                        patchUninstallPath = patchUninstallDirPath + File.separator + "uninstall.exe";
                                                        InstallUtils.logEvent(this, "FLW", "execute", "Executing " + patchUninstallDirPath+File.separator+"uninstall.exe -silent", null);
                                                } else {
                                                        patchUninstallPath = patchUninstallDirPath + File.separator + "uninstall";
                                                        InstallUtils.logEvent(this, "FLW", "execute", "Executing " + patchUninstallDirPath+File.separator+"uninstall -silent", null);
                                                }
                               
                                String[] args = {"-silent"};

                                // The process runs with the _uninst directory as its working
                                // directory and -silent as its only argument.
                                CustomProcessExec ce = new CustomProcessExec(patchUninstallPath, args, patchUninstallDirPath);
                                try {
                                    ce.executeProcess();
                                    InstallUtils.logEvent(this, "FLW", "execute", "patch uninstaller process exit code: " + ce.getExitCode(), null);
                                       
                                } catch (ProcessExecException pee) {
                                    // A failed uninstaller is logged, and the loop goes on to the
                                    // next lower patch number.
                                    InstallUtils.logEvent(this, "ERR", "execute", pee.getMessage(), pee);
                                }


                               } // end if (we have a patch uninstaller)
                       
                        } //end loop
                

                } catch (Exception ee) {
                        // Any other exception ends the whole run after logging, so no remaining
                        // uninstallers are attempted. This includes the substring failure above or
                        // a failed service lookup.
                        InstallUtils.logEvent(this, "ERR", "execute", ee.getMessage(), ee);
                }

        }

        /**
         * Returns true only when the file listing of fpath contains both uninstall.dat and
         * uninstall.jar. A null listing or a ServiceException gives false.
         */
        private boolean isUninstallDirectory(String fpath) {

                try {

                        InstallUtils.logEvent(this, "DBG", "isUninstallDirectory", "Checking " + fpath, null);

                        // list type 0: files
                        String[] dirlist = ((FileService)getService("fileService")).getDirectoryList(fpath, 0);

                        if (dirlist != null) {

                                for (int q = 0; q < dirlist.length; q++) {
                                        if (dirlist[q].equals("uninstall.dat")) {
                                                // The inner loop scans the whole list again, so the
                                                // two names may appear at any positions.
                                                for (int w = 0; w < dirlist.length; w++) {
                                                        if (dirlist[w].equals("uninstall.jar")) {
                                                                InstallUtils.logEvent(this, "DBG", "isUninstallDirectory", "Returning true", null);
                                                                return true;
                                                        } //end if
                                                } //end for
                                        } // end if
                                } //end for

                        } //end if

                } catch (ServiceException se) {
                        InstallUtils.logEvent(this, "ERR", "isUninstallDirectory", se.getMessage(), se);
                }

            InstallUtils.logEvent(this, "DBG", "isUninstallDirectory", "Returning false", null);
            return false;
        }

        /**
         * Method declared by com.installshield.wizard.WizardBean.  Puts the
         * needed classes into the builder support so they are accessible
         * at runtime.
         *
         * @param support com.installshield.wizard.WizardBuilderSupport
         */
        public void build(WizardBuilderSupport support) {
                try {
                        // After the superclass build, the helper classes that execute uses are
                        // added, including three nested CustomProcessExec classes. An IOException
                        // from putClass is caught, and nothing is logged for it.
                        super.build(support);
                        support.putClass(PatchUtils.class.getName());
                        support.putClass(SystemService.class.getName());
                        support.putClass(InstallUtils.class.getName());
                    	support.putClass(CustomProcessExec.class.getName());
                    	support.putClass(CustomProcessExec.ProcessStatus.class.getName());
                    	support.putClass(CustomProcessExec.ProcessOutputThread.class.getName());
                    	support.putClass(CustomProcessExec.DefaultProcessOutputHandler.class.getName());

                        
                } catch (IOException ioe) {
                }
        }

}
