/*
 * Collects MS-SQL management database settings on a wizard panel and runs setmngdb.jar in a
 * separate JVM to create or connect to that database. queryExit runs setMngDB and returns its
 * result, and execute also runs it when the install is silent. setMngDB builds the command line
 * from the panel's fields, shows a progress dialog in Swing or AWT mode while the command runs,
 * and turns the exit code into a message by loading ErrorMessageFactory from the same jar. build
 * registers the helper classes that the panel calls at runtime.
 */
package com.melsaro.install.wizard.panel;

import com.installshield.util.UserInputRequest;
import com.installshield.util.UserInputResponse;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputPanel;
import com.melsaro.install.RuntimeLib;
import com.melsaro.install.util.IOUtils;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.SystemService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

public class BACSetMngDbMssqlPanel extends UserInputPanel {

    //current queryExit status:
    //Failed or OK
	private String status = new String("Failed");
	
	/**
	 * Passed through resolveString; "new" in any letter case selects create, and any other value,
	 * including the empty default, selects connect.
	 */
	private String method = "";
	
    public BACSetMngDbMssqlPanel() {
    }

    public void execute(WizardBeanEvent evt) {
        super.execute(evt);
        
		if (SystemService.isSilentInstall(this)) {
			// if it's a silent install with no UI, we call the setMngDB
			setMngDB(evt);
		}
    }

