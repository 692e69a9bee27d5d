/*
 * Reports whether the current install is a patch. It is true when the patch property is "true" or
 * the build property patch is "1", and false otherwise.
 */
package com.melsaro.install;

import com.installshield.wizard.WizardBeanCondition;

public class PatchCondition extends WizardBeanCondition {
  public PatchCondition() {
  }

  public String describe() {
    return new String("Returns true if this is a patch.");
  }

  public String defaultName() {
    return new String("IsPatch");
  }

  protected boolean evaluateTrueCondition() {
    String isPatch = getWizardBean().getServices().resolveString("$P(patch)");
    
    // First check the patch property.
    if (isPatch.equals("true")) {    
      return true;
    }
    // Then check the build properties.
    else if ( getWizardBean().getServices().resolveString("$W(micBuildProperties.patch)").equals("1")) {
      return true;
    }
    
    return false;
  }

}
