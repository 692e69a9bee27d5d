package com.melsaro.install.util;

/**
 * Interface for logging utility functionality. 
 */
public interface ILogger
{
	static final int DEFAULT_MAX_LOG_LINES = 10000;
	static final int DEFAULT_LOG_LIFE_TIME = -1;
	
    public class CLogParameters
    {
	    protected String m_logPath = null;
	    protected String m_logFileName = null;
	    protected EnLogLevel m_logLevel = EnLogLevel.NONE;
	    protected int m_maxLogLines = DEFAULT_MAX_LOG_LINES;
	    protected int logLifeTime = DEFAULT_LOG_LIFE_TIME;
	    
	        // Uses the default log life time
	        public CLogParameters(String logPath, String logFileName, EnLogLevel logLevel, int maxLogLines ) 
	        {
	        	this(logPath, logFileName, logLevel, maxLogLines, DEFAULT_LOG_LIFE_TIME);
	        }
	        
	        public CLogParameters(String logPath, String logFileName, EnLogLevel logLevel, int maxLogLines, int logtime ) 
	        {
	            if ( logLevel.intValue() < EnLogLevel.NONE.intValue() || 
	                  logLevel.intValue() > EnLogLevel.DBG.intValue() || 
	                  maxLogLines < 0 )
	                {
	                    throw new IllegalArgumentException("Invalid input");
	                }
	            m_logPath = logPath;
	            m_logFileName = logFileName;
	            m_logLevel = logLevel;
	            m_maxLogLines = maxLogLines;
	            this.logLifeTime = logtime;
	        }
    }        

	
    /**
	 * Get the default log file to use for logging.
	 * @return the name of the log file.
	 */
    public String getDefaultLogFileName();
    
    /**
	 * Get the current logging level being used.
	 * @return the logging level.
	 */    
    public EnLogLevel getCurrentDebugLevel();
    
    /**
	 * Change the current logging level.
	 * @param debuglvl The desired logging level.
	 */
    public void setCurrentDebugLebel(EnLogLevel debuglvl);
    
    /**
	 * Change the log parameters.
	 * @param params The log parameters to use.
	 */
    public void updateLogParameters(CLogParameters params);
        
    /**
	 *  Start logging.
	 */
    public void startLogging();
        
    public void print(String text);
    
    public void println(String text);
    
    public void debug(String className, String functionName, String message);
    public void debug(String className, String functionName, String message, Throwable cause);
   
    public void flow(String className, String functionName, String message);
    public void flow(String className, String functionName, String message, Throwable cause);
            
    public void error(String className, String functionName, String message);
    public void error(String className, String functionName, String message, Throwable e);
        
    public void warning(String className, String functionName, String message);
    public void warning(String className, String functionName, String message, Throwable e);
    
    public boolean isLoggable(EnLogLevel enLogLevel);
  
    public void close();
}
