/*
 * Validates a URL entry field. After the base validation passes, it resolves wizard placeholders
 * in the trimmed text and accepts an empty result. Otherwise the text must parse as a java.net.URL
 * with a non-empty host. A bad value shows an error, is logged and gets focus back.
 */
package com.melsaro.install.wizard.condition;

import com.installshield.wizardx.panels.UserInputFieldValidator;
import com.melsaro.install.util.InstallUtils;

import java.net.URL;

public class URLValidator extends UserInputFieldValidator {
	public URLValidator() {
		super();
	}
	
	public boolean validate() {
	    if (!super.validate())
	        return false;
	    
	    // Resolution happens after trimming, so placeholders are expanded before the emptiness and
	    // URL checks.
	    String url = resolveString(getField().getValue().trim());
	    //allow empty field
	    if (url.length() == 0) {
	        InstallUtils.logEvent(this, "FLW", "validate", "validateURL: empty field, returning true", null);
	        return true;
	    }
	    if (!validateURL(url)) {
	        getUserInterface().getWizard().getUI().displayUserMessage (resolveString("$L(com.melsaro.install.strings, ERROR)"),
	                                                  resolveString("$L(com.melsaro.install.strings, URLValidator.BadURL)"),
	                                                  4);
	        InstallUtils.logEvent(this, "FLW", "validate", "validateURL(" + url + "): bad URL, returning false", null);
	        // Returns focus to the field so the user can correct the value straight away.
	        selectField();
	        return false;
	    }
	    return true;
	}
	
	private boolean validateURL(String url) {
	    if (url.length() == 0)
	        return false;
	    URL u;
	    try {
	        u = new URL(url);
	        String host = u.getHost();
	        if (host == null || host.length() == 0)
	            return false;
	              
	    } catch (Exception e) {
	        InstallUtils.logEvent(this, "FLW", "validate", "validateURL: " + e.getMessage(), e);
	        return false;
	    }
	    return true;
	}	 
	
}
