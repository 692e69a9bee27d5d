/*
 * Shows the three values as a Swing form and keeps the panel and the wizard's Next button in step
 * with typing. initialize resolves the panel's values, builds the form and sets the button. Each
 * key release copies all three texts back to the panel, calls textChanged and re-checks the
 * button. propertyChanged pushes panel changes into the widgets.
 */
package com.melsaro.install.wizard.panel;

public
class
ThreeEditsPanelSwingImpl
extends
  com.installshield.wizard.swing.DefaultSwingWizardPanelImpl
implements
  java.awt.event.KeyListener
{

  protected
    javax.swing.JLabel
  label1,
  label2,
  label3;
  protected
    javax.swing.JTextField
  textField1,
  textField2,
  textField3;

  /**
   * Builds one column of six rows, label then field for each input at gridy 0 to 5. Fill 1 is
   * GridBagConstraints.BOTH and weightx 1.0 lets the column take spare width. Each field is 30
   * columns wide and reports key events to this object.
   */
  protected
    java.awt.Component
  createDialogUI()
  {
  
    javax.swing.JPanel jpanel = new javax.swing.JPanel();
    label1 = 
      new javax.swing.JLabel(
        this.resolveString(this.getPan().getLabel1Text())
      );
    label2 = 
      new javax.swing.JLabel(
        this.resolveString(this.getPan().getLabel2Text())
      );
    label3 = 
      new javax.swing.JLabel(
        this.resolveString(this.getPan().getLabel3Text())
      );
    textField1 = 
      new javax.swing.JTextField(
        this.resolveString(this.getPan().getEdit1()),
        30
      );
    textField2 = 
      new javax.swing.JTextField(
        this.resolveString(this.getPan().getEdit2()),
        30
      );
    textField3 = 
      new javax.swing.JTextField(
        this.resolveString(this.getPan().getEdit3()),
        30
      );
    textField1.setEditable(this.getPan().getEdit1Editable());
    textField2.setEditable(this.getPan().getEdit2Editable());
    textField3.setEditable(this.getPan().getEdit3Editable());
    java.awt.GridBagLayout gridbaglayout = 
      new java.awt.GridBagLayout()
    ;
    java.awt.GridBagConstraints gridbagconstraints = 
      new java.awt.GridBagConstraints()
    ;
    jpanel.setLayout(gridbaglayout);
    jpanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
    gridbagconstraints.fill = 1;
    gridbagconstraints.insets = new java.awt.Insets(3, 5, 3, 5);
    gridbagconstraints.weightx = 1.0;
    gridbagconstraints.gridy = 0;
    gridbaglayout.setConstraints(label1, gridbagconstraints);
    jpanel.add(label1);
    gridbagconstraints.gridy = 1;
    gridbaglayout.setConstraints(textField1, gridbagconstraints);
    jpanel.add(textField1);
    textField1.addKeyListener(this);
    gridbagconstraints.gridy = 2;
    gridbaglayout.setConstraints(label2, gridbagconstraints);
    jpanel.add(label2);
    gridbagconstraints.gridy = 3;
    gridbaglayout.setConstraints(textField2, gridbagconstraints);
    jpanel.add(textField2);
    textField2.addKeyListener(this);
    gridbagconstraints.gridy = 4;
    gridbaglayout.setConstraints(label3, gridbagconstraints);
    jpanel.add(label3);
    gridbagconstraints.gridy = 5;
    gridbaglayout.setConstraints(textField3, gridbagconstraints);
    jpanel.add(textField3);
    textField3.addKeyListener(this);
    return jpanel;
  }

  public
  void
  entered(
    final
      com.installshield.wizard.WizardBeanEvent wizardbeanevent
  )
  {
  
    // Next is re-evaluated on every entry to the step, not only at initialize.
    super.entered(wizardbeanevent);
    this.setNavigationState();
  }

  protected
    ThreeEditsPanel
  getPan()
  {
  
    return (ThreeEditsPanel)this.getPanel();
  }

  public
  void
  initialize(
    final
      com.installshield.wizard.WizardBeanEvent wizardbeanevent
  )
  {
  
    super.initialize(wizardbeanevent);
    // The panel must be initialized before the form is built and setNavigationState runs, since
    // isInputFinished reads each value's length and a null one throws NullPointerException.
    this.getPan().initialize();
    this.getContentPane().setLayout(new java.awt.BorderLayout());
    this.getContentPane().add(
      this.createDialogUI(),
      java.awt.BorderLayout.WEST
    );
    this.setNavigationState();
  }

  public
  void
  keyPressed(
    final
      java.awt.event.KeyEvent keyevent
  )
  {}

  public
  void
  keyReleased(
    final
      java.awt.event.KeyEvent keyevent
  )
  {
  
    // A key release in any field copies all three texts, writing the fields directly rather than
    // through the setters. Example: with fields one and three filled, typing "x" into an empty
    // second field makes isInputFinished true and enables Next.
    this.getPan().edit1 = this.textField1.getText();
    this.getPan().edit2 = this.textField2.getText();
    this.getPan().edit3 = this.textField3.getText();
    this.getPan().textChanged();
    this.setNavigationState();
  }

  public
  void
  keyTyped(
    final
      java.awt.event.KeyEvent keyevent
  )
  {}

  public
  void
  propertyChanged(
    final
      String s
  )
  {
  
   super.propertyChanged(s);
    // Maps a changed property name to the widget that shows it; any other name goes only to the
    // superclass.
    if (s.equals("edit1")) {
    
      this.textField1.setText(this.getPan().getEdit1());
    }
    else if (s.equals("edit2")) {
 
      this.textField2.setText(this.getPan().getEdit2());
    }
    else if (s.equals("edit3")) {
    
      this.textField3.setText(this.getPan().getEdit3());
    }
    else if (s.equals("label1Text")) {
     
      this.label1.setText(this.getPan().getLabel1Text());
    }
    else if (s.equals("label2Text")) {
     
      this.label2.setText(this.getPan().getLabel2Text());
    }
    else if (s.equals("label3Text")) {
    
      this.label3.setText(this.getPan().getLabel3Text());
    }
  }

  /**
   * Enables Next only while all three values are non-empty; the cast requires the wizard to be
   * running its Swing UI.
   */
  protected
    void
  setNavigationState()
  {
  
    ((com.installshield.wizard.swing.SwingWizardUI)this.getWizard().
        getUI()).getNavigationController().next().setEnabled(
          this.getPan().isInputFinished()
        );
  }

  public
  void
  build(
    final
      com.installshield.wizard.WizardBuilderSupport wizardbuildersupport
  )
  {
  
    super.build(wizardbuildersupport);
    // Declares that this rendering needs the wizard's "fileService".
    wizardbuildersupport.putRequiredService("fileService");
  }

}
