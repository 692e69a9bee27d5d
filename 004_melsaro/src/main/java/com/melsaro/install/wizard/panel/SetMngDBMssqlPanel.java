/*
 * Runs an external Java tool that creates or connects to an MS-SQL management database, using the
 * connection values typed into this wizard panel. The wizard calls queryExit when the user leaves
 * the panel, and execute runs it in silent installs. Both go through setMngDB, which finds a
 * bundled JRE and builds the command line. It then runs the tool, turns the exit code into text
 * through getErrorMsg, and decides whether the panel may be left. The status field stays "Failed"
 * until a run ends with exit code 0.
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

public class SetMngDBMssqlPanel extends UserInputPanel
{
	/**
	 * Read back through getStatus; only a successful run in setMngDB changes it, to "OK".
	 */
	private String status = new String("Failed");
	/**
	 * This value is resolved before use, so it may hold wizard placeholders. Only a result equal
	 * to "new", ignoring case, selects the create action; anything else, including the empty
	 * default, means connect.
	 */
	private String method = "" ;
	
	public void execute(WizardBeanEvent event)
	{
		super.execute(event);
		// In a silent install the setup runs here, right after the base panel's execute. Its
		// result is dropped, so a failure only reaches the log.
		if (SystemService.isSilentInstall(this))
		{
			setMngDB(event);
		}
	}

	public boolean queryExit(WizardBeanEvent event)
	{
		// A veto from the base panel stops here before any database work is started.
		if( !super.queryExit(event) )
			return false;
		
		// Returning false keeps the wizard on this panel, which is how the retry answer below
		// takes effect.
		return setMngDB(event);
	}

	private boolean setMngDB(WizardBeanEvent event)
	{
		String dbHost;
		String dbName;

		String dbPass;
		String dbPort;
		
		// True in case of new installation
		boolean newSchema = resolveString(getMethod()).equalsIgnoreCase("new")?true:false;
		
		String action = newSchema ? "create" : "connect";
		String fs = System.getProperty("file.separator");
		String javaFileName = SystemService.isWindows() ? "java.exe" : "java";
		
		String installLocation = resolveString("$P(installLocation)");
		String javaHome = "";
		// Only a Swing or AWT UI gets a progress dialog; any other UI runs the tool without one.
		boolean useDialog = getWizard().getUI() instanceof SwingWizardUI || getWizard().getUI() instanceof AWTWizardUI;
		
		// Example: install location C:\App on Windows gives C:\App\JRE\bin\java.exe.
		File javaExec = new File(installLocation+fs+"JRE"+fs+"bin"+fs+javaFileName);
		// if no JRE is found under the install location, look under its 'Server' folder
		if(!javaExec.exists())
		{
			InstallUtils.logEvent(this, "FLW", "setMngDB", "JRE not forund at" + javaExec.getAbsolutePath(), null);
			// Reassigning installLocation also moves topaz.home, the jar path and the
			// error-message lookup to the Server folder, for example
			// C:\App\Server\lib\setmngdb.jar. If the second JRE is missing too, the code still
			// goes on and runs the command.
			installLocation = installLocation + fs + "Server";
			javaExec = new File(installLocation+fs+"JRE"+fs+"bin"+fs+javaFileName);
			InstallUtils.logEvent(this, "FLW", "setMngDB", "Setting JRE home for setmngdb to " + javaExec.getAbsolutePath(), null);
			if(!javaExec.exists()){
				InstallUtils.logEvent(this, "ERR", "setMngDB", "JRE not forund at" + javaExec.getAbsolutePath(), null);
			}
		}
		
		// Each value is the resolved text of the first panel field with that name, or empty when
		// no field matches.
		dbHost = getFieldValue("dbHost");
		dbName 	    = getFieldValue("dbName");
		dbPass	    = getFieldValue("dbPass");
		dbPort      = getFieldValue("dbPort");
		

		// cmd to use for execution 
		String[] cmd = {
				javaExec.getAbsolutePath() ,
				"-Dtopaz.home=" + installLocation, 
				"-jar" , 
				installLocation + fs + "lib" + fs + "setmngdb.jar" ,
				action ,
				"MS-SQL",
				dbHost + "," + dbName + "," 
				+ getFieldValue("dbUser") + "," 
				+ dbPass  + "," 
				+ dbPort
			};
		//'dummy' cmd to have the password hidden for logging
		String[] dummyCmd = {
				javaExec.getAbsolutePath() ,
				"-Dtopaz.home=" + installLocation, 
				"-jar" , 
				installLocation + fs + "lib" + fs + "setmngdb.jar" ,
				action,
				"MS-SQL", 
				dbHost + "," + dbName + "," 
				+ getFieldValue("dbUser")+ "," 
				+ "*****"  + "," 
				+ dbPort
			};
		
		int exitCode;
		// Only dummyCmd is logged. It matches cmd except that the password is replaced by
		// asterisks, so the two arrays must keep the same shape. The tool receives host, name,
		// user, password and port as one comma-joined argument, in that order.
		InstallUtils.logEvent(this, "DBG", "setMngDB", "Executing command line: " + IOUtils.stringArrayToString(dummyCmd), null);
		if(useDialog){
			String progressTitle = resolveString("$L(com.melsaro.install.strings, BACSetMngDbProgressMessage.title)");
			String progressMsg = newSchema ? resolveString("$L(com.melsaro.install.strings, BACSetMngDbProgressMessage.message2)") : resolveString("$L(com.melsaro.install.strings, BACSetMngDbProgressMessage.message1)") ;
			Frame frame = ((AWTWizardUI)getWizard().getUI()).getFrame();
			Rectangle r = frame.getBounds();
			// This puts the top-left corner 150 pixels left of and 30 above the frame's centre.
			// pack then resizes the dialog to the label, so only this position is kept from r.
			r.setLocation((int)r.getCenterX() - 150, (int)r.getCenterY() - 30);
			Dialog d = new Dialog(frame, progressTitle);
			d.setBounds(r);
			
			d.add(new Label(progressMsg));
			d.pack();
			d.setVisible(true);
			
			// The dialog stays visible while this call waits for the tool and is hidden once it
			// returns.
			exitCode = RuntimeLib.executeCommandLineReturnCode( this , event, cmd, false, false);
			
			d.setVisible(false);
			
		}else{
			exitCode = RuntimeLib.executeCommandLineReturnCode( this , event, cmd, false, false);			
		}
		
		// The message is fetched for success too, because the same text is shown to the user when
		// the tool succeeds.
		String msg = getErrorMsg(exitCode, installLocation);
		InstallUtils.logEvent(this, "DBG", "setMngDB", "SetMngDB return code = " + exitCode + ": " + msg, null);	
		if(exitCode ==  0 ) // OK
		{
			if (!SystemService.isSilentInstall(this)){
				getWizard().getUI().displayUserMessage( resolveString("$L(com.melsaro.install.strings, SETUP)") ,
			 											msg ,  1 );
			}			
			
			setStatus("OK");			
			return true;
		}else{
			if (!SystemService.isSilentInstall(this)){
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
				
				// Choosing retry returns false, so the wizard stays on this panel; the user can
				// edit the fields and leave again, which reruns the tool. Any other answer lets
				// the install go on with status still "Failed".
				if(getWizard().getUI().userInputRequested(request).getResponse().equals(resolveString("$L(com.melsaro.install.strings, SetMngDB.tryAgain)")))
					return false ; // One more try
				else
					return true  ; // Finish installation
			}else{
				// In a silent install a failure never blocks the install: it is logged and the
				// method returns true with status left at "Failed".
				InstallUtils.logEvent(this, "ERR", "setMngDB", "Silent install. Installation will continue without setting Management DB", null);
				if (!SystemService.isSilentInstall(this))
					getWizard().getUI().displayUserMessage( resolveString("$L(com.melsaro.install.strings, ERROR)") , 
														 resolveString("$L(com.melsaro.install.strings, ERROR)") + " #" + exitCode + ": "
														 + msg + "\n"
														 + resolveString("$L(com.melsaro.install.strings, SetMngDB.error)") , 
														 4 );
				
				return true;
			}
		}
	}
	
	/**
	 * Field names are compared exactly and case-sensitively, and the first match wins.
	 */
	private String getFieldValue(String fieldName)
	{
   		UserInputField[] fields = this.getFields ();
   		String value = "";
   		
        for ( int i = 0 ; i < fields.length ; i ++ )
        {
            if( fields[i].getName().equals(fieldName) )
            {   
            	String rawVal = fields[ i ].getValue() ;
            	value = resolveString(rawVal);
            	break;
            }
        }
      return value;

	}
	
	/**
	 * Gets the tool's own text for an exit code. A class loader over the jar:file:<path>!/ URL
	 * loads the factory class from setmngdb.jar, and its static getErrorMessage(int) is called
	 * reflectively with the code. Any failure along that chain is logged and replaced by a
	 * localized text chosen by whether the code is 0.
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
		    
		    // The target is null because getErrorMessage is called as a static method.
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
	
    public String getMethod()
    {
        return method;
    }

    public void setMethod(String method)
    {
    	this.method = method;
    }
       
    //----------------------------------------------------------------------
	public void build( WizardBuilderSupport builder )
	{
		// Adds the helper classes to the build so they are available when the installer runs. An
		// IOException from the builder is only logged, and the build continues.
		super.build( builder );
		
		try
		{
			builder.putClass( RuntimeLib.class.getName() );
			builder.putClass( InstallUtils.class.getName() );
			builder.putClass( IOUtils.class.getName() );
			builder.putClass( SystemService.class.getName() );
		}
		catch( IOException e2 )
		{
			builder.logEvent( this, "err", e2.getMessage() );
		}				
	}
}
