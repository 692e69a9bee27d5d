package com.melsaro.install.util;

import com.melsaro.optane.core.CTdString;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Simple singleton implementation that will take care of logging.
 * Logs to stdout.
 */
public final class CStdoutLogger extends CAbsLogger implements ILogger {
	
	/** The logging parameters for the logger. */
	private static ILogger.CLogParameters logParams = new ILogger.CLogParameters (
        "", null, // null means no log file - use StdOut instead
        EnLogLevel.WRN, 10000  // defaults to warning level
    );


	
	/** The shared logger instance. */
	private static CStdoutLogger theLogger = null;
  
	/** Default log destination name of this logger. */
	public static final String DEFAULT_SA_LOG_FILE_NAME = "STDOUT";

   
    /** Instance of the SimpleDateFormat class to use for date formatting */
    private static SimpleDateFormat dateFormatInstance =
        new SimpleDateFormat ("yyyy-MM-dd HH:mm");

    
    
	/** Default constructor. */
	private CStdoutLogger() {
	  super.setOutStream(System.out);
	  // Default logging parameters with class's own output stream and logging parameters.
	  super.updateLogParameters (logParams);
	}

    
    
	/**
	 * Returns a shared logger. Furthur calls might be for the same instance as well.
	 * @return The used shared logger.
	 */
	public static synchronized ILogger getInstance() {
		if( theLogger == null ) theLogger = new CStdoutLogger();
		return theLogger;
	} // getInstance


	
	/**
	 * For general-purpose logging, set the default log file name to be
	 * "STDOUT"
	 * @{inheritDoc}
	 */
	public String getDefaultLogFileName() {
		return DEFAULT_SA_LOG_FILE_NAME;
	} // getDefaultLogFileName	


    
    public final synchronized PrintStream getOutStream() {
        return (System.out);
    } // getOutStream

    
    protected synchronized void initializeLogFile() {
        // Intentionally do nothing
     }
  

	/** Prints a short console log header. */
	protected void printLogHeader ( String fileLocation, File theLogFile ) {
		System.out.println("%%%%% Console log %%%%%%");
	} // printLogHeader
 
  
    public void startLogging() {
        System.out.println("Start logging to console");
    } // startLogging
 
    
    protected String formatLogMessage(EnLogLevel lLevel, String loggerName, String lsSubName, String lsMsg, Throwable lExc) {
        // Shorten package names in logger name
        loggerName = CTdString.replaceAll( loggerName, "com.melsaro.td", "{SRV}" );
        loggerName = CTdString.replaceAll( loggerName, "com.melsaro.core", "{CORE}" );

        // Create log message content
       String message = "\n"+"/**"+"\n"
            +dateFormatInstance.format (new Date())+" "
            +Thread.currentThread().getName()+" "
            +lLevel.getName()+" "+loggerName+" "+lsSubName+"\n"
            +"\t"+lsMsg ;

        // If there is an exception, print exception messages as well
        if (lExc!=null) message += "\n"+"\t"+lExc.getMessage() ;
        message += "\n"+"**/"+"\n";

        return message;
    }
	
	/**
     * This is a dummy method.
     * @{inheritDoc}
     */
    public void close() {
        // Dummy method, to be overriden if required.
    } // close

} // CStdoutLogger
