package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.system.SystemUtilService;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.SystemService;

import java.io.IOException;

/**
 * The class <code>AddRunOnceCommandsWizardAction</code> allows the addition of commands to the Windows RunOnce mechanism.
 * <br>
 * On non-Windows platforms the bean does nothing.
 */
public class AddRunOnceCommandsWizardAction extends WizardAction
{

  /* ----- Public methods ----- */

  /**
   * execute - The regular wizard execute methods.
   * @param wbe - The wizard bean event.
   */
  public void execute(WizardBeanEvent wbe)
  {
    if (SystemService.isWindows() == false)
    {
      return;
    }

    String des = "";
    try
    {
      SystemUtilService sus = (SystemUtilService) getService("systemUtilService");
      for (int i=0; i < commands.length; i++)
      {
        String cmd = resolveString(commands[i]);

        InstallUtils.logEvent(this, "DBG", "execute", "Adding command to RunOnce: " + cmd, null);

        sus.addSystemStartupCommand(cmd);
      }
      sus.setRebootRequired(true);
    }
    catch(Exception e)
    {

      InstallUtils.logEvent(this, "ERR", "execute", e.getMessage(), e);
    }
  }

  /* ----- Public get/set methods ----- */

  /**
   * setCommands - The commands property set method.
   * @param commands
   */
  public void setCommands(String[] commands)
  {
    this.commands = commands;
  }

  /**
   * getCommands - The commands property get method.
   * @return Returns the commands property value.
   */
  public String[] getCommands()
  {
    return this.commands;
  }

  /* ----- Public overridden methods ----- */

  /**
   * build - The regular build method of the bean.
   * @param wbs - The Wizard builder support.
   */
  public void build(WizardBuilderSupport wbs)
  {
    wbs.putRequiredService("systemUtilService");
    try {
       wbs.putClass(InstallUtils.class.getName());
       wbs.putClass(SystemService.class.getName());
    }
    catch (IOException ioe) {
       wbs.logEvent(this, "err", ioe);
    }
  }

  /* ----- Private members ----- */

  /**
   * The commands to be added to the Windows RunOnce mechanism.
   */
  private String[] commands = new String[0];

}
