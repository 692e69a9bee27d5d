package com.melsaro.install.util;

/**
 * This class implements the functionality to log information to file.
 * This class is a singleton. The object can be obtained using the <code>getInstance</code> method. 
 */
public final class CMyLogger extends CAbsLogger implements ILogger
{            
	private static CMyLogger m_theLogger = null;
	public static final String DEFAULT_LOG_FILE_NAME = "Log.html";

	/**
	 * Default constructor.
	 */
	private CMyLogger()
	{
	}

	/**
	 * Get instance of the object.
	 * @return the object
	 */
	public static synchronized ILogger getInstance()
	{
		// The instance is created lazily, and because the method is synchronized, concurrent first
		// calls still produce a single instance.
		if (m_theLogger == null )
		{
			m_theLogger = new CMyLogger();
		}
	    return m_theLogger;
	}


	/**
	 * Returns the header text for the log file.
	 */
	protected String getLogHeaderText( String description )
	{
		// The description argument is not used; the header comes from the parameterless superclass
		// method.
		return super.getLogHeaderText();
	}
	

	/**
	 * Get the default log file name.
	 * @return default log file name
	 */
    public String getDefaultLogFileName()
    {
    	return DEFAULT_LOG_FILE_NAME;
    }     
}
