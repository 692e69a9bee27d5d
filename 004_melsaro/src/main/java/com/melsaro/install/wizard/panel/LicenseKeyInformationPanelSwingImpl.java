/*
 * Swing version of the license-key panel: initialize builds a two-column grid of labels and fields
 * from the panel bean's values, and only the license key field can be edited. Edits go from the
 * key field to the bean through the key-listener callbacks. propertyChanged pushes bean changes
 * named licenseKey, hostId or licenseInfo back into the matching widget.
 */
package com.melsaro.install.wizard.panel;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class LicenseKeyInformationPanelSwingImpl extends
        DefaultSwingWizardPanelImpl
        implements KeyListener {
    private JLabel labelKey;
    private JLabel labelKeyInfo;
    private JLabel labelHostId;
    private JTextField licenseKey;
    private JTextField hostId;
    private JTextArea licenseInfo;
    private JScrollPane scrollInfo;

    /**
     * This depends on initialize having created the widgets; any other property name changes
     * nothing here.
     */
    public void propertyChanged(String name) {
        super.propertyChanged(name);

        if (name.equals("licenseKey"))
            licenseKey.setText(getPan().getLicenseKey());
        if (name.equals("hostId"))
            hostId.setText(getPan().getHostId());
        if (name.equals("licenseInfo"))
            licenseInfo.setText(getPan().getLicenseInfo());
    }

    public void initialize(WizardBeanEvent evt) {
        super.initialize(evt);

        // In the west region of a BorderLayout the holder keeps its preferred width, so the grid
        // does not stretch across the content pane.
        JPanel pan = new JPanel();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pan, BorderLayout.WEST);

        pan.setBorder(BorderFactory.createEtchedBorder());

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();

        pan.setLayout(layout);

        // One constraints object serves all six cells and only gridx and gridy change, so fill,
        // insets and weightx apply to every component.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(2, 3, 2, 3);
        constraints.weightx = 1.0;

        getPan().setupCurrentLicenseInfo();
        labelKey = new JLabel(resolveString(getPan().getLicenseKeyLabel()));
        labelKeyInfo = new JLabel(resolveString(getPan().getLicenseInfoLabel()));
        labelHostId = new JLabel(resolveString(getPan().
                getHostIdLabel()));
        licenseKey = new JTextField(getPan().getLicenseKey(), 25);
        // The area is ten rows by 25 columns and read-only; only its scroll pane, scrollInfo, is
        // added to the grid.
        licenseInfo = new JTextArea(getPan().getLicenseInfo(), 10, 25);
        licenseInfo.setEditable(false);
        hostId = new JTextField(getPan().getHostId(), 25);
        hostId.setEditable(false);
        scrollInfo = new JScrollPane(licenseInfo);

        constraints.gridy = 0;
        constraints.gridx = 0;
        layout.setConstraints(labelKey, constraints);
        pan.add(labelKey);
        constraints.gridy = 1;
        constraints.gridx = 0;
        layout.setConstraints(labelKeyInfo, constraints);
        pan.add(labelKeyInfo);
        constraints.gridy = 2;
        constraints.gridx = 0;
        layout.setConstraints(labelHostId, constraints);
        pan.add(labelHostId);

        constraints.gridy = 0;
        constraints.gridx = 1;
        layout.setConstraints(licenseKey, constraints);
        licenseKey.addKeyListener(this);
        pan.add(licenseKey);
        constraints.gridy = 1;
        constraints.gridx = 1;
        layout.setConstraints(scrollInfo, constraints);
        pan.add(scrollInfo);
        constraints.gridy = 2;
        constraints.gridx = 1;
        layout.setConstraints(hostId, constraints);
        pan.add(hostId);
    }

    protected LicenseKeyInformationPanel getPan() {
        return (LicenseKeyInformationPanel) getPanel();
    }

    /**
     * All three key callbacks copy the field's text to the bean. Swing delivers key events to
     * listeners before the field applies them, so keyPressed and keyTyped see the text from before
     * the keystroke, and keyReleased is the one that sees the result.
     */
    public void keyPressed (KeyEvent e) {
        getPan().setLicenseKey(licenseKey.getText());
	}
    public void keyReleased (KeyEvent e) {
        getPan().setLicenseKey(licenseKey.getText());
	}	
    public void keyTyped (KeyEvent e) {
        getPan().setLicenseKey(licenseKey.getText());
    }		

}
