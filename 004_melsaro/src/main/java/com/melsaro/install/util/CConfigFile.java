package com.melsaro.install.util;

import com.melsaro.optane.core.CAbsConfigFile;

/** 
 * Configuration file for the installer.
 * The file name and folder are given on the first call to getInstance.
 */
public class CConfigFile extends CAbsConfigFile {
	
	private static String s_fileName = null;
	private static String s_filePath = null;
	
	private static CConfigFile s_instance = null;
	
	public synchronized static CConfigFile getInstance( String fileName, String filePath) {
		if( s_instance == null ) {
			s_fileName = fileName;
			s_filePath = filePath;
			s_instance = new CConfigFile();
		}
		return ( s_instance );
	} // getInstance( fileName )
	
	/**
	 * Empty constructor to make sure this class can be constructed only from
	 * this class.
	 */
	private CConfigFile() {
		// Empty constructor.
	} // c'tor
	
	
    /** Returns the configuration file name. */
    public String getConfigFileName() {
    	return ( s_fileName );
    }

    /** Returns the property that holds the folder path where the config file is located. */
    public String getConfigFileDirProperty() {
    	return( null );
    }

    /** Returns the folder where the configuration file is located. */
    public String getConfigFileDir() {
    	return( s_filePath );
    }
	
	
} // CConfigFile
