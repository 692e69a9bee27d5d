/*
 * Console version of the web-site selection panel: it has the bean build the site list, prints
 * each site numbered from 1, reads a number and stores the matching site in the bean's webSite
 * field.
 */
package com.melsaro.install.wizard.panel;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

public class SelectIISWebSitePanelConsoleImpl extends DefaultConsoleWizardPanelImpl {


	protected void consoleInteraction(TTYDisplay ttyDisplay) {
		super.consoleInteraction(ttyDisplay);

		getPan().setupWebSiteList();
		String[] siteNames = getPan().getWebsitelist();

		ttyDisplay.setBaseIndent(3);

		int iCan = 0;
		while ( iCan < siteNames.length  ) 
		{
			ttyDisplay.printLine("" + 
					(iCan + 1) + 
					" - " + siteNames[iCan]
					);

			iCan++;
		}
		ttyDisplay.printLine();
		iCan = ttyDisplay.promptInt(
				resolveString ("$L(com.melsaro.install.strings, SelectIISWebSitePanel.console)"),
				1, 1, siteNames.length);
			

		// The shown numbers are 1-based, so entering 3 selects siteNames[2].
		getPan().webSite = siteNames[iCan - 1]; 
	}

	// Internal convenience method for getting the panel bean.
	protected SelectIISWebSitePanel getPan() {
		return (SelectIISWebSitePanel) getPanel();
	}
}
