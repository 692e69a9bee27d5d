package com.melsaro.install.wizard.panel;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

public class SelectIISWebSitePanelConsoleImpl extends DefaultConsoleWizardPanelImpl {


	protected void consoleInteraction(TTYDisplay ttyDisplay) {
		super.consoleInteraction(ttyDisplay);

		getPan().setupWebSiteList();
		String[] cansStrings = getPan().getWebsitelist();

		ttyDisplay.setBaseIndent(3);

		int iCan = 0;
		while ( iCan < cansStrings.length  ) 
		{
			ttyDisplay.printLine("" + 
					(iCan + 1) + 
					" - " + cansStrings[iCan]
					);

			iCan++;
		}
		ttyDisplay.printLine();
		iCan = ttyDisplay.promptInt(
				resolveString ("$L(com.melsaro.install.strings, SelectIISWebSitePanel.console)"),
				1, 1, cansStrings.length);
			

		getPan().webSite = cansStrings[iCan - 1]; 
	}

	// Internal convenience method for getting the panel bean.
	protected SelectIISWebSitePanel getPan() {
		return (SelectIISWebSitePanel) getPanel();
	}
}
