/*
 * Checks a panel field's trimmed value as a user or group name, rejecting it if it is empty, too
 * long, or contains anything besides lowercase letters and digits. Each rejection shows an error
 * message to the user and returns false.
 */
package com.melsaro.install.wizard.condition;

import com.installshield.wizardx.panels.UserInputFieldValidator;
import com.melsaro.install.util.InstallUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RUMMysqlUserGroupNameValidator extends UserInputFieldValidator{
	
	private final int MAX_LENGTH = 8;
	
	public boolean validate(){
		
		
		String fieldDisplayName = getField().getName().trim();
		String userGroupName = getField().getValue().trim();
		
		boolean invalidCharExists = true;
		
		// The limit is exclusive, so at most 7 characters pass; for example, "mysqlgrp" (8
		// characters) is rejected.
		if(userGroupName.length() == 0 || userGroupName.length() >=MAX_LENGTH){
			
			getUserInterface().displayUserMessage(resolveString("$L(com.melsaro.install.strings, ERROR)"),
	    									      resolveString("$L(com.melsaro.install.RUMstrings, RUMValidatorError.fieldtoLong, " + fieldDisplayName + ", " + MAX_LENGTH + ")"),
	    									      4);
			return false;
		}
		try{
			//we don't want any of the following characters or ranges to be allowed
			//~ ! ` @ # $ % ^ & * . - ( ) + = { } | [ ] \ ; : " < > ? space, uppercase letters, underscore
			Pattern pattern = Pattern.compile("\\W|[A-Z]|[_]");
			Matcher match = pattern.matcher(userGroupName);
			// A single disallowed character anywhere is enough, so "db_user" fails on its
			// underscore.
			invalidCharExists = match.find();
			
		}catch(Exception e){
			// On any exception the name is treated as invalid, so it is rejected rather than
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
    										      resolveString("$L(com.melsaro.install.RUMstrings, RUMCreateUserGroupError.badChars)"),
    										      4);
			return false;
		}
		
		return true;
		
	}

}
