package com.melsaro.optane.core;

/**
 * Base of the application contexts: keeps the configuration file of the
 * application.
 */
public abstract class CAbsApplicationContext implements IApplicationContext {

	private final IConfigFile m_configFile;

	/**
	 * @param sAppName The application name (not kept; nothing here asks for it).
	 * @param configFile The configuration file of the application.
	 * @param appType The application type (not kept; nothing here asks for it).
	 */
	protected CAbsApplicationContext( String sAppName, IConfigFile configFile, EnApplicationType appType ) {
		m_configFile = configFile;
	}

	/** @{inheritDoc} */
	public IConfigFile getConfigFile() {
		return( m_configFile );
	}

} // CAbsApplicationContext
