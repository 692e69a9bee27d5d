package com.melsaro.install.util;

/**
 * Simple singleton implementation that will take care of logging.
 */
public final class CMyLogger extends CAbsLogger implements ILogger {
	
	
	
	private static CMyLogger m_theLogger = null;
	
	/** Default log file name of this logger. */
	public static final String DEFAULT_SA_LOG_FILE_NAME = "SaServerLog.html";
	
	
	/** Default constructor. */
	private CMyLogger() {
		// Do nothing
	}
	
	/**
	 * Returns a shared logger. Furthur calls might be for the same instance as well.
	 * 
	 * @return The used shared logger.
	 */
	public static synchronized ILogger getInstance() {
		// Created lazily once; synchronization on the method keeps concurrent first calls from
		// building two instances.
		if( m_theLogger == null ) {
			m_theLogger = new CMyLogger();
		} // if
		return( m_theLogger );
	}
	
	/** 
	 * @{inheritDoc}
	 */
	protected String getLogHeaderText( final String sLogFileLocation ) {
        // The log file location argument is ignored; the header comes from the no-argument parent
        // version.
        return( super.getLogHeaderText() );
    }
	
	/**
	 * For general-purpose logging, set the default log file name to be
	 * "SaServerLog.html"
	 * @{inheritDoc}
	 */
	public String getDefaultLogFileName() {
		return( DEFAULT_SA_LOG_FILE_NAME );
	}	
} // CMyLogger
