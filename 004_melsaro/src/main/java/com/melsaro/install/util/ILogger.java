/*
 * Declares a logger that filters messages by EnLogLevel and writes them to a log file. The file,
 * level, line limit and lifetime are described by CLogParameters. Each level has a method with and
 * without a Throwable.
 */
package com.melsaro.install.util;

public interface ILogger
{
	/**
	 * Also the default for m_maxLogLines in CLogParameters.
	 */
	public final static int DEFAULT_MAX_LOG_LINES = 10000; // 10K lines for each log file
	
	/**
	 * Lifetime used when CLogParameters is built with the four-argument constructor.
	 */
	public final static int DEFAULT_LOG_LIFE_TIME = -1;

	public String getDefaultLogFileName();

	public EnLogLevel getCurrentDebugLevel();

	public void setCurrentDebugLebel(EnLogLevel newLevel);

	public void updateLogParameters(CLogParameters newLogParams);

	public void startLogging();

	public void print(String logLine);

	public void println(String logLine);

	public void debug(String className, String methodName, String comment);

	public void debug(String className, String methodName, String comment, Throwable e);

	public void flow(String className, String methodName, String comment);

	public void flow(String className, String methodName, String comment, Throwable e);

	public void error(String className, String methodName, String comment);

	public void error(String className, String methodName, String comment, Throwable e);

	public void warning(String className, String methodName, String comment);

	public void warning(String className, String methodName, String comment, Throwable e);

	public boolean isLoggable(EnLogLevel level);
	
	public void close();

	/**
	 * Holds the settings passed to updateLogParameters. Fields stay protected so that subclasses
	 * can read them.
	 */
	public static class CLogParameters
	{
		//directory path
		protected String m_logPath = null;

		//file name
		protected String m_logFileName = null;

		//current log level
		protected EnLogLevel m_logLevel = EnLogLevel.NONE;

		protected int m_maxLogLines = DEFAULT_MAX_LOG_LINES;
		
		protected int logLifeTime = DEFAULT_LOG_LIFE_TIME;
		
		public CLogParameters(String logPath,
				String logFileName,
				EnLogLevel logLevel,
				int maxLogLines)
		{
			// Delegates with DEFAULT_LOG_LIFE_TIME, so both constructors share one set of checks.
			this(logPath,logFileName,logLevel,maxLogLines,DEFAULT_LOG_LIFE_TIME);
		}
		
		public CLogParameters(String logPath,
								String logFileName,
								EnLogLevel logLevel,
								int maxLogLines,
								int lifeTimeInDays)
		{
			super();
			//check the input params			
			if (logLevel.intValue() < EnLogLevel.NONE.intValue() || logLevel.intValue() > EnLogLevel.DBG.intValue())
				throw new IllegalArgumentException("Invalid input");
			// Zero is accepted, and only negative counts are rejected.
			if (maxLogLines < 0)
				throw new IllegalArgumentException("Invalid input");	
			
			m_logPath = logPath;
			m_logFileName = logFileName;
			m_logLevel = logLevel;
			m_maxLogLines = maxLogLines;	
			// lifeTimeInDays is stored without any range check, so negative values such as the
			// default -1 pass through.
			this.logLifeTime=lifeTimeInDays;
		}
	}

}
