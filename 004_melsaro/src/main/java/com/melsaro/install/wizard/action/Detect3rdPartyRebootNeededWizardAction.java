/*
 * Marks the installation as needing a reboot when the Windows registry shows work left pending for
 * a restart. execute looks up the system utility and registry services through initServices and
 * stops quietly if either is missing. It then checks for a non-empty RunOnce key or a
 * PendingFileRenameOperations value. build declares those services and the InstallUtils class to
 * the builder so they can be resolved at runtime.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;
import com.melsaro.install.util.InstallUtils;

public class Detect3rdPartyRebootNeededWizardAction extends WizardAction {

	/**
	 * Passed as the root-key argument to both registry queries.
	 */
	final static int HKLM = 4;

	SystemUtilService sysservice = null;
	Win32RegistryService regserv = null;

        public void execute(WizardBeanEvent evt) {

                initServices();
                // A service stays null when its lookup failed and was logged; returning here
                // avoids a NullPointerException and leaves the reboot flag unchanged.
                if (sysservice == null || regserv == null) {
                        return;
                }

                try {

                        // Either condition alone sets the flag; the second query is skipped when
                        // RunOnce already has entries.
                        if (!regserv.isKeyEmpty(HKLM, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\RunOnce" ) ||
							regserv.valueExists(HKLM, "SYSTEM\\CurrentControlSet\\Control\\Session Manager",
                                            "PendingFileRenameOperations")) {
								sysservice.setRebootRequired(true);
								InstallUtils.logEvent(this, "DBG", "execute", "A reboot is needed.", null);
						}

                } catch (ServiceException se) {
                       // A failed query is only logged, so the reboot flag keeps its previous
                       // value.
                       InstallUtils.logEvent(this, "ERR", "execute", se.getMessage(), se);
                }


        }

        private void initServices() {
                try {
                        // Both services are fetched again on every execute; if this lookup throws,
                        // the registry lookup below is not attempted.
                        sysservice = (SystemUtilService)getService("systemUtilService");
                        regserv = (Win32RegistryService)getService("win32RegistryService");

                } catch (ServiceException se) {
                       InstallUtils.logEvent(this, "ERR", "initServices", se.getMessage(), se);
                }               
        }

        /**
         * Method declared by com.installshield.wizard.WizardBean.  Puts the
         * required services and classes into the builder support so they are
         * accessible at runtime.
         *
         * @param support com.installshield.wizard.WizardBuilderSupport
         */
        public void build(WizardBuilderSupport support) {
                super.build(support);
                support.putRequiredService("win32RegistryService");
                support.putRequiredService("productService");
                support.putRequiredService("systemUtilService");
                try {
                        support.putClass(InstallUtils.class.getName());

                } catch (Exception e) {
                        logEvent(this, "err", e);
                }
        }
}
