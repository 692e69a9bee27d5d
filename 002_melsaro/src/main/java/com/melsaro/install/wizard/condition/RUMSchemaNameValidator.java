/*
 * Checks a database name typed into an installer panel. The trimmed value must be 1 to 63
 * characters and contain no forward slash, backslash or dot. Each failure shows a localized error
 * message and returns false, so the panel keeps the user on the field.
 */
package com.melsaro.install.wizard.condition;

import com.installshield.wizardx.panels.UserInputFieldValidator;
import com.melsaro.install.util.InstallUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RUMSchemaNameValidator extends UserInputFieldValidator{
	
	private final int MAX_LENGTH = 64;
	
	public boolean validate(){
		
		
		String fieldDisplayName = "DataBase Name";
		String bad_chars = "";
		String dbDB = getField().getValue().trim();
		
		boolean invalidCharExists = true;
		
		// Uses >= so 64 itself is rejected; a 63-character name passes the length check, and an
		// empty or all-blank entry fails it.
		if(dbDB.length() == 0 || dbDB.length() >=MAX_LENGTH){
			
			getUserInterface().displayUserMessage(resolveString("$L(com.melsaro.install.strings, ERROR)"),
	    									      resolveString("$L(com.melsaro.install.RUMstrings, RUMValidatorError.fieldtoLong, " + fieldDisplayName + ", " + MAX_LENGTH + ")"),
	    									      4);
			return false;
		}
		try{
			//we don't want any of the following characters or ranges to be allowed
			//\ . /  
			bad_chars = "forward slash\n backward slash\n dot";
			// The three alternatives match a slash, a literal dot and a single backslash; find()
			// searches anywhere, so "my.db" or "a/b" is rejected.
			Pattern pattern = Pattern.compile("/|\\.|\\\\");
			Matcher match = pattern.matcher(dbDB);
			invalidCharExists = match.find();
			
		}catch(Exception e){
			// A failure while matching counts as a bad name, so the entry is rejected rather than
			// accepted.
			invalidCharExists = true;
			
			InstallUtils.logEvent(this,
		                          "DBG",
		                          "validate",
		                          "exception validating " + getPanel().getBeanId() + "." + getField().getName()+e.getMessage(),
		                          e);
		}
		
		if(invalidCharExists){
			
    		getUserInterface().displayUserMessage(resolveString("$L(com.melsaro.install.strings, ERROR)"),
    										      resolveString("$L(com.melsaro.install.RUMstrings, RUMSchemaNameError.badChars, " + fieldDisplayName + ", " + bad_chars + ")"),
    										      4);
			return false;
		}
		return true;
	}

}
