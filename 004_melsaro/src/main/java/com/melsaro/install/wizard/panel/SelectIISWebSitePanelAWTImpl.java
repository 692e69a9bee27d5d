/*
 * AWT version of the web-site selection panel. initialize asks the bean to build its site list,
 * fills a single-selection list with it, preselects the first entry and copies that entry into the
 * bean's webSite field. itemStateChanged then keeps that field equal to the current selection.
 */
package com.melsaro.install.wizard.panel;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.DefaultAWTWizardPanelImpl;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

//----------------------------------------------------------------------
// CLASS
//----------------------------------------------------------------------

public class SelectIISWebSitePanelAWTImpl extends DefaultAWTWizardPanelImpl implements ItemListener	{


	//----------------------------------------------------------------------
	// MEMBERS
	//----------------------------------------------------------------------

	private Label		label;
	private Label		listLabel;
	private List		siteList;

	//----------------------------------------------------------------------
	// METHODS
	//----------------------------------------------------------------------

	// Called during installer execution to initialize the implementation.
	public void initialize(WizardBeanEvent evt) {
		super.initialize(evt);

		Panel pan = new Panel();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pan, BorderLayout.WEST);

		GridBagLayout	layout = new GridBagLayout();
		GridBagConstraints	constraints = new GridBagConstraints();
          
		pan.setLayout(layout);
    	
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(1,3,1,3);
		constraints.weightx = 1;

        // setupWebSiteList runs the external listing and may exit the wizard on failure before any
        // widget is built.
        getPan().setupWebSiteList();
        String[] siteNames = getPan().getWebsitelist();
        
        // blank label widens the panel
        label = new Label(
				"                                                                                                                        "
			);
		listLabel = new Label(resolveString(getPan().getListlabel()));
		// The list shows nine rows at a time.
		siteList = new List(9);
		siteList.setMultipleMode(false);
		for (int idx  = 0; idx < siteNames.length; idx++) {
			siteList.add(siteNames[idx]);
		}
		// Preselecting index 0 gives the bean a website even if the user never changes the
		// selection.
		siteList.select(0);
		getPan().webSite = siteList.getSelectedItem().toString() ; 
		siteList.addItemListener(this);

		// All three components share column 0 and stack in rows 0, 1 and 2.
		constraints.gridy = 0;
		layout.setConstraints(label,constraints);
		pan.add(label);
		constraints.gridy = 1;
		layout.setConstraints(listLabel,constraints);
		pan.add(listLabel);
		constraints.gridy = 2;
		layout.setConstraints(siteList,constraints);
		pan.add(siteList);

	}

	// Internal convenience method for getting the panel bean.
	protected SelectIISWebSitePanel getPan() {
		return (SelectIISWebSitePanel) getPanel();
	}

    //Listen for a list selection
    public void itemStateChanged(ItemEvent e) {
        {
			// This writes the protected field directly, which works because this class is in the
			// bean's package; setWebsite is not used.
			getPan().webSite = siteList.getSelectedItem().toString();
        }
    }
    
}
