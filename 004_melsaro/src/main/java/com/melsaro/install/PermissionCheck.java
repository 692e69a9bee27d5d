package com.melsaro.install;

import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.security.SecurityService;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.SystemService;

import java.io.IOException;

public class PermissionCheck extends WizardBeanCondition {

  /** 
   * Return the name of the condition.
   */
  public String defaultName() { return "PermissionCheck"; }
  
  /** 
   * Return the description of the condition.
   */
  public String describe() { return "Verify that current user is admin"; }
  
  /**
   * Function which controls a success or failure of the condition.
   */
  protected boolean evaluateTrueCondition()
  {
    boolean admin = false;
    SecurityService securityService = null;
    
    try
    {
      securityService = (SecurityService)
        getWizardBean().getWizard().getServices().
        getService( "securityService" );
      
      admin = securityService.isCurrentUserAdmin();
    }
    catch( ServiceException e )
    {
      InstallUtils.logEvent( this, "ERR", "evaluateTrueCondition", e.getMessage(), e );
    }
    
    if( !admin )
    {
      if( !SystemService.isSilentInstall( getWizardBean() ) )
      {
        getWizardBean().getWizard().getUI().displayUserMessage(
          getWizardBean().getServices().resolveString( "$L(com.melsaro.install.strings, ERROR)" ),
          SystemService.isWindows() ? getWizardBean().getServices().resolveString( "$L(com.melsaro.install.strings, PermissionCheck.notNTAdmin)" ) :
                                   getWizardBean().getServices().resolveString( "$L(com.melsaro.install.strings, PermissionCheck.notAdmin)" ),
          4 );
      }
      else
      {
        InstallUtils.logEvent( this, "ERR", "evaluateTrueCondition", "User must have admin/root permissions. Wizard will abort." );
      }
    }
    return admin;
  }
  
  /*
   * This method is called once by the builder when the install is built to
   * gather required classes and services.
   */
  public void build( WizardBuilderSupport builder )
  {
    // Add the security service used to check admin rights.
    builder.putRequiredService("securityService");
    
    //
    // Add Classes that are needed
    //
    try
    {
      builder.putClass( (systemServiceClass != null ? systemServiceClass : (systemServiceClass = classForName("com.melsaro.install.util.SystemService"))).getName());
      builder.putClass( (installUtilsClass != null ? installUtilsClass : (installUtilsClass = classForName("com.melsaro.install.util.InstallUtils"))).getName());
    }
    catch(IOException e)
    {
      logEvent(this, "err", e);
    }
  }
  static Class systemServiceClass;
  static Class installUtilsClass;
  static Class classForName(String s)
  {
    try {
        return Class.forName(s);
    }
    catch(ClassNotFoundException ex) {
        throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
