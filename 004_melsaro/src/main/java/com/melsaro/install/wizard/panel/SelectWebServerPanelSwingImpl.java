package com.melsaro.install.wizard.panel;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.melsaro.install.util.SystemService;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Swing GUI implementation of the SelectWebServer panel.
 */
public class SelectWebServerPanelSwingImpl extends
  DefaultSwingWizardPanelImpl implements ActionListener {
  // GUI items
  private JLabel dummy1;
  private JLabel dummy2;
  private JRadioButton iis;
  private JRadioButton apache;
  private JRadioButton iplanet;
  private ButtonGroup webserver;

  // initialize the panel and check for an active IIS install.
  public void initialize(WizardBeanEvent evt) {
    super.initialize(evt);
    getPan().checkIis();

    JPanel panel = new JPanel();
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(panel, BorderLayout.WEST);

    // Draw an etched border around the options panel.
    panel.setBorder(BorderFactory.createEtchedBorder());

    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();

    panel.setLayout(layout);
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(1, 5, 1, 5);
    c.weightx = 1;

    // define spaces between options.
    dummy1 = new JLabel(
      "                                                                                                                        ");
    dummy2 = new JLabel(" ");

    // if the is IIS is installed, show it.
    if (getPan().getIsiis()) {
      iis = new JRadioButton(resolveString(getPan().getIislabel()));
      iis.setActionCommand("IIS");
      iis.addActionListener(this);
    }

    // add Apache option
    apache = new JRadioButton(resolveString(getPan().getApachelabel()));
    apache.setActionCommand("Apache");
    apache.addActionListener(this);

    if (!SystemService.isWindows()) {
      iplanet = new JRadioButton(resolveString(getPan().getIplanetlabel()));
      iplanet.setActionCommand("iPlanet");
      iplanet.addActionListener(this);
    }

    // Create a button group and add the options to the group.
    webserver = new ButtonGroup();
    if (getPan().getIsiis()) {
      webserver.add(iis);
    }
    webserver.add(apache);
    webserver.add(iplanet);

    if (getPan().getIsiis()) {
      iis.setSelected(true);
    } else {
      apache.setSelected(true);
    }
    getPan().webserver = webserver.getSelection().getActionCommand();

    // place the Options components on the GridBag Layout
    if (getPan().getIsiis()) {
      c.gridy = 0;
      layout.setConstraints(iis, c);
      panel.add(iis);
    }

    c.gridy = 1;
    layout.setConstraints(dummy1, c);
    panel.add(dummy1);

    c.gridy = 2;
    layout.setConstraints(apache, c);
    panel.add(apache);

    c.gridy = 3;
    layout.setConstraints(dummy2, c);
    panel.add(dummy2);

    if (!SystemService.isWindows()) {
      c.gridy = 4;
      layout.setConstraints(iplanet, c);
      panel.add(iplanet);
    }
  }

  // Radio buttons event handlers.
  public void actionPerformed(ActionEvent evt) {
    getPan().webserver = webserver.getSelection().getActionCommand();
  }

  protected SelectWebServerPanel getPan() {
    return (SelectWebServerPanel) getPanel();
  }
}
