package com.melsaro.install.util;

import com.melsaro.optane.core.IConfigFile;

import java.net.URL;
import java.util.List;

/** 
 * A dummy configuration file that does nothing and gives blank responses,
 * used when logging goes to the standard output.
 */
final class CStdoutConfigFile implements IConfigFile {
	
	
	private static IConfigFile theConfigFile = new CStdoutConfigFile(); 
	
	/**
	 * Returns a shared configuration object.
	 * 
	 * @return The shared configuration object.
	 */
	public static IConfigFile getInstance() {
		return( theConfigFile );
	}

	/** @{inheritDoc} */
	public long getConfigFileLastModifiedTime() {
		return( 0 );
	}

	/** @{inheritDoc} */
	public void refreshConfigFromFile() {
		// Do nothing
	}

	/** @{inheritDoc} */
	public void refreshConfigFromInternalData() {
		// Do nothing
	}
	
	/** @{inheritDoc} */
	public String  getProfileValue( String sSection, String sKey, String sDefaultValue ) {
		return( sDefaultValue );
	}

	/**
	 * @{inheritDoc}
	 */
	public List getChildrenOfSection( String section ) {
		return( null );
	}

	/**
	 * @{inheritDoc}
	 */
	public String getConfigFilePath() {
		return( null );
	}

	/**
	 * @{inheritDoc}
	 */
	public String getConfigFileDir() {
		return( null );
	}
	
	/**
	 * @{inheritDoc}
	 */
	public URL getConfigFileUrl() {
		return( null );
	}
	
} // CStdoutConfigFile
