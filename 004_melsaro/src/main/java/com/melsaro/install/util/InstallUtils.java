/*
 * Helpers for installer beans: string and path rewriting, timestamps, messages and yes/no
 * questions shown through whichever wizard UI is active, logging, file copying, and Unix group and
 * permission checks. Most logging goes through the five-argument logEvent, which may also write to
 * an installer Log and then dispatches on a level code to the CLogManager logger for the class
 * name. copy(File, File) shares one static buffer among callers, so it locks that buffer while
 * copying. isFileWritable relies on canUserReadWrite to read the mode column of "ls -l -d" output.
 */
package com.melsaro.install.util;

import com.installshield.util.Log;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.swing.SwingWizardUI;
import com.installshield.wizardx.panels.GenericInputField;
import com.installshield.wizardx.panels.GenericUserInputPanel;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class InstallUtils
{
	/**
	 * Level codes are matched case-insensitively in log(), so "err" selects the error logger too;
	 * any other code logs nothing to CLogManager.
	 */
	public static final String ERROR = "ERR";

	public static final String WARNING = "WRN";

	public static final String FLOW = "FLW";

	public static final String DEBUG = "DBG";

	/**
	 * Shared 10 KB copy buffer; every user must hold its monitor, as copy(File, File) does.
	 */
	private static byte[] BUFFER = new byte[10240];
	/**
	 * The method replaces all occurrences of a given search string contained
	 * within the string being search with the a given replace string.
	 * 
	 * @param inputStr
	 *            string for replacement lookups
	 * @param findStr
	 *            what to search for
	 * @param replaceStr
	 *            the replacement string
	 * @return the replaced string
	 */
	public static String replaceSubstring( String inputStr, String findStr, String replaceStr ) {
		int pos = 0;
		int startPos = 0;
		StringBuffer buffer = new StringBuffer();
		// indexOf with an empty search string always returns startPos, so the loop would never
		// advance; returning early avoids that.
		if( findStr.length() == 0 )
			return inputStr;
		// get next occurrence
		while( ( pos = inputStr.indexOf( findStr, startPos ) ) >= 0 )
			if( pos != inputStr.indexOf( replaceStr ) ) {
				String segment = inputStr.substring( startPos, pos );
				buffer.append( segment );
				buffer.append( replaceStr );
				startPos = pos + findStr.length();
			}
			else {
				buffer.append( inputStr.substring( startPos, pos + findStr.length() ) );
				startPos = pos + findStr.length();
			}
		// Appends the tail after the last match, or the whole input when there was none.
		buffer.append( inputStr.substring( startPos ) );
		return buffer.toString();
	}

	/**
	 * Returns the current system date/time (in the form yyMMddhhmmss)
	 * 
	 * @return The current local date/time.
	 */
	public static String getLocalDateTime() {
		// "hh" is the 12-hour clock (01-12) with no AM/PM marker, so a morning and an evening time
		// of the same day format alike.
		String formatString = "yyMMddhhmmss";
		SimpleDateFormat format = new SimpleDateFormat( formatString );
		GregorianCalendar cal = new GregorianCalendar();

		return format.format( cal.getTime() );
	}

	/**
	 * checks for the existence of "/" or "\" in path and transforms "/" to
	 * File.seperator and "\" to File.separator
	 * 
	 * @param path
	 * @return String
	 */
	public static String adaptPathSep( String path ) {
		if( path == null )
			return path;
		String ret = new String( path );
		// Converts whichever separator is foreign to this platform: on Unix backslashes become
		// "/", on Windows slashes become "\\"; the result is then passed through the installer's
		// canonizePath.
		if( !File.separator.equals( "/" ) )
			ret = replaceSubstring( path, "/", File.separator );
		if( !File.separator.equals( "\\" ) )
			ret = replaceSubstring( ret, "\\", File.separator );
		ret = com.installshield.util.FileUtils.canonizePath( ret );
		return ret;
	}

	public static boolean askYesNo( GenericUserInputPanel panel, String questionStr ) {
		// Only console interaction asks the question; any other panel mode returns false without
		// prompting.
		if( panel.isConsoleInteraction() ) {
			boolean yes = false;
			new TTYDisplay();
			TTYDisplay.initialize();
			String defaultSelect = "";
			String response = TTYDisplay.queryValue( questionStr, "Yes", new String[]{
					"Yes", "No"
			}, defaultSelect );

			// Only an answer equal to "yes", ignoring case, counts as agreement.
			if( response.equalsIgnoreCase( "yes" ) )
				yes = true;

			return yes;
		}
		else {
			return false;
		}
	}

	public static void showError( GenericUserInputPanel panel, String errorMessage,
			String errorTitle ) {

		WizardUI wizUI = panel.getWizard().getUI();
		if( wizUI instanceof SwingWizardUI )
			( ( SwingWizardUI )wizUI ).displayUserMessage( errorTitle, errorMessage, 4 );
		else if( wizUI instanceof ConsoleWizardUI ) {
			new TTYDisplay();
			TTYDisplay.initialize();
			TTYDisplay.showNewline();
			// The console branch shows the message only; the title is not printed.
			TTYDisplay.showText( errorMessage );

		}
		else if( wizUI instanceof AWTWizardUI ){
			Frame f = ( ( AWTWizardUI )wizUI ).getFrame();
			MessageDialog mdObj = new MessageDialog( f, errorMessage, errorTitle, new String[]{
				"Ok"
			} );
			mdObj.setVisible( true );
		}else
			System.out.println( "running in Silent mode " + errorMessage );
	}

	public static String getInputFieldCaption( String requestedFieldName,
			GenericUserInputPanel panel ) {
		String caption = null;
		GenericInputField inputField = null;
		inputField = panel.getInputField( requestedFieldName );
		if( inputField != null )
			caption = inputField.getCaption();
		// Null when the panel has no field of that name.
		return caption;
	}

	/**
	 * Logs the message (and exception) to the given installer log at debug
	 * level, or shows the message in a dialog when no log is given.
	 */
	public static void logEvent( Log log, String message, Exception exception ) {
		if( log != null ) {
			// The Log is also passed as the event source; the exception is logged as a separate
			// event.
			log.logEvent( log, "dbg", message );
			if( exception != null )
				log.logEvent( log, "dbg", exception );
		}
		else {
			// Without a log this blocks on a modal dialog with no parent frame, then echoes the
			// message to standard output.
			JOptionPane.showMessageDialog( null, message );
			System.out.println( message );
		}
	}

	public static void logEvent( Object o, String logLevel, String functionName, String message ) {
		logEvent( o, logLevel, functionName, message, null );
	}

	public static void logEvent( Object o, String logLevel, String functionName, String message, Exception originalException ) {
		// Null arguments are replaced by defaults so the fallback message below can print every
		// field.
		String logLevelToLog = new String();
		String functionNameToLog = "N/A";
		String messageToLog = new String();
		String o_className = "N/A";
		try {
			if( logLevel != null )
				logLevelToLog = logLevel;
			if( functionName != null )
				functionNameToLog = functionName;
			if( message != null )
				messageToLog = message;
			// Check log category
			if( o != null ) {
				// A String argument is used directly as the logger category; any other object
				// contributes its class name.
				if( o instanceof String )
					o_className = ( String )o;
				else {
					o_className = o.getClass().getName();
					if( o instanceof Log )
						logEvent( ( Log )o, messageToLog, originalException );
				}
			}
			//logging
			log( o_className, logLevelToLog, functionNameToLog, messageToLog );
		}
		catch( Exception e ) {
			// Logging failures are reported on standard output with all arguments and the stack
			// trace and are not rethrown, so callers never fail because of logging.
			StringBuffer buffStr = new StringBuffer( "ERROR: InstallUtils.logEvent failed to log message: " );
			buffStr.append( "className=" ).append( o_className ).append( ",logLevel=" ).append( logLevelToLog )
					.append( ",functionName=" ).append( functionNameToLog ).append( ",message=" ).append( messageToLog );
			if( originalException != null )
				buffStr.append( ",originalException=" ).append( originalException.getMessage() != null ? originalException.getMessage() : originalException.toString() );
			buffStr.append( " ERROR REASON: " );
			System.out.println( buffStr.toString() );
			e.printStackTrace( System.out );
		}
	}

	private static void log( String o_className, String logLevelToLog, String functionNameToLog,
			String messageToLog ) {
		if( logLevelToLog.equalsIgnoreCase( ERROR ) )
			CLogManager.getLogger( o_className ).error( o_className, functionNameToLog, messageToLog );
		else if( logLevelToLog.equalsIgnoreCase( WARNING ) )
			CLogManager.getLogger( o_className ).warning( o_className, functionNameToLog, messageToLog );
		else if( logLevelToLog.equalsIgnoreCase( FLOW ) )
			CLogManager.getLogger( o_className ).flow( o_className, functionNameToLog, messageToLog );
		else if( logLevelToLog.equalsIgnoreCase( DEBUG ) )
			CLogManager.getLogger( o_className ).debug( o_className, functionNameToLog, messageToLog );
	}

	/**
	 * @param src
	 * @param dst
	 * @throws Exception
	 */
	public static void copy( File src, File dst ) throws Exception {

		// do nothing - same files
		if( src.equals( dst ) )
			return;

		InputStream in = null;
		OutputStream out = null;
		try {
			// open streams
			in = new FileInputStream( src );
			// FileOutputStream truncates an existing destination before the copy starts.
			out = new FileOutputStream( dst );
			// copy by buffers
			synchronized( BUFFER ) {
				// The lock keeps concurrent copies from overwriting each other's data in the
				// shared buffer.
				copy( in, out, BUFFER );
			}

		}
		finally {
			// close the input stream
			try {
				// Each stream is closed in its own try so a failure closing the input still lets
				// the output close; close failures are only logged, while errors from the copy
				// itself propagate.
				if( in != null )
					in.close();
			}
			catch( Exception e ) {
				InstallUtils.logEvent( "InstallUtils", ERROR, "copy", "failed to close input stream", e );
			}
			// close the output stream
			try {
				if( out != null )
					out.close();
			}
			catch( Exception e ) {
				InstallUtils.logEvent( "InstallUtils", ERROR, "copy", "failed to close output stream", e );
			}
		}
	}

	public static void copy( InputStream in, OutputStream out, byte[] buffer ) throws Exception {
		int bytes = 0;
		// Stops at end of stream (-1); with a zero-length buffer read returns 0 and nothing is
		// copied.
		while( ( bytes = in.read( buffer ) ) > 0 )
			out.write( buffer, 0, bytes );
	}

	public static String getUserGroup( String userName ) {
		String group = null;
		// On Windows no lookup is done and null is returned.
		if( !System.getProperty( "os.name" ).startsWith( "Windows" ) ) {
			try {
				File f = new File( "/etc/group" );
				BufferedReader reader = new BufferedReader( new FileReader( f ) );
				String line = null;
				String groupName = "";
				boolean found = false;

				// Returns the first group whose member list names the user, e.g.
				// "staff:x:50:ann,bob" for "bob" gives "staff"; a group held only as the user's
				// primary group is not listed there and is not found.
				while( ( line = reader.readLine() ) != null && found == false ) {
					groupName = line.trim().substring( 0, line.indexOf( ":" ) );
					String members = line.substring( line.lastIndexOf( ":" ) + 1,
							line.length() );
					StringTokenizer membersPermited = new StringTokenizer( members, "," );
					while( membersPermited.hasMoreTokens() )
						if( membersPermited.nextToken().equals( userName ) ) {
							group = groupName;
							found = true;
							break;
						}
				}
				reader.close();
			}
			catch( Exception e ) {
				// Any read or parse error, such as a line without ":", is logged and the result
				// stays null.
				InstallUtils.logEvent( "InstallUtils", ERROR, "getUserGroup", "unexcpected error", e );
			}
		}
		// not looked up on Windows
		return group;
	}

	public static boolean isFileWritable( String dir, String user, String userGroup, String owner, String ownerGroup ) throws Exception {
		System.out.println( "File Writable parms - user:" + user + " group:" + userGroup + " Owner:" + owner + " OwnerGroup:" + ownerGroup );
		boolean writable = false;

		boolean isWindows = System.getProperty( "os.name" ).startsWith( "Windows" );

		if( isWindows ){
			if( new File(dir).canWrite() ){
				System.out.println( "file.canWrite() is true" );
				writable = true;
			}
		}

		if( isWindows == false ) {
			// "-d" lists the directory itself rather than its contents; the last output line is
			// taken as its entry.
			String[] ls = { "/bin/ls", "-l", "-d", dir };
			Runtime runTime = Runtime.getRuntime();
			Process process = runTime.exec( ls );
			InputStream inputStr = process.getInputStream();
			BufferedReader reader = new BufferedReader( new InputStreamReader( inputStr ) );
			String line = "";
			String lastLine = "";
			while( ( line = reader.readLine() ) != null )
				lastLine = line;
			inputStr.close();
			writable = canUserReadWrite( lastLine, user, userGroup, owner, ownerGroup );
		}

		return writable;
	}

	private static boolean canUserReadWrite( String line, String user, String userGroup, String owner, String ownerGroup ) throws Exception {
		String end = "";
		// Expects the ls mode column, e.g. "drwxr-x---"; a line shorter than 10 characters throws
		// StringIndexOutOfBoundsException to the caller.
		String modeBits = line.substring( 0, 10 );
		// Positions 1-2, 4-5 and 7-8 are the read and write flags for owner, group and others;
		// with "drwxr-x---", a group member other than the owner gets false, since position 5 is
		// "-".
		if( user.equals( owner ) && modeBits.charAt( 1 ) != '-' && modeBits.charAt( 2 ) != '-' )
			return true;
		if( userGroup != null && userGroup.equals( ownerGroup ) && modeBits.charAt( 4 ) != '-' && modeBits.charAt( 5 ) != '-' )
			return true;
		if( modeBits.charAt( 7 ) != '-' && modeBits.charAt( 8 ) != '-' )
			return true;
		return false;
	}

	/**
	 * Tells whether a work file that an earlier bean left in the shared temporary folder belongs to the user who
	 * runs the installer: a file that another local user placed there under the same name is not to be used.
	 * Windows gives each user a temporary folder of his own.
	 */
	public static boolean isOwnTempFile( FileService fs, String fileName ) {
		// On Windows every file counts as the user's own, without an owner check.
		if( System.getProperty( "os.name" ).startsWith( "Windows" ) )
			return true;
		try {
			return fs.getFileOwner( fileName ).equals( System.getProperty( "user.name" ) );
		}
		catch( ServiceException e ) {
			// An owner that cannot be read counts as not owned.
			return false;
		}
	}

	public static String getTimeString() {
		Calendar gc = Calendar.getInstance();

		return getMonth( gc.get( Calendar.MONTH ) ) + "."
				+ fixString( "" + gc.get( Calendar.DAY_OF_MONTH ) ) + "."
				+ fixString( "" + gc.get( Calendar.HOUR_OF_DAY ) ) + "."
				+ fixString( "" + gc.get( Calendar.MINUTE ) );
	}

	private static String fixString( String val ) {
		// Left-pads one-digit values with a zero; longer values pass unchanged.
		if( val.length() < 2 )
			return "0" + val;
		else
			return val;
	}

	private static String getMonth( int val ) {
		// Maps Calendar's zero-based month to its two-digit number; any value outside 0-11 gives
		// "00".
		if( val == 0 )
			return "01";
		if( val == 1 )
			return "02";
		if( val == 2 )
			return "03";
		if( val == 3 )
			return "04";
		if( val == 4 )
			return "05";
		if( val == 5 )
			return "06";
		if( val == 6 )
			return "07";
		if( val == 7 )
			return "08";
		if( val == 8 )
			return "09";
		if( val == 9 )
			return "10";
		if( val == 10 )
			return "11";
		if( val == 11 )
			return "12";
		return "00";
	}
}
