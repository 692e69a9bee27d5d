/*
 * Swing version of the web-site selection panel. initialize has the bean build its site list,
 * shows it in a scrolling single-selection JList under a label, preselects the first site and
 * copies it into the bean's webSite field. valueChanged then keeps that field in step with the
 * selection and restores the bean's value when the selection is cleared.
 */
package com.melsaro.install.wizard.panel;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//----------------------------------------------------------------------
// CLASS
//----------------------------------------------------------------------

public class SelectIISWebSitePanelSwingImpl extends DefaultSwingWizardPanelImpl implements ListSelectionListener {


	//----------------------------------------------------------------------
	// MEMBERS
	//----------------------------------------------------------------------

	private JLabel		label;
	private JLabel		listLabel;
	private JList		siteList;
	private JScrollPane		scrollList;

	//----------------------------------------------------------------------
	// METHODS
	//----------------------------------------------------------------------

	// Called during installer execution to initialize the implementation.
	public void initialize(WizardBeanEvent evt) {
		super.initialize(evt);

		JPanel pan = new JPanel();
        getContentPane().setLayout(new BorderLayout());
        // In the west region the grid keeps its preferred width instead of filling the content
        // pane.
        getContentPane().add(pan, BorderLayout.WEST);

        pan.setBorder(BorderFactory.createEtchedBorder());

		GridBagLayout	layout = new GridBagLayout();
		GridBagConstraints	constraints = new GridBagConstraints();
          
		pan.setLayout(layout);
    	
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(1,3,1,3);
		constraints.weightx = 1;

        getPan().setupWebSiteList();

        // blank label widens the panel, wider on Windows
        boolean isWindows = System.getProperty("os.name").startsWith("Windows");
        String blank = "                                                                     ";
        if (isWindows)
        {
        	blank = "                                                                                                                        ";
        }
        
        label = new JLabel(
				blank
		);
		listLabel = new JLabel(resolveString(getPan().getListlabel()));
		// The list is built from the bean's array as it stands after setupWebSiteList.
		siteList = new JList(getPan().getWebsitelist());
		siteList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The first site is selected before the listener is added, so this selection never reaches
		// valueChanged, and the next line sets the bean by hand.
		siteList.setSelectedIndex(0);
		getPan().webSite = siteList.getSelectedValue().toString() ; 

		// Only the scroll pane goes into the grid; the JList is its view.
		scrollList = new JScrollPane(siteList);
		siteList.addListSelectionListener(this);

		constraints.gridy = 0;
		layout.setConstraints(label,constraints);
		pan.add(label);
		constraints.gridy = 1;
		layout.setConstraints(listLabel,constraints);
		pan.add(listLabel);
		constraints.gridy = 2;
		layout.setConstraints(scrollList,constraints);
		pan.add(scrollList);
	}

	// Internal convenience method for getting the panel bean.
	protected SelectIISWebSitePanel getPan() {
		return (SelectIISWebSitePanel) getPanel();
	}

    //Listen for a list selection
    public void valueChanged(ListSelectionEvent e) {
    	Object	obj;
    	
    	obj = siteList.getSelectedValue();
        // A null value means nothing is selected, for instance after the selection is cleared.
        // Selecting the bean's current website again keeps a site selected, and the false argument
        // leaves the scroll position alone.
        if (obj != null)
        {
			getPan().webSite = obj.toString();
        }
        else {
            siteList.setSelectedValue(getPan().webSite, false);
        }
    }
}
