package com.melsaro.optane.core;

/**
 * What an application tells the shared services about itself: here, its
 * configuration file.
 */
public interface IApplicationContext {

	/** Returns the configuration file of the application. */
	public IConfigFile getConfigFile();

} // IApplicationContext
