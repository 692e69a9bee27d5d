/*
 * Runs the same external Java tool for an Oracle management database. It uses schema, password,
 * SID and tablespace fields from this panel, plus host, port, TNS name, user name and password
 * read from properties of the setmngdboraset bean. queryExit on leaving the panel, and execute in
 * silent installs, both call setMngDB. That method checks the password confirmation, finds a
 * bundled JRE, and runs the tool with the configured action. It then maps the exit code to text
 * through getErrorMsg and decides whether the panel may be left. status starts as "Failed" and
 * becomes "OK" only after exit code 0.
 */
package com.melsaro.install.wizard.panel;

import com.installshield.util.UserInputRequest;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.swing.SwingWizardUI;
import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputPanel;
import com.melsaro.install.RuntimeLib;
import com.melsaro.install.util.IOUtils;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.SystemService;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

public class SetMngDBUserSchema extends UserInputPanel
{
	/**
	 * Read back through getStatus; only a successful run in setMngDB changes it, to "OK".
	 */
	String	status = new String("Failed");
	/**
	 * Passed to the tool exactly as set, so an empty default gives the tool an empty action
	 * argument. Only the exact, case-sensitive value "create" picks the create progress message.
	 */
	String 	action = new String();

	public String getAction ()
	{
		return action;
	}

	public void setAction (String action)
	{
		this.action = action;
	}

	/**
	 * Returns the resolved value of the first field whose name matches exactly, or an empty string
	 * when none does.
	 */
	private String getFieldValue ( String fieldName )
	{
        UserInputField[] fields =
			this.getFields ();

		String value = "";

        for ( int i = 0 ; i < fields.length ; i ++ )
			
        {
            if ( fields[i].getName ().equals ( fieldName ) )
            {
                String rawVal = fields[ i ].getValue ();

				value = resolveString(rawVal);
				
                break;
            }
        }

		return value;
	}

	public void execute (WizardBeanEvent event)
	{
		super.execute (event);

		// In a silent install the setup runs here after the base panel's execute; its result is
		// dropped, so a failure only shows in the log.
		if(SystemService.isSilentInstall(this))
		{
			setMngDB(event);
		}
	}

	public boolean queryExit (WizardBeanEvent event)
	{
		// A veto from the base panel stops here before any check or command runs.
		if ( !super.queryExit (event) )
			return false;

		// Returning false keeps the wizard on this panel; the mismatch check and the retry answer
		// both rely on this.
		return setMngDB(event);
	}

