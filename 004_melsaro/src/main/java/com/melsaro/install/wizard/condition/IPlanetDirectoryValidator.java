/*
 * Checks the directory typed into a user-input field: after resolving variables in it, it is
 * accepted only when the file service finds server.xml, obj.conf and magnus.conf directly inside
 * it. An empty value and a directory missing any of the three both show a localized error and
 * return false; on Windows the missing-file message uses the NT variant of the string.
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
 * This Class Validates the IPlanet Install directory.  It is not valid
 * If the file server.xml, magnus.conf, or obj.conf don't exist.
 *
**/

public class IPlanetDirectoryValidator extends com.installshield.wizardx.panels.UserInputFieldValidator{

  public boolean validate() {

    FileService fileService;

    String filesep = System.getProperty("file.separator");
    String val = getField().getValue();

    // Resolve any variables in the field value explicitly.

    val = resolveString(val);

    try{

      fileService =
               (FileService)getPanel().getServices().getService("fileService");

      if( val.length() > 0 )
      {

        // All three must exist; with value /opt/iws and separator /, the checks are
        // /opt/iws/server.xml, /opt/iws/obj.conf and /opt/iws/magnus.conf.
        if( fileService.fileExists(val + filesep + "server.xml") && 
	    fileService.fileExists(val + filesep + "obj.conf")   &&
	    fileService.fileExists(val + filesep + "magnus.conf") )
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
			                 "IPlanetDirectoryValidator.invalidNTPathError)"):
			   resolveString("$L(com.melsaro.install.strings, " +
			                 "IPlanetDirectoryValidator.invalidPathError)"),
			 4
			);

        }

      }
      else
      {

        getUserInterface()
              .displayUserMessage(
	                 resolveString("$L(com.melsaro.install.strings, ERROR)"),
			 resolveString("$L(com.melsaro.install.strings, " +
			 		"IPlanetDirectoryValidator.emptyError)"),
			 4
			 );

      }

    }
    catch(ServiceException se)
    {
      // A failed service lookup or file check is logged, no message is shown, and the method falls
      // through to return false.
      InstallUtils.logEvent(this,
                              "ERR",
                              "validate",
                              se.getMessage(),
                              se);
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
