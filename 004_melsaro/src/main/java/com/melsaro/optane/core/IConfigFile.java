package com.melsaro.optane.core;

import java.net.URL;
import java.util.List;

/**
 * An INI-style configuration file of an application: sections of
 * key=value entries, read from a folder and file name.
 */
public interface IConfigFile {

	/** Returns the last modification time of the configuration file. */
	public long getConfigFileLastModifiedTime();

	/** Reads the configuration again from the file. */
	public void refreshConfigFromFile();

	/** Rebuilds the configuration from the data already held in memory. */
	public void refreshConfigFromInternalData();

	/**
	 * Returns the value of a key in a section.
	 *
	 * @param sSection The section name.
	 * @param sKey The key name.
	 * @param sDefaultValue Returned when the section or key is missing.
	 * @return The value or the default value.
	 */
	public String getProfileValue( String sSection, String sKey, String sDefaultValue );

	/**
	 * Returns the key names of a section.
	 *
	 * @param section The section name.
	 * @return The key names, in file order, or null when the section is missing.
	 */
	public List getChildrenOfSection( String section );

	/** Returns the full path of the configuration file. */
	public String getConfigFilePath();

	/** Returns the folder where the configuration file is located. */
	public String getConfigFileDir();

	/** Returns the configuration file as a URL. */
	public URL getConfigFileUrl();

} // IConfigFile
