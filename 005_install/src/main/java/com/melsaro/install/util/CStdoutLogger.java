package com.melsaro.install.util;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class implements the functionality to log information to standard output.
 * This class is a singleton. The object can be obtained using the <code>getInstance</code> method. 
 */
public final class CStdoutLogger extends CAbsLogger implements ILogger
{            
	private static CLogParameters logParams = new CLogParameters("", null, EnLogLevel.WRN, 10000);
	
	private static CStdoutLogger theLogger = null;
	static public final String DEFAULT_LOG_FILE_NAME = "STDOUT";
	private static SimpleDateFormat dateFormatInstance = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	/**
	 * Default constructor.
	 */
	private CStdoutLogger()
	{
		setOutStream( System.out );
		updateLogParameters(CStdoutLogger.logParams);
	}

	/**
	 * Get instance of the object.
	 * @return the object
	 */
	public static synchronized ILogger getInstance()
	{
		if (theLogger==null)
		{
			theLogger = new CStdoutLogger();
		}
	    return theLogger;
	}

    public String getDefaultLogFileName()
    {
    	return DEFAULT_LOG_FILE_NAME;
    }
        
    public final synchronized PrintStream getOutStream()
    {
    	return System.out;
    }

	protected synchronized void initializeLogFile()
	{
	}
		
	protected void printLogHeader(String prefix, File file)
	{
		System.out.println("%%%%% Console log %%%%%%");
	}
	
	/**
	 * Start the logging.
	 */
	public void startLogging()
	{
		System.out.println("Start logging to console");
	}

	
	protected String formatLogMessage(EnLogLevel level, String className, String functionName, String message, Throwable e)
	{
		String formatedMessage = "\n/**"	+ "\n" + dateFormatInstance.format(new Date()) + " " + Thread.currentThread().getName()
						 	   + " " + level.getName() + " " + className + " " + functionName 
						 	   + "\n\t" + message;
		if ( e != null)
		{
			formatedMessage += "\n\t" + e.getMessage();
		}
		formatedMessage += "\n**/\n";
		return formatedMessage;
	}
	
	public void close()
	{
	}
}
