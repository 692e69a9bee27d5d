package com.melsaro.install.wizard.panel;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.DefaultAWTWizardPanelImpl;
import com.melsaro.install.util.SystemService;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * AWT GUI implementation of the SelectWebServer panel.
 */
public class SelectWebServerPanelAWTImpl extends DefaultAWTWizardPanelImpl implements
  ItemListener {
  // GUI items
  private Label dummy1;
  private Label dummy2;
  private Checkbox iis;
  private Checkbox apache;
  private Checkbox iplanet;
  private CheckboxGroup webserver;

  // initialize the panel and check for an active IIS install.
  public void initialize(WizardBeanEvent evt) {
    super.initialize(evt);
    getPan().checkIis();

    Panel panel = new Panel();
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(panel, BorderLayout.WEST);

    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();

    panel.setLayout(layout);
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(1, 5, 1, 5);
    c.weightx = 1;

    // create the checkbox group
    webserver = new CheckboxGroup();

    // define spaces between options.
    dummy1 = new Label(
      "                                                                                                                        ");
    dummy2 = new Label(" ");

    // if the is IIS is installed, show it.
    if (getPan().getIsiis()) {
      iis = new Checkbox(
        resolveString(getPan().getIislabel()),
        true,
        webserver);
      iis.addItemListener(this);
    }

    // add the Apache option
    apache = new Checkbox(
      resolveString(getPan().getApachelabel()),
      !getPan().getIsiis(),
      webserver);
    apache.addItemListener(this);

    if (!SystemService.isWindows()) {
      iplanet = new Checkbox(
        resolveString(getPan().getIplanetlabel()),
        false,
        webserver);
      iplanet.addItemListener(this);
    }

    // if IIS is installed on local machine - it's the default, else Apache.
    getPan().webserver = getPan().getIsiis() ? "IIS" : "Apache";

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

  // Checkbox event handler; the IIS and iPlanet options may not exist.
  public void itemStateChanged(ItemEvent evt) {
    if (iis != null && iis.getState())
      getPan().webserver = "IIS";
    if (apache.getState())
      getPan().webserver = "Apache";
    if (iplanet != null && iplanet.getState())
      getPan().webserver = "iPlanet";
  }

  protected SelectWebServerPanel getPan() {
    return (SelectWebServerPanel) getPanel();
  }
}