	private boolean setMngDB (WizardBeanEvent event)
	{
		String dbHost;
		String dbPort;

		String username;
		String userpass;
		String tnsname;
		
		// Read once into a local, so the command line and the progress message use the same value
		// for this run.
		String action = this.action;

		boolean useDialog = 
			getWizard ().getUI () instanceof SwingWizardUI ||
			getWizard ().getUI () instanceof AWTWizardUI;

		// This check comes first. On a mismatch the panel shows an error and returns false, so the
		// wizard stays here and the tool is not started.
		if ( !getFieldValue ("pass").equals ( getFieldValue ("passConfirm") ) )
		{
			InstallUtils.logEvent(this, "ERR", "setMngDB", "New schema password confirmation error.", null);
			
			getWizard ().getUI ().displayUserMessage (
				resolveString("$L(com.melsaro.install.strings, ERROR)"),
				resolveString("$L(com.melsaro.install.strings, PASSOWRD_CONFIRM_ERROR)"),
				4
			);

			return false;
		}
		else InstallUtils.logEvent(this, "DBG", "setMngDB", "New schema password confirmation passed.", null);

		String fs = System.getProperty("file.separator");
		String javaFileName = SystemService.isWindows() ? "java.exe" : "java";
		
		// These values come from $W placeholders on the setmngdboraset bean, not from this panel's
		// fields.
		dbHost =  resolveString("$W(setmngdboraset.dbHost)");
		username =  resolveString("$W(setmngdboraset.username)");
		userpass =  resolveString("$W(setmngdboraset.userpass)");
		tnsname = resolveString("$W(setmngdboraset.tnsname)");
		dbPort =  resolveString("$W(setmngdboraset.port)");

		String installLocation = resolveString("$P(installLocation)");
		String javaHome = "";
		
		// Example: install location C:\App on Windows gives C:\App\JRE\bin\java.exe.
		File javaExec = new File(installLocation+fs+"JRE"+fs+"bin"+fs+javaFileName);
		// if no JRE is found under the install location, look under its 'Server' folder
		if(!javaExec.exists())
		{
			InstallUtils.logEvent(this, "FLW", "setMngDB", "JRE not forund at" + javaExec.getAbsolutePath(), null);
			// Reassigning installLocation also moves topaz.home, the jar path and the
			// error-message lookup to the Server folder. If the second JRE is missing too, the
			// code still runs the command.
			installLocation = installLocation + fs + "Server";
			javaExec = new File(installLocation+fs+"JRE"+fs+"bin"+fs+javaFileName);
			InstallUtils.logEvent(this, "FLW", "setMngDB", "Setting JRE home for setmngdb to " + javaExec.getAbsolutePath(), null);
			if(!javaExec.exists()){
				InstallUtils.logEvent(this, "ERR", "setMngDB", "JRE not forund at" + javaExec.getAbsolutePath(), null);
			}
		}

		// cmd to use for execution 
		String[] cmd = {
				javaExec.getAbsolutePath(),
				"-Dtopaz.home=" + installLocation, 
				"-jar" , 
				installLocation + fs + "lib" + fs + "setmngdb.jar" , 
				action, 
				"Oracle",
				dbHost + "," +
				getFieldValue("schema") + "," +
				getFieldValue("pass") + "," +
                tnsname + "," +
				getFieldValue("sid") + "," +
				dbPort + "," +
				username + "," +
                userpass + "," +
                getFieldValue("dflt") + "," +
                getFieldValue("temp")
			};


		//'dummy' cmd to have passwords hidden for logging
		String[] dummyCmd = {
				javaExec.getAbsolutePath() ,
						"-Dtopaz.home=" + installLocation, 
						"-jar" , 
						installLocation + fs + "lib" + fs + "setmngdb.jar" , 
						action, 
						"Oracle",
						dbHost + "," +
						getFieldValue("schema") + "," +
						"*****"  + "," +
		                tnsname + "," +
						getFieldValue("sid") + "," +
						dbPort + "," +
						username + "," +
			            "*****"  + "," +
			            getFieldValue("dflt") + "," +
			            getFieldValue("temp")
				};
				
				
		int exitCode;
		String msg = null;
		// Only dummyCmd is logged; it matches cmd except that both passwords are masked, so keep
		// the two arrays in step. The tool's last argument joins ten values with commas in this
		// order: host, schema, password, TNS name, SID, port, user name, user password, then the
		// two tablespace fields dflt and temp.
		InstallUtils.logEvent(this, "DBG", "setMngDB", "Executing command line: " + IOUtils.stringArrayToString(dummyCmd), null);
		if(useDialog){
			String progressTitle = resolveString("$L(com.melsaro.install.strings, BACSetMngDbProgressMessage.title)");
			// Only the exact, case-sensitive value "create" shows message2; for example "Create"
			// or "connect" shows message1.
			String progressMsg = action.equals("create") ? resolveString("$L(com.melsaro.install.strings, BACSetMngDbProgressMessage.message2)") : resolveString("$L(com.melsaro.install.strings, BACSetMngDbProgressMessage.message1)") ;
			Frame frame = ((AWTWizardUI)getWizard().getUI()).getFrame();
			Rectangle r = frame.getBounds();
			// This puts the top-left corner 150 pixels left of and 30 above the frame's centre.
			// pack then resizes the dialog to its label, so only this position is kept.
			r.setLocation((int)r.getCenterX() - 150, (int)r.getCenterY() - 30);
			Dialog d = new Dialog(frame, progressTitle);
			d.setBounds(r);
			
			d.add(new Label(progressMsg));
			d.pack();
			d.setVisible(true);
			
			exitCode = RuntimeLib.executeCommandLineReturnCode( this , event, cmd, false, false);
			// The message is fetched while the progress dialog is still showing, and the dialog is
			// hidden only after that lookup returns.
			msg = getErrorMsg(exitCode, installLocation);
			d.setVisible(false);
			
		}else{
			exitCode = RuntimeLib.executeCommandLineReturnCode( this , event, cmd, false, false);
			msg = getErrorMsg(exitCode, installLocation);			
		}
			
		InstallUtils.logEvent(this, "DBG", "setMngDB", "SetMngDB return code = " + exitCode + ": " + msg, null);

		if(exitCode ==  0 ) // OK
		{
			if (!SystemService.isSilentInstall(this))
				getWizard ().getUI ().displayUserMessage (
					resolveString("$L(com.melsaro.install.strings, SETUP)"),
					msg ,
					1);
		
			setStatus("OK");
			
			return true;
		}
		else
		{
			if (!SystemService.isSilentInstall(this))
			{
				// The retry option is given as the default answer.
				UserInputRequest request = new UserInputRequest(
						resolveString("$L(com.melsaro.install.strings, ERROR)"), 
						resolveString("$L(com.melsaro.install.strings, ERROR)") + " #" + exitCode + ": "
						+ msg,
						4,
						
						new String[] {
								resolveString("$L(com.melsaro.install.strings, SetMngDB.tryAgain)"),
								resolveString("$L(com.melsaro.install.strings, SetMngDB.finishInst)")
						},
						
						resolveString("$L(com.melsaro.install.strings, SetMngDB.tryAgain)"));

				// Retry returns false, so the wizard stays on this panel and leaving again reruns
				// the check and the tool. Any other answer returns true with status still
				// "Failed".
				if(getWizard ().getUI ().userInputRequested (request).getResponse().equals(resolveString("$L(com.melsaro.install.strings, SetMngDB.tryAgain)")))
					return false;	// one more try
				else
					return true;
			}
			else
			{
				// In a silent install a failure is only logged and falls through to the final
				// return true, with status still "Failed".
				InstallUtils.logEvent(this, "ERR", "getErrorMsg", "Installation will continue without setting Management DB", null);
				
				if (!SystemService.isSilentInstall(this))
				{
					getWizard ().getUI ().displayUserMessage (
							resolveString("$L(com.melsaro.install.strings, ERROR)"),

							resolveString("$L(com.melsaro.install.strings, ERROR)") + " #" + exitCode + ": "
							+ msg + "\n" +
							resolveString("$L(com.melsaro.install.strings, SetMngDB.error)"),
	
							4);
				}
			}
		}

		return true;
	}
	
