/*
 * Holds three labelled text values for a wizard step, each with an editable flag, and registers
 * console, Swing and AWT renderings of it at build time. Renderings read labels and values through
 * the getters, write input back and then call textChanged. initialize must run first, since it
 * turns absent values into empty strings. queryExit refuses to leave the step until all three
 * values are non-empty.
 */
package com.melsaro.install.wizard.panel;

public
class
ThreeEditsPanel
extends
  com.installshield.wizard.WizardPanel
{

  /**
   * Filled on first use in build and, being static, shared by every instance.
   */
  static
    Class
  consoleImplClass;
  /**
   * initialize replaces null with an empty string; isInputFinished throws NullPointerException if
   * any of these is null.
   */
  protected
    java.lang.String
  edit1,
  edit2,
  edit3;
  /**
   * initialize resets all three to true.
   */
  private
    boolean
  edit1Editable,
  edit2Editable,
  edit3Editable;
  static
    Class
  awtImplClass;
  protected
    java.lang.String
  label1Text,
  label2Text,
  label3Text;
  static
    Class
  swingImplClass;

  public
  void
  build(
    final
    com.installshield.wizard.WizardBuilderSupport wizardbuildersupport
  )
  {
  
    super.build(wizardbuildersupport);
    try {
    
      // Each rendering class is loaded once and cached in its static field, and only its name is
      // handed to the builder.
      wizardbuildersupport
      .putClass(
        (swingImplClass == null ? (
          swingImplClass = 
          classForName("com.melsaro.install.wizard.panel.ThreeEditsPanelSwingImpl")
        ) : swingImplClass
        ).getName()
      );
      wizardbuildersupport
      .putClass(
        (consoleImplClass == null ? (
          consoleImplClass = 
          classForName("com.melsaro.install.wizard.panel.ThreeEditsPanelConsoleImpl")
        ) : consoleImplClass
        ).getName()
      );
      wizardbuildersupport
      .putClass(
        (awtImplClass == null ? (
          awtImplClass = 
          classForName("com.melsaro.install.wizard.panel.ThreeEditsPanelAWTImpl")
        ) : awtImplClass
        ).getName()
      );
    }
    catch(
      java.io.IOException ioexception
    ) {
    
      // An IOException skips the remaining putClass calls in the try block.
      logEvent(
        this,
        "err",
        ioexception
      );
    }
  }

  public
  String
  getEdit1()
  {
  
    return this.edit1;
  }
  
  public
  String
  getEdit2()
  {
  
    return this.edit2;
  }
  
  public
  String
  getEdit3()
  {
  
    return this.edit3;
  }
  
  public
  boolean
  getEdit1Editable()
  {
  
    return this.edit1Editable;
  }

  public
  boolean
  getEdit2Editable()
  {
  
    return this.edit2Editable;
  }

  public
  boolean
  getEdit3Editable()
  {
  
    return this.edit3Editable;
  }

  public
  String
  getLabel1Text()
  {
  
    return this.label1Text;
  }
  
  public
  String
  getLabel2Text()
  {
  
    return this.label2Text;
  }

  public
  String
  getLabel3Text()
  {
  
    return this.label3Text;
  }

  public
  void
  initialize()
  {
  
    //resolve the field values, missing ones become empty
    this.edit1 = (this.edit1 == null) ? "" : this.resolveString(this.edit1);
    this.edit2 = (this.edit2 == null) ? "" : this.resolveString(this.edit2);
    this.edit3 = (this.edit3 == null) ? "" : this.resolveString(this.edit3);
    // Forcing the flags to true discards any value set through the setters before initialize.
    this.edit1Editable = true;
    this.edit2Editable = true;
    this.edit3Editable = true;
  }

  public
  boolean
  queryExit(
    final
    com.installshield.wizard.WizardBeanEvent wizardbeanevent
  )
  {
  
    //if all three fields are filled in
    if (this.isInputFinished()) {
      
      //allow the wizard to continue
      return true;
    }
    // Returning false after the error dialog keeps the wizard on this step.
    this.getWizard().getUI().displayUserMessage(
      this.resolveString("$L(com.melsaro.install.strings, ERROR)"),
      this.resolveString(
        "$L(com.melsaro.install.strings, TwoEditsPanel.queryExitError)"
      ),
      4
    );
    return false;
  }

  public
  boolean
  isInputFinished()
  {
  
    // Example: "a", "" and "c" give false at the second test, and the third is not checked.
    return
      this.edit1.length() > 0 &&
      this.edit2.length() > 0 &&
      this.edit3.length() > 0
    ;
  }

  public
  void
  setEdit1(
    final
      String
    edit1
  )
  {
  
    this.edit1 = edit1;
  }

  public
  void
  setEdit2(
    final
      String
    edit2
  )
  {
  
    this.edit2 = edit2;
  }

  public
  void
  setEdit3(
    final
      String
    edit3
  )
  {
  
    this.edit3 = edit3;
  }

  public
  void
  setEdit1Editable(
    final
      boolean
    edit1Editable
  )
  {
  
    this.edit1Editable = edit1Editable;
  }

  public
  void
  setEdit2Editable(
    final
      boolean
    edit2Editable
  )
  {
  
    this.edit2Editable = edit2Editable;
  }

  public
  void
  setEdit3Editable(
    final
      boolean
    edit3Editable
  )
  {
  
    this.edit3Editable = edit3Editable;
  }

  public
  void
  setLabel1Text(
    final
      String
    label1Text
  )
  {
  
    this.label1Text = label1Text;
  }
  
  public
  void
  setLabel2Text(
    final
      String
    label2Text
  )
  {
  
    this.label2Text = label2Text;
  }

  public
  void
  setLabel3Text(
    final
      String
    label3Text
  )
  {
  
    this.label3Text = label3Text;
  }

  
  /**
   * Empty hook, called by both renderings after the values change.
   */
  public
  void
  textChanged()
  {}

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so a missing
   * rendering class aborts build.
   */
  static
    Class
  classForName(
    final
      String
    s
  )
  {
  
    try {
    
      return Class
        .forName(s);
    }
    catch(
      final ClassNotFoundException classnotfoundexception
    ) {
    
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }
}
