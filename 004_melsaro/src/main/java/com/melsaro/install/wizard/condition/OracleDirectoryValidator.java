/*
 * Validates an ORACLE_HOME field by resolving its variables and checking for the platform's client
 * library with the file service. An empty value, a missing library and a service failure all lead
 * to false; the first two also show a localized error, using the NT message variant on Windows.
 */
package com.melsaro.install.wizard.condition;

import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.UserInputFieldValidator;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.SystemService;

import java.io.IOException;

/**
 * This Class Validates the ORACLE_HOME location.  It is not valid
 * If the Oracle client library (oci.dll or libclntsh.so) doesn't exist
 *
**/

public class OracleDirectoryValidator extends com.installshield.wizardx.panels.UserInputFieldValidator{

  public boolean validate() {

    FileService fileService;

    String path = resolveString(getField().getValue());

    try {

      fileService = (FileService)getPanel().getServices().getService("fileService");

      // Emptiness is judged on the resolved text, after variables are expanded.
      if(path.length() > 0)
      {

        if( SystemService.isWindows()?
	    fileService.fileExists(path + "\\bin\\oci.dll"):
	    fileService.fileExists(path + "/lib/libclntsh.so") )
        {
          return true;
        }
        else
        {

          getUserInterface()
                  .displayUserMessage(
		     resolveString("$L(com.melsaro.install.strings, ERROR)"),
		     SystemService.isWindows()?
		       resolveString("$L(com.melsaro.install.strings, " +
		                     "OracleDirectoryValidator.invalidNTPathError)"):
		       resolveString("$L(com.melsaro.install.strings, " +
		                     "OracleDirectoryValidator.invalidPathError)"),
		     4);
        }
      }
      else
      {
          getUserInterface()
	          .displayUserMessage(
	             resolveString("$L(com.melsaro.install.strings, ERROR)"),
		     resolveString("$L(com.melsaro.install.strings, " +
		                   "OracleDirectoryValidator.emptyError)"),
		     4);
      }
   }
   catch(ServiceException se){
        // The error is only logged; no message reaches the user and validate returns false below.
        InstallUtils.logEvent(this, "ERR",
                      "validate", se.getMessage(), se);
   }

    return false;

  }
  
  public void build(WizardBuilderSupport builder)
  {
    super.build(builder);
    try {
      builder.putClass(UserInputFieldValidator.class.getName());
      builder.putClass(InstallUtils.class.getName());
      builder.putClass(SystemService.class.getName());
    } catch (IOException e) {
      logEvent(this, "err", e);
    }
  }

}