	/**
	 * Gets the tool's own text for an exit code by loading the factory class from setmngdb.jar
	 * through a jar:file: URL. It calls the factory's static getErrorMessage(int) reflectively.
	 * Any exception is logged and replaced by a localized success text for code 0, or an
	 * unknown-error text for any other code.
	 */
	private String getErrorMsg(int exitCode,String installLocation){
		try
        {
			String libPath = installLocation + "/lib/setmngdb.jar";
			File jarFile = new File(libPath);
		    URL url = new URL("jar", "", "file:" + jarFile.getAbsolutePath() + "!/");
		    URLClassLoader cl = new URLClassLoader(new URL[] { url });
		    Class errorMsgFactory = cl.loadClass("com.melsaro.topaz.setmanagementdb.errors.ErrorMessageFactory");
		    Method method = errorMsgFactory.getMethod("getErrorMessage",new Class[] { Integer.TYPE });
		    
		    return method.invoke(null, new Object[] { new Integer(exitCode) }).toString();
	        }
	        catch (Exception e)
	        {
	            InstallUtils.logEvent(this, "ERR", "getErrorMsg", e.getMessage(), e);
	            if (exitCode == 0){
	            	return resolveString("$L(com.melsaro.install.strings, SetMngDB.success)");
	            }else{
		            return resolveString("$L(com.melsaro.install.strings, SetMngDB.unknownError)");
	            }
	        }	
	}
	
    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
    	this.status = status;
    }

    //----------------------------------------------------------------------
	public void build( WizardBuilderSupport builder )
	{
		// Adds the helper classes this panel calls to the build, so they are available when the
		// installer runs. An IOException is only logged, and the build continues.
		super.build( builder );

		try
		{
			builder.putClass( RuntimeLib.class.getName() );
			builder.putClass( InstallUtils.class.getName() );
			builder.putClass( SystemService.class.getName() );
			builder.putClass( IOUtils.class.getName() );
		}
		catch( IOException e2 )
		{
			builder.logEvent( this, "err", e2.getMessage() );
		}
	}
}
