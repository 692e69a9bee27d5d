/*
 * Sets ownership and permissions on the install location when the wizard runs it: it resolves the
 * topaz user, group and install location, logs them, then runs a recursive chmod to 775 followed
 * by a recursive chown through RuntimeLib. build registers the RuntimeLib and InstallUtils classes
 * that execute uses.
 */
package com.melsaro.install;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.melsaro.install.util.InstallUtils;

import java.io.IOException;

public class SetTopazOwnerPermission
extends WizardAction
{
	public void execute( WizardBeanEvent evt ) {
		String topazOwner = resolveString("$W(properties.topazusername)");
		String topazGroup = resolveString("$W(properties.topazusergroup)");
		String installLocation=resolveString("$P(installLocation)");

		InstallUtils.logEvent(this, "DBG", "execute", "Setting permissions 775 for user: " + topazOwner + " (group " + topazGroup +  ") on " + installLocation );
		// Set new permissions for the installation location
	    RuntimeLib.executeCommandLine(this,evt, new String[]{ "chmod", "-Rf", "775", installLocation }, false, false );
	    // Owner and group are joined as "owner:group", the form chown takes for both at once.
	    RuntimeLib.executeCommandLine(this,evt, new String[]{ "chown", "-Rf", (topazOwner + ":" + topazGroup), installLocation }, false, false );
	}

	public void build( WizardBuilderSupport wbs ) {
		try {
			wbs.putClass( RuntimeLib.class.getName() );
			wbs.putClass( InstallUtils.class.getName() );
		} catch (IOException ioe) {
			wbs.logEvent(this, "err", ioe);
		}
	}
}
