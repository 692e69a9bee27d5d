/*
 * Decides whether to show the panel for browsing to the TNS admin directory: it is shown only when
 * no tnsnames.ora is found in either of two admin folders under the Oracle directory taken from
 * the oradirectory bean.
 */
package com.melsaro.install.wizard.condition;

import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

public class ShowTNSAdminBrowsePanelCondition
    extends com.installshield.wizard.WizardBeanCondition {
    public ShowTNSAdminBrowsePanelCondition() {
    }

    public String defaultName() {
        return "ShowTNSAdminBrowsePanelCondition";
    }

    public String describe() {
        return "Show TNS Admin Browse Panel";
    }

    protected boolean evaluateTrueCondition() {
        String oraHome = getWizardBean().getWizard().getServices().resolveString("$W(oradirectory.directory)");

        try {
            FileService fileService =
                (FileService) getWizardBean().getWizard().getServices().getService("fileService");
            final String sep = System.getProperty("file.separator");

            // For an Oracle directory /u01/oracle this checks
            // /u01/oracle/network/admin/tnsnames.ora first, then the net80/admin path below.
            String path = oraHome + sep + "network" + sep + "admin" + sep + "tnsnames.ora";

            if (fileService.fileExists(path))
                return false;

            path = oraHome + sep + "net80" + sep + "admin" + sep + "tnsnames.ora";

            if (fileService.fileExists(path))
                return false;
        }
        catch (ServiceException exception) {
            // After a service failure the method falls through to true, so the panel is shown.
            logEvent(this, "err", exception);
        }

        return true;
    }
}
