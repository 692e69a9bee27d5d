/*
 * Shows an installer wizard panel with a license key, its license details and the host id, all
 * taken from the LicenseKeyInformationPanel bean. initialize has the bean prepare its current
 * license info, then builds the fields from it. propertyChanged copies later bean changes into the
 * fields, and key events copy the key text back to the bean.
 */
package com.melsaro.install.wizard.panel;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.DefaultAWTWizardPanelImpl;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Handles the AWT UI for displaying license information
 * and installing a license key.
 */

public class LicenseKeyInformationPanelAWTImpl
	extends DefaultAWTWizardPanelImpl
	implements KeyListener
{

	private Label labelKey, labelKeyInfo, labelHostId;
	private TextField licenseKey, hostId;
	private TextArea licenseInfo;

	/**
	 * Each of the three property names updates its own field. The fields exist only after
	 * initialize has run.
	 */
	public void propertyChanged(String propertyName) {
   		super.propertyChanged(propertyName);
   			if (propertyName.equals("licenseKey"))
   				licenseKey.setText(getPan().getLicenseKey());
   			if (propertyName.equals("hostId"))
   				hostId.setText(getPan().getHostId());
   			if (propertyName.equals("licenseInfo"))
   				licenseInfo.setText(getPan().getLicenseInfo());
	}	
	
	/**
	 * Initializes the visual fields on the panel.
	 */
	public void initialize(WizardBeanEvent evt)
	{
		super.initialize(evt);
		Panel inset = new Panel();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(inset, "West");
      	GridBagLayout gbl = new GridBagLayout();
  		GridBagConstraints gbc = new GridBagConstraints();
  		inset.setLayout(gbl);
  		// One constraints object is reused for every component, so fill, insets and weightx apply
  		// to all six; only gridx and gridy change.
  		gbc.fill = GridBagConstraints.BOTH;
   		gbc.insets = new Insets(2, 3, 2, 3);
   		gbc.weightx = 1.0;				
		
		// Runs before the getters below so the fields start with the bean's current license
		// values.
		getPan().setupCurrentLicenseInfo();

		labelKey = new Label(resolveString(getPan().getLicenseKeyLabel()));
        labelKeyInfo = new Label(resolveString(getPan().getLicenseInfoLabel()));
        labelHostId = new Label(resolveString(getPan().getHostIdLabel()));		
		licenseKey = new TextField(getPan().getLicenseKey(), 40);
		licenseInfo = new TextArea(getPan().getLicenseInfo(), 10, 40);
		licenseInfo.setEditable(false);
		hostId = new TextField(getPan().getHostId(), 40);
		hostId.setEditable(false);
        
        // Labels sit in column 0 and fields in column 1: key on row 0, info on row 1, host id on
        // row 2.
        gbc.gridy = 0; gbc.gridx = 0;
        gbl.setConstraints(labelKey, gbc);
	    inset.add(labelKey);

        gbc.gridy = 1; gbc.gridx = 0;
        gbl.setConstraints(labelKeyInfo, gbc);
	    inset.add(labelKeyInfo);

        gbc.gridy = 2; gbc.gridx = 0;
        gbl.setConstraints(labelHostId, gbc);
	    inset.add(labelHostId);
        	
        gbc.gridy = 0; gbc.gridx = 1;
        gbl.setConstraints(licenseKey, gbc);
		// Only the key field gets the listener, since the other two are read-only.
		licenseKey.addKeyListener(this);
	    inset.add(licenseKey);
        
	    gbc.gridy = 1; gbc.gridx = 1;
        gbl.setConstraints(licenseInfo, gbc);
	    inset.add(licenseInfo);

	    gbc.gridy = 2; gbc.gridx = 1;
        gbl.setConstraints(hostId, gbc);
	    inset.add(hostId);
	}

	protected LicenseKeyInformationPanel getPan()
	{
		return (LicenseKeyInformationPanel) getPanel();
	}


	/**
	 * All three handlers copy the whole current text, so the bean matches the field whichever
	 * event fires last.
	 */
	public void keyPressed(KeyEvent evt)
	{
		getPan().setLicenseKey(licenseKey.getText());
	}

	public void keyReleased(KeyEvent evt)
	{
		getPan().setLicenseKey(licenseKey.getText());
	}

	public void keyTyped(KeyEvent evt)
	{
		getPan().setLicenseKey(licenseKey.getText());
	}
}
