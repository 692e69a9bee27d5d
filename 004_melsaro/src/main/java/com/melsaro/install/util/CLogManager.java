package com.melsaro.install.util;

/**
 * Holds the application-wide logger object.
 * <p>
 * The logger is set by a call to {@link #setLogger}; if none was set,
 * {@link #getLogger} falls back to a logger writing to standard output.
 * The "use.stdout.logger" system property makes {@link #setLogger} be ignored,
 * and the "supress.logger" system property sets the logger's level to none.
 */
public class CLogManager {
	private static final String USE_STDOUT_LOGGER = "use.stdout.logger";
    public static final String SUPRESS_LOGGER = "supress.logger";
    private static ILogger  theLogger = null;

    protected CLogManager () {
        // Prevent instantiation
    } // CLogManager


    /** Sets application-wide logging object. */
    public static void  setLogger (ILogger logger) {
		if (!Boolean.valueOf(System.getProperty(USE_STDOUT_LOGGER)).booleanValue()) {
        theLogger = logger;
      	if (Boolean.valueOf(System.getProperty(SUPRESS_LOGGER)).booleanValue()) theLogger.setCurrentDebugLebel(EnLogLevel.NONE);
		}
    } // setLogger


    /** Returns application-wide logging object, or a dummy stdout logger if none are initiated. */
    public static ILogger   getLogger (String name) {
        if (theLogger == null) {
            theLogger = CStdoutLogger.getInstance();
			if (Boolean.valueOf(System.getProperty(SUPRESS_LOGGER)).booleanValue()) theLogger.setCurrentDebugLebel(EnLogLevel.NONE);
        }
        
        return theLogger;
    } // getLogger
    
    
} // CLogManager
