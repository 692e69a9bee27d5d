package com.melsaro.optane.core;

/**
 * What an application tells the shared services about itself: its name,
 * its configuration file and its type.
 */
public interface IApplicationContext {

	/** Returns the application name. */
	public String getApplicationName();

	/** Returns the configuration file of the application. */
	public IConfigFile getConfigFile();

	/** Returns the application type. */
	public EnApplicationType getApplicationType();

} // IApplicationContext
