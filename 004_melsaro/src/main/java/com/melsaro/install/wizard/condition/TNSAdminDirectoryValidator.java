/*
 * Accepts the directory typed into a field only when the file service finds tnsnames.ora directly
 * inside it; otherwise it shows a localized not-found error and returns false.
 */
package com.melsaro.install.wizard.condition;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.UserInputFieldValidator;

public class TNSAdminDirectoryValidator
    extends com.installshield.wizardx.panels.UserInputFieldValidator {
    public TNSAdminDirectoryValidator() {
    }

    public boolean validate() {
        try {
            FileService fileService =
                (FileService) getPanel().getServices().getService("fileService");
            final String fileSep = System.getProperty("file.separator");
            // The raw field value is joined with the platform separator, so /u01/admin becomes
            // /u01/admin/tnsnames.ora.
            String path = getField().getValue() + fileSep + "tnsnames.ora";

            if (fileService.fileExists(path))
                return true;


            getPanel().getWizard().getUI()
                .displayUserMessage( resolveString("$L(com.melsaro.install.strings, ERROR)"),
                                     resolveString(
            				   "$L(com.melsaro.install.strings, " +
            				   "TopazTNSAdmin.notFoundError)"),
            			     4
				   );
        }
        catch (ServiceException exception) {
            // A service failure is logged without any message to the user, and validation fails.
            logEvent(this, "err", exception);
        }
        return false;
    }
}
