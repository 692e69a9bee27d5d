package com.melsaro.install.util;

import com.installshield.util.FileUtils;
import com.installshield.util.Log;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.console.ConsoleWizardUI;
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
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class InstallUtils {
    
    /**
     * These level codes are matched ignoring case by log().
     */
    public static final String ERROR = "ERR";
    public static final String WARNING = "WRN";
    public static final String FLOW = "FLW";
    public static final String DEBUG = "DBG";
    
    /*
     * Replace a substring of a given string to a defined string
     */
    public static String replaceSubstring(String str, String pattern, String replace) {
        int s = 0;
        int e = 0;
        StringBuffer result = new StringBuffer();
        if (pattern.length() == 0)
            return str;

        while ((e = str.indexOf(pattern, s)) >= 0) {
            if (e != str.indexOf(replace)) {
                result.append(str.substring(s, e));
                result.append(replace);
                s = e + pattern.length();
            } else {
                result.append(str.substring(s, e + pattern.length()));
                s = e + pattern.length();
            }

        }
        result.append(str.substring(s));
        return result.toString();
    }
    
    public static String getLocalDateTime() {
    	SimpleDateFormat formatter = new SimpleDateFormat ("yyMMddhhmmss");
    	Calendar calendar = new GregorianCalendar();
    	Date date = calendar.getTime();
    	return formatter.format(date);
    }
    
    /**
     * update the path string to a new path string with the right
     * path seperator (update it according to the running platform).
     * we assume the original string can have '/', '\', or both. so we
     * need to re-parse the string and replace all the occurance of
     * '/' and '\' with File.seperator.
     *
     * @param path the original path string.
     * @return the new path string with the right path seperator.
     */
    public static String adaptPathSep(String path) {
        // Null is passed straight back instead of being adapted.
        if (path == null) {
            return path;
        }

        String newPath = new String(path);

        // update '/', '\'
        if (!File.separator.equals("/"))
            newPath = replaceSubstring(path, "/", File.separator);
        if (!File.separator.equals("\\"))
            newPath = replaceSubstring(newPath, "\\", File.separator);

        newPath = FileUtils.canonizePath(newPath);
        return newPath;
    }
    
    /*
     * Show a Yes/No Question and return true if they answer Yes to the question
     */
    public static boolean askYesNo(GenericUserInputPanel panel, String message) {
        
        // Only console interaction asks the question; every other UI returns false without
        // prompting.
        if (panel.isConsoleInteraction()) {
            TTYDisplay tty = new TTYDisplay();
            tty.initialize();
            String answer = tty.queryValue(message, "Yes", new String[] { "Yes", "No" }, "");
            return answer.equalsIgnoreCase("yes");
        }
        return false;
    }
    
    /*
    * Show an Error message to the user.
    * If running Swing it will show the ERROR MESSAGE dialog
    * If running Console it will print out the error
    * If running AWT it will show a message dialog
    * Otherwise it prints the error to the standard output
    */
    public static void showError(GenericUserInputPanel panel, String errorMessage, String errorTitle) {
        WizardUI ui = (WizardUI)panel.getWizard().getUI();
        if ( ui instanceof SwingWizardUI ) {
            SwingWizardUI swingUi = (SwingWizardUI) ui;
            swingUi.displayUserMessage(errorTitle,errorMessage,4);
        } else if ( ui instanceof ConsoleWizardUI ) {
            TTYDisplay tty = new TTYDisplay();
            tty.initialize();
            tty.showNewline();
            tty.showText(errorMessage);
        } else if(ui instanceof AWTWizardUI) {
            Frame frame = ((AWTWizardUI)ui).getFrame();
            MessageDialog dialog = new MessageDialog(frame,errorMessage,errorTitle,new String[] { "Ok" });
            dialog.setVisible(true);
        } else {
            System.out.println("running in Silent mode " + errorMessage);
        }
    }
    
    /**
     * Returns the caption of the named input field of the panel,
     * or null if the panel has no such field.
     */
    public static String getInputFieldCaption(String fieldName, GenericUserInputPanel panel) {
        // Null means the panel has no field of that name.
        GenericInputField gif = panel.getInputField(fieldName);
        if (gif != null) return gif.getCaption();
        else return null;
    }
    
    /*
     *	logEvent(log, message, exception) - log a message and an optional exception
     */
    public static void logEvent(Log log, String message, Exception ex) {
        // Without a Log the message is shown in a dialog and printed instead, and the exception is
        // not reported.
        if (log != null) {
            log.logEvent(log,"dbg",message);
            if ( ex != null ) {
                log.logEvent(log,"dbg",ex);
            }
        }
        else {
            JOptionPane.showMessageDialog(null, message);
            System.out.println(message);
        }
    }
    
	public static void logEvent(Object obj, String logLevel, String functionName, String message) {
		logEvent(obj, logLevel, functionName, message, null);
	}
    
	/**
	 * The obj argument names the logging class: a String is used as given, otherwise its class
	 * name. A Log is also written through the older mechanism, and the message still goes to
	 * CLogManager. A null obj throws inside the try and ends up printed to standard output.
	 */
	public static void logEvent(Object obj, String logLevel, String functionName, String message, Exception ex) {
		try {
			 String className = new String();
			  
			// calculate the name of the class that invoke the logging task
			if(obj instanceof String)
				className = (String) obj;
			else
			{
				className = obj.getClass().getName();
				if(obj instanceof Log) {
					// Handle old log mechanism (if needed)  
					logEvent((Log) obj, message, ex);
				}
			 }
	      
			// Publish log in the method matching the log level 
			log(className, logLevel, functionName, message);
			
		} catch (Exception e) 
		{
			StringBuffer errMsg = new StringBuffer("ERROR: InstallUtils.logEvent failed to log message: ");
			errMsg.append("logLevel=").append(logLevel).append(", functionName=");  
			errMsg.append(functionName).append("message=").append(message);
			if(ex != null) 
				errMsg.append(" ").append(ex.getMessage());
			errMsg.append(" ERROR REASON: ").append(e.getMessage());
			
			System.out.println(errMsg.toString());
		}
	}
	
	/**
	 * Levels are matched ignoring case; a level other than the four constants is dropped without
	 * output.
	 */
	private static void log(String className, String logLevel, String functionName, String message ) 
	{
		if(logLevel.equalsIgnoreCase(ERROR))
		{
			CLogManager.getLogger(className).error(className, functionName, message);
		}
		else if(logLevel.equalsIgnoreCase(WARNING))
		{
			CLogManager.getLogger(className).warning(className, functionName, message);
								
		}
		else if(logLevel.equalsIgnoreCase(FLOW))
		{
			CLogManager.getLogger(className).flow(className, functionName, message);
		}
		else if(logLevel.equalsIgnoreCase(DEBUG))
		{
			CLogManager.getLogger(className).debug(className, functionName, message);
		}
	}

    private static byte[] BUFFER = new byte[10240]; // 10k

    /**
     * Copy a file to the specified location.
     *
     * @param src   the source file to be copied.
     * @param dest  the destination file.
     */
	public static void copy(File src, File dest) throws Exception {
		// Opening the destination stream truncates it, so copying a file onto itself would empty
		// the source before any of it is read.
		if ( src.equals( dest) ) {// copying files onto themselves is a bad, bad idea
			return;
		}

		InputStream is = null;
		OutputStream os = null;
        try {
            is = new FileInputStream(src);
            os = new FileOutputStream(dest);
            
            // The buffer is one static array shared by every caller, so copies run one at a time
            // to keep two threads from writing into it together.
            synchronized(BUFFER) {
                copy(is, os, BUFFER);
            }
        }
        finally {
            try {
                if ( is != null ) is.close();
            } catch(Exception e) {
                logEvent("InstallUtils",InstallUtils.ERROR, "copy", "failed to close input stream", e);
            }
        
            try {
                if ( os != null ) os.close();
            } catch(Exception e) {
                logEvent("InstallUtils",InstallUtils.ERROR, "copy", "failed to close output stream", e);
            }
        }
    }

    public static void copy(InputStream is, OutputStream os, byte[] buffer) throws Exception {
        int n = -1;
        // The loop ends when read returns -1 at end of stream, or 0, which only happens with an
        // empty buffer; an empty buffer therefore copies nothing.
        while ( (n=is.read(buffer)) > 0 ) {
            os.write(buffer, 0, n);
        }
	}

    public static String getUserGroup(String userName){
        final String COLON = ":";
        final String COMMA = ",";
        String currentGroup, userList;
        // if Windows...
        boolean isWindows = false;
        isWindows = System.getProperty("os.name").startsWith("Windows");
        // On Windows no lookup is made and the result is always null.
        if (!isWindows) {
            // if Unix
            try {
                File inputFile = new File("/etc/group");
                BufferedReader in = new BufferedReader(new FileReader(inputFile));
                String line = "";
                boolean found = false;
                while(((line = in.readLine()) != null) && !found) {
                    // Each /etc/group line has the form "name:password:gid:members". For
                    // "staff:x:50:ann,bob" and user "bob" this returns "staff". A line with no
                    // colon throws, and the catch below turns that into null.
                    currentGroup = line.trim().substring(0, line.indexOf(COLON));
                    userList = line.substring(line.lastIndexOf(COLON)+1, line.length());
                    StringTokenizer tokenizer = new StringTokenizer(userList, COMMA);
                    while (tokenizer.hasMoreTokens()){
                        if  (tokenizer.nextToken().equals(userName)) {
                            found = true;
                            return currentGroup;
                        }
                    }
                }
            
                in.close();
                if (!found) {
                    return null;
                }
            }
            catch (Exception ex) {
                logEvent("InstallUtils",InstallUtils.ERROR, "getUserGroup", "unexcpected error", ex );
                return null;
            }
        }
            
        return null;
    }

    /**
     * On Windows only File.canWrite is consulted; elsewhere the user, group and owner arguments
     * decide the result against the ls permission bits.
     */
    public static boolean isFileWritable(String fileName, String userName, String userGroup, String fileOwnerName, String fileOwnerGroup) throws Exception {
        
        System.out.println("File Writable parms - user:" + userName + " group:" + userGroup + " Owner:" + fileOwnerName + " OwnerGroup:" + fileOwnerGroup);
        boolean isWindows = false;
        boolean writable = false;
        
        // Is the OS Windows
        isWindows = System.getProperty("os.name").startsWith("Windows");
        if (isWindows) {
            // On Windows try the canWrite() method
            File theFile = new File(fileName);
            if (theFile.canWrite()) {
                System.out.println("file.canWrite() is true");
                writable = true;
            }
        } // end if Windows
        if (!isWindows) {
            // Otherwise read the permissions from the ls output
            String[] execCommand = { "/bin/ls", "-l", "-d", fileName };
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec(execCommand);
            InputStream in = process.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String lsString = "";
            String tempString = "";
            while ((tempString = br.readLine()) != null ) {
                lsString = tempString;
            }
            // don't let resources stick around...
            in.close();
            writable = canUserReadWrite(lsString, userName, userGroup, fileOwnerName, fileOwnerGroup); 
        }
        return writable;
    }

    
    /**
     * The line is expected in ls -l form, such as "-rw-r-----": indexes 1 and 2 are owner
     * read/write, 4 and 5 group, 7 and 8 others. That example passes for the owner and for a
     * matching group, but not for anyone else. A line shorter than ten characters makes substring
     * throw, and the exception reaches the caller.
     */
    private static boolean canUserReadWrite(String line, String userName, String userGroup, String fileOwnerName, String fileOwnerGroup) throws Exception {
        String permissions = "";
    
        // Load the permissions array.
        // Only the first ten characters contain permission data.
        permissions = line.substring(0,10);

        // if the user is the fileowner - verify that they have read and write
        if (userName.equals(fileOwnerName)) {
            if (permissions.charAt(1) != '-') {
                if (permissions.charAt(2) != '-') {
                    
                    return true;
                }
            }
        }
        
        // if the users group is the file owners group  - verify that they have read and write
        if ((userGroup != null) && (userGroup.equals(fileOwnerGroup))) {
            if (permissions.charAt(4) != '-') {
                    if (permissions.charAt(5) != '-') {
                    return true;
                }
            }
        }
        
        // if the users are all - verify that they have read and write
        if (permissions.charAt(7) != '-') {
            if (permissions.charAt(8) != '-') {
                return true;
            }
        }
        return false;
    }
    
    public static String getTimeString() {
        Calendar now = Calendar.getInstance();
        // The result has the form month.day.hour.minute with 24-hour time, each part two digits.
        return getMonth(now.get(Calendar.MONTH)) + "." + fixString((""+now.get(Calendar.DATE))) + "." + fixString((""+now.get(Calendar.HOUR_OF_DAY)))
                                                                                                        + "." + fixString((""+now.get(Calendar.MINUTE)));
    }

    /**
     * Pads only one-digit values, so "7" becomes "07" and "12" stays "12".
     */
    private static String fixString(String s) {
        if (s.length() < 2) {
            return "0" + s;
        }
                
        return s;
    }
    
    /**
     * Calendar.MONTH is zero-based, so 0 yields "01" and 11 yields "12"; any other value yields
     * "00".
     */
    private static String getMonth (int m) {
    
        if (m == 0) {
            return "01";
        }

        if (m == 1) {
            return "02";
        }
        
        if (m == 2) {
            return "03";
        }

        if (m == 3) {
            return "04";
        }

        if (m == 4) {
            return "05";
        }

        if (m == 5) {
            return "06";
        }

        if (m == 6) {
            return "07";
        }

        if (m == 7) {
            return "08";
        }

        if (m == 8) {
            return "09";
        }

        if (m == 9) {
            return "10";
        }

        if (m == 10) {
            return "11";
        }

        if (m == 11) {
            return "12";
        }

        return "00";
    }
}
