/*
 * Creates the database schema through RUMInstallationAPI.createDBSchema and records whether the
 * call succeeded. The port comes from the portNumber bean property, which is resolved and parsed,
 * with 3306 used when it is not an integer; the other connection settings come from RUMDBUtils.
 * Under a Swing or AWT UI, a small dialog centred on the wizard frame is shown while the blocking
 * call runs. Failures are logged rather than rethrown. build() packs RUMDBUtils into the
 * installer.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.swing.SwingWizardUI;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.RUMDBUtils;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.RUMInstallationAPI;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * Bean Shell action to create a rum schema. Inserts into the database the needed rum schema.
 *
 */
public class RUMCreateSchemaWA extends WizardAction {

	/**
	 * Raw property text; execute() overwrites it with the resolved form before parsing.
	 */
	private String portNumber = "";
	/**
	 * Holds the last value returned by createDBSchema, and is false before any call; an exception
	 * leaves it unchanged.
	 */
	private boolean status;

	public void execute(WizardBeanEvent event) {
		Dialog waitingDialog = null;
		int port = 0;
		try {
			/* if user specified an invalid port use default port */
			this.portNumber = resolveString(this.portNumber);
			try {
				/* Converting port number string to integer type */
				port = Integer.parseInt(this.portNumber);
			}
			catch (NumberFormatException e) {
				InstallUtils.logEvent(this, "ERR", "execute", "The portNumber value: " + this.portNumber + "is not a valid number." +
									  "setting the port to 3306 "
									  + e, e);
				// Example: a portNumber of "33o6" or an empty string makes parseInt throw, so the
				// connection uses 3306.
				port = 3306;
			}

			InstallUtils.logEvent(this, "FLW", "execute", "calling createSchema", null);
			// check if running in GUI
			boolean isGUI = ( (getWizard().getUI() instanceof SwingWizardUI) || (getWizard().getUI() instanceof AWTWizardUI));
			DBConnectionProperties dbProperties = RUMDBUtils.getDBConnectionProperties(this);
			dbProperties.port = port;
			if (isGUI) {
				String title = resolveString("$L(com.melsaro.install.RUMstrings, RUMCreateSchema.title)");
				String message = resolveString("$L(com.melsaro.install.RUMstrings, RUMCreateSchema.msg1)");

				AWTWizardUI awtUI = (AWTWizardUI) getWizard().getUI();
				Frame f = awtUI.getFrame();
				final Rectangle r = f.getBounds();
				// Offsets the top-left corner 150 px left of and 30 px above the frame centre;
				// pack() then resizes the dialog to the label, keeping that location.
				r.setLocation((int) r.getCenterX() - 150, (int) r.getCenterY() - 30);
				waitingDialog = new Dialog(f, title);
				waitingDialog.setBounds(r);
				waitingDialog.add(new Label(message));
				waitingDialog.pack();
				waitingDialog.setVisible(true);

				// Runs on the current thread while the dialog is visible; the dialog is hidden
				// after this returns, or in the catch block if the call throws.
				this.status = RUMInstallationAPI.createDBSchema(dbProperties, 1);

				waitingDialog.setVisible(false);
			}
			else {
				this.status = RUMInstallationAPI.createDBSchema(dbProperties, 1);
			}
			InstallUtils.logEvent(this, "FLW","execute", "createSchema status=" + status, null);
		}
		catch (Exception e) {
			// waitingDialog is still null in console mode or when the failure happens before the
			// dialog is created.
			if (waitingDialog != null){
				waitingDialog.setVisible(false);
			}

			InstallUtils.logEvent(this, "ERR","execute", "could not create schemae. + " +
								  " Error with message: " + e.getMessage() +
								  ". See logs under installLocation\\logs for more details", e);
		}
	}

    // Adding RUMDBUtils class to build
	static Class rumDBUtilsClass;
    /**
     * Adds RUMDBUtils to the installer build so that execute() can load it; the class is looked up
     * once and cached in the static field, and an IOException from putClass is logged to the
     * builder.
     */
    public void build(WizardBuilderSupport builder) {
        super.build(builder);
        try {
            builder.putClass( (rumDBUtilsClass == null ? rumDBUtilsClass =
                               classForName("com.melsaro.install.util.RUMDBUtils") : rumDBUtilsClass).getName());

        } catch (IOException ioe) {
            builder.logEvent(this, "err", ioe.getMessage());
        }
    }

	public boolean isStatus() {
		return this.status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getPortNumber() {
		return this.portNumber;
	}

	public void setPortNumber(String portNumber) {
		this.portNumber = portNumber;
	}

    /**
     * A missing class becomes NoClassDefFoundError, an Error, which the IOException handler in
     * build() does not catch.
     */
    static Class classForName(String pClassName) {
        try {
            return Class.forName(pClassName);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
