/*
 * Prompts on a text console for the three values in order, offering each current value as the
 * default and storing each answer through the panel's setters.
 */
package com.melsaro.install.wizard.panel;

public
class
ThreeEditsPanelConsoleImpl
extends
  com.installshield.wizard.console.DefaultConsoleWizardPanelImpl
{
  
  protected
    void
  consoleInteraction(
    final
      com.installshield.util.TTYDisplay ttydisplay
  )
  {
  
    super.consoleInteraction(ttydisplay);
    ThreeEditsPanel panel = 
      ((ThreeEditsPanel)this.getPanel())
    ;
    panel.setEdit1(
      ttydisplay.prompt(
        this.resolveString(panel.getLabel1Text()),
        panel.getEdit1()
      )
    );
    panel.setEdit2(
      ttydisplay.prompt(
        this.resolveString(panel.getLabel2Text()),
        panel.getEdit2()
      )
    );
    // textChanged runs before the third prompt, so it sees the third value as it was before this
    // interaction.
    panel.textChanged();
    panel.setEdit3(
      ttydisplay.prompt(
        this.resolveString(panel.getLabel3Text()),
        panel.getEdit3()
      )
    );
  }
  
}
