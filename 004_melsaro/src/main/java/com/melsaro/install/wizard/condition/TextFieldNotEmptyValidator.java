package com.melsaro.install.wizard.condition;

import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.panels.UserInputFieldValidator;

import java.io.IOException;

/**
 * This extended validator object makes sure that the supplied text field is not
 * blank, i.e. its value is not empty once leading and trailing whitespace is trimmed.
 * 
 */

public class TextFieldNotEmptyValidator extends UserInputFieldValidator
{
	
    public boolean validate() {
        
        if(getField().getValue().trim().length()<1) {
            getUserInterface().displayUserMessage(
                resolveString("$L(com.melsaro.install.strings, ERROR)"),
                resolveString("$L(com.melsaro.install.strings, UserInputFieldStringValidator.error)"),
                3);
            selectField();
            return false;
        }
        return true;
    }

    /**
     * build support method - for use primarily onBuild
     */
    public void build(WizardBuilderSupport support) {
        super.build(support);

		try {
            support.putClass((userInputFieldValidatorClass == null ? userInputFieldValidatorClass = classForName("com.installshield.wizardx.panels.UserInputFieldValidator") : userInputFieldValidatorClass).getName());
		} catch (IOException e) {
			logEvent(this, "err", e);
		}
    }

    static Class userInputFieldValidatorClass;

	static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (ClassNotFoundException cnfe)
		{
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

}
