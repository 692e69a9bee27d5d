package com.melsaro.optane.core;

/**
 * Base of the application contexts: keeps the application name, its
 * configuration file and its type.
 */
public abstract class CAbsApplicationContext implements IApplicationContext {

	private final String m_sAppName;
	private final IConfigFile m_configFile;
	private final EnApplicationType m_appType;

	/**
	 * @param sAppName The application name.
	 * @param configFile The configuration file of the application.
	 * @param appType The application type.
	 */
	protected CAbsApplicationContext( String sAppName, IConfigFile configFile, EnApplicationType appType ) {
		m_sAppName = sAppName;
		m_configFile = configFile;
		m_appType = appType;
	}

	/** @{inheritDoc} */
	public String getApplicationName() {
		return( m_sAppName );
	}

	/** @{inheritDoc} */
	public IConfigFile getConfigFile() {
		return( m_configFile );
	}

	/** @{inheritDoc} */
	public EnApplicationType getApplicationType() {
		return( m_appType );
	}

} // CAbsApplicationContext