    public boolean queryExit(WizardBeanEvent evt) {

		if (!super.queryExit(evt))
			return false;

		return setMngDB(evt);
    }
	
	
	private boolean setMngDB(WizardBeanEvent evt){
	
		// For example, a method of "$V(x)" that resolves to "NEW" gives "create", while "existing"
		// gives "connect".
		String type = (resolveString(getMethod()).equalsIgnoreCase("new") ? "create" : "connect");

		String fileseparator = System.getProperty("file.separator");
		String javaFileName = (SystemService.isWindows() ? "java.exe" : "java");
		String homedir = resolveString("$P(installLocation)");
		String errorMsg = "";
		boolean uiMode = getWizard().getUI() instanceof com.installshield.wizard.swing.SwingWizardUI 
			|| getWizard().getUI() instanceof com.installshield.wizard.awt.AWTWizardUI;
		
		// The first lookup is installLocation/JRE/bin/java(.exe). If it is missing, homedir moves
		// to the Server subdirectory, which also changes topaz.home, the library path and the jar
		// path below. A second miss is only logged, and the command still runs with that path.
		File jreFile = new File(homedir 
				+ fileseparator + "JRE" + fileseparator + "bin" + fileseparator + javaFileName);
		if(!jreFile.exists()){
			InstallUtils.logEvent(this, "FLW", "setMngDB", 
				"JRE not forund at" + jreFile.getAbsolutePath(), null);
			
			homedir = homedir + fileseparator + "Server";
			
			// JRE may need to be obtained from the Server subdir instead
			jreFile = new File(homedir 
				+ fileseparator + "JRE" + fileseparator + "bin" + fileseparator + javaFileName);
			
			InstallUtils.logEvent(this, "FLW", "setMngDB", 
				"Setting JRE home for setmngdb to " + jreFile.getAbsolutePath(), null);

			// a second attempt to find the JRE
			if(!jreFile.exists()){
				InstallUtils.logEvent(this, "ERR", "setMngDB", 
					"JRE not forund at" + jreFile.getAbsolutePath(), null);
			}
		}
			
		// The five field values go into one argument, joined by commas in host, name, user,
		// password, port order; a field missing from the panel contributes an empty string.
		String[] cmd_line = new String[] {
			jreFile.getAbsolutePath(),			
			"-Dtopaz.home=" + homedir,
			"-Djava.library.path=" + homedir + File.separator + "bin",
			"-jar", homedir + fileseparator + "lib"
			+ fileseparator + "setmngdb.jar", type, "MS-SQL",
			getFieldValue("dbHost") + "," + getFieldValue(
			"dbName") + "," + getFieldValue("dbUser") + "," + getFieldValue(
			"dbPass") + "," + getFieldValue("dbPort") };
			
		// Same as cmd_line except that the password is replaced by asterisks, so only this copy is
		// written to the log.
		String[] cmd_line_log = new String[] {
			jreFile.getAbsolutePath(),			
			"-Dtopaz.home=" + homedir,
			"-Djava.library.path=" + homedir + File.separator + "bin",
			"-jar", homedir + fileseparator + "lib"
			+ fileseparator + "setmngdb.jar", type, "MS-SQL",
			getFieldValue("dbHost") + "," + getFieldValue(
			"dbName") + "," + getFieldValue("dbUser") + "," + "*****" + "," + getFieldValue("dbPort") };
			
		InstallUtils.logEvent(this, "DBG", "setMngDB", 
			"Executing command line: " + IOUtils.
			stringArrayToString(cmd_line_log), null);
			
		int ret;

		if (uiMode) {
			String dlgTitle = resolveString(
				"$L(com.melsaro.install.strings, BACSetMngDbProgressMessage.title)");
			String dlgMessage = (type.equals("create") ? resolveString("$L(com.melsaro.install.strings, BACSetMngDbProgressMessage.message2)") :
				resolveString("$L(com.melsaro.install.strings, BACSetMngDbProgressMessage.message1)"));
			
			java.awt.Frame wizardFrame =
				((com.installshield.wizard.awt.AWTWizardUI)getWizard().getUI()).getFrame();

			java.awt.Rectangle r = wizardFrame.getBounds();
			// Moves the dialog's corner 150 left and 30 up from the frame centre; for an 800x600
			// frame at (0,0) that gives (250,270). pack then resizes the dialog to fit its label.
			r.setLocation((int)r.getCenterX() - 150, (int)r.getCenterY() - 30);
			
			// The two-argument constructor makes a modeless dialog, so setVisible(true) returns
			// and the command starts while the message is shown.
			java.awt.Dialog progressDialog = new java.awt.Dialog(
				wizardFrame, dlgTitle);
			progressDialog.setBounds(r);
			progressDialog.add(new java.awt.Label(dlgMessage));
			progressDialog.pack();

			progressDialog.setVisible(true);
			ret = RuntimeLib.executeCommandLineReturnCode(this, evt, cmd_line, false, false);
			progressDialog.setVisible(false);
		} else {
			ret = RuntimeLib.executeCommandLineReturnCode(this, evt, cmd_line, false, false);
		}

		// Called on success too, so a zero code yields the success text that is shown to the user
		// next.
		errorMsg = getErrorMsg(ret, homedir);
		InstallUtils.logEvent(this, "DBG", "setMngDB", 
			"SetMngDB return code = " + ret + ": " + errorMsg, null);

		if (ret == 0) {
			if (!SystemService.isSilentInstall(this))
				getWizard().getUI().displayUserMessage(
					resolveString("$L(com.melsaro.install.strings, SETUP)"),
					errorMsg, 1);
			
			setStatus("OK");
			
			return true;
		}

		// In the error dialog, Try Again makes the method return false, which keeps the user on
		// the panel to edit the fields and press Next again. Any other choice lets the wizard
		// continue.
		if (!SystemService.isSilentInstall(this)) {
			UserInputRequest req = new UserInputRequest(
			resolveString(
			"$L(com.melsaro.install.strings, ERROR)"),
			resolveString(
			"$L(com.melsaro.install.strings, ERROR)") + " #" + ret
			+ ": " + errorMsg, 4, new String[]{
			resolveString(
			"$L(com.melsaro.install.strings, SetMngDB.tryAgain)"),
			resolveString(
			"$L(com.melsaro.install.strings, SetMngDB.finishInst)")},
			resolveString(
				"$L(com.melsaro.install.strings, SetMngDB.tryAgain)"));

		    UserInputResponse resp = getWizard().getUI().
				userInputRequested(req);

			if (resp.getResponse().equals(resolveString(
				"$L(com.melsaro.install.strings, SetMngDB.tryAgain)")))
				return false;
			else
				return true;
		} else {
			// A silent install cannot ask the user, so the failure is only logged and the wizard
			// goes on.
			InstallUtils.logEvent(this, "ERR", "setMngDB", 
				"Silent install. Installation will continue without setting Management DB", null);
				
			if (!SystemService.isSilentInstall(this))
				getWizard().getUI().displayUserMessage(
					resolveString("$L(com.melsaro.install.strings, ERROR)"),
					resolveString(
					"$L(com.melsaro.install.strings, ERROR)") + " #" + ret
					+ ": " + errorMsg
					+ "\n" + resolveString(
					"$L(com.melsaro.install.strings, SetMngDB.error)"),
					4);
					
			//in any case return true
			return true;
		}
	}

