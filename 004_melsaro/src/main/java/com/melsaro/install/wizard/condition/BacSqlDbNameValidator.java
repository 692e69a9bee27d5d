package com.melsaro.install.wizard.condition;

import com.installshield.wizardx.panels.UserInputFieldValidator;
import com.melsaro.install.util.InstallUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This Class Validates the BAC SQL Database Name.  It is not valid
 * If the name starts with a digit or has a special character(non-alphanumeric).
 *
**/

public class BacSqlDbNameValidator extends com.installshield.wizardx.panels.UserInputFieldValidator{

  public boolean validate() {


    String value = getField().getValue();

    //trim the result
    value = value.trim();

    if( value.length() == 0 ){

        getUserInterface().displayUserMessage(
                resolveString("$L(com.melsaro.install.strings, ERROR)"),
                resolveString(
                              "$L(com.melsaro.install.strings, " +
                              "BadCharactersNotEmptyValidator.fieldEmptyError" +
                              ")" ),

                4);
        return false;
    }

    // true when the name starts with a digit or contains a
    // non-word character
    boolean b = true;
    try {
      Pattern p = Pattern.compile("^\\d|\\W");
      Matcher m = p.matcher(value);
      b = m.find();

    }

    catch (Exception e) {
         InstallUtils.logEvent(this,
                 "DBG",
                 "validate",
                 "exception validating " +
                 getPanel().getBeanId() + "." + getField().getName() +
                 "+e.getMessage(), e);",
		 e);
      b = true;
    }

    if (b){
      getUserInterface().displayUserMessage(
      		    resolveString("$L(com.melsaro.install.strings, ERROR)"),
                          resolveString("$L(com.melsaro.install.BACstrings, " + "BACSqlDbNameValidator.ErrorMsg" + ", " +
                             getField().getName() + ")"),

		      4);

      return false;
    }
    else
      return true;
    }

}
