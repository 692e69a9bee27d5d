package com.melsaro.install.util;

/**
 * A class to manage the various types of loggers  
 */
public class CLogManager
{
    private static final String USE_STDOUT_LOGGER = "use.stdout.logger";
    public static final String SUPRESS_LOGGER = "supress.logger";
    
    private static ILogger theLogger;
        
    protected CLogManager()
    {
    }
        

    public static void setLogger(ILogger logger)
    {
    	if ( !Boolean.valueOf(System.getProperty(USE_STDOUT_LOGGER)) )
    	{
    		theLogger = logger;
    		if ( Boolean.valueOf(System.getProperty(SUPRESS_LOGGER)) )
    			theLogger.setCurrentDebugLebel( EnLogLevel.NONE );
    	}
    }


    /**
     * Get a logger to use; falls back to the console logger if none was set.
     * 
     * @param logFileName The name of the log file being used
     */
    public static ILogger getLogger(String logFileName)
    {
        if (null == theLogger) {
            theLogger = CStdoutLogger.getInstance();
            if ( Boolean.valueOf(System.getProperty(SUPRESS_LOGGER)) )
            	theLogger.setCurrentDebugLebel( EnLogLevel.NONE );
        }
        
        return theLogger;
    }

}