	/**
	 * Searches the panel's fields by exact name and returns the first match after resolving it; an
	 * unknown name gives an empty string.
	 */
	private String getFieldValue(String fieldName) {

		UserInputField[] fields = getFields();

		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getName().equals(fieldName))
				return resolveString(fields[i].getValue());
		}

		return "";
	}	
    

	/**
	 * Loads ErrorMessageFactory from setmngdb.jar with a new class loader on each call and invokes
	 * its static getErrorMessage(int). Any failure here, such as a missing jar, class or method,
	 * is logged and replaced by a localized success or unknown-error text, chosen by whether
	 * exitCode is 0.
	 */
	private String getErrorMsg(int exitCode, String homedir) {
		try {
		    String setmngdb_jar = homedir + "/lib/setmngdb.jar";
			
			File jarFile = new File(setmngdb_jar);
			URL jarFileUrl = new URL("jar", "",
				"file:" + jarFile.getAbsolutePath() + "!/");
			URLClassLoader loader = new URLClassLoader(new java.net.URL[]{
				jarFileUrl});
			Class c = loader.loadClass(
			    "com.melsaro.topaz.setmanagementdb.errors.ErrorMessageFactory");
			Method m = c.getMethod("getErrorMessage", new Class[]{int.class});
			return m.invoke(null, new java.lang.Integer[]{new java.lang.
				Integer(exitCode)}).toString();
		}
		catch (Exception e) {
			InstallUtils.logEvent(this, "ERR", "getErrorMsg", e.getMessage(), e);
			
			if (exitCode == 0)
				return resolveString("$L(com.melsaro.install.strings, SetMngDB.success)");
			else
				return resolveString("$L(com.melsaro.install.strings, SetMngDB.unknownError)");
		}
	}

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
    
	/**
	 * Registers RuntimeLib, InstallUtils, IOUtils and SystemService with the builder so they are
	 * available when the panel runs. An IOException is logged and does not stop the build.
	 */
	public void build(WizardBuilderSupport support) {
		super.build(support);

		try {
            support.putClass((runtimeLibClass == null ? runtimeLibClass = classForName("com.melsaro.install.RuntimeLib") : runtimeLibClass).getName());
            support.putClass((installUtilsClass == null ? installUtilsClass = classForName("com.melsaro.install.util.InstallUtils") : installUtilsClass).getName());
            support.putClass((ioUtilsClass == null ? ioUtilsClass = classForName("com.melsaro.install.util.IOUtils") : ioUtilsClass).getName());
            support.putClass((systemServiceClass == null ? systemServiceClass = classForName("com.melsaro.install.util.SystemService") : systemServiceClass).getName());
		} catch (IOException e) {
			support.logEvent(this, "err", e.getMessage());
		}
	}

    /**
     * Class references cached on the first call to build so that classForName runs once per class.
     */
    static Class runtimeLibClass;
    static Class installUtilsClass;
    static Class ioUtilsClass;
    static Class systemServiceClass;

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so it is not caught by the
	 * IOException handler in build.
	 */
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
