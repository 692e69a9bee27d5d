package com.melsaro.install.wizard.panel;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.melsaro.install.util.SystemService;

/**
 * Console (command line) implementation of the SelectWebServer panel
 */
public class SelectWebServerPanelConsoleImpl extends
  DefaultConsoleWizardPanelImpl {

  // Setup and handle user input on the command line.
  protected void consoleInteraction(TTYDisplay ttyD) {
    super.consoleInteraction(ttyD);
    int i = 1;

    ttyD.setBaseIndent(3);
    getPan().checkIis(); // Check if IIS is installed locally.

    if (getPan().getIsiis()) // IIS option will be shown only if IIS is
      // installed.
      ttyD.printLine("" + i++ + " - "
        + resolveString(getPan().getIislabel()));

    ttyD.printLine("" + i++ + " - "
      + resolveString(getPan().getApachelabel()));

    if (!SystemService.isWindows()) {
      ttyD.printLine("" + i++ + " - "
        + resolveString(getPan().getIplanetlabel()));
    }

    ttyD.printLine();

    // the highest valid choice is the number of options listed
    switch (ttyD.promptInt(
      resolveString("$L(com.melsaro.install.strings, SelectWebServerPanel.console)"),
      1,
      1,
      i - 1)) {
      case 1 :
        getPan().webserver = getPan().getIsiis() ? "IIS" : "Apache";
        break;
      case 2 :
        getPan().webserver = getPan().getIsiis() ? "Apache" : "iPlanet";
        break;
      case 3 :
        getPan().webserver = "iPlanet";
        break;
      default :
        break;
    }
  }

  protected SelectWebServerPanel getPan() {
    return (SelectWebServerPanel) getPanel();
  }
}
