package com.melsaro.install.util;

import java.io.File;
import java.io.IOException;

public class IsmpWin32Tools {
	static {

		// load the native library from the installer's temp directory
		if( ( System.getProperty( "mic.ismp.build" ) == null ) && ( SystemService.isWindows() ) ) {
			String strTempFilePath = "";
			try {
				// take install path from somthing else.. for now from tempdir
				strTempFilePath = com.installshield.util.FileUtils.createTempFile();
				strTempFilePath = ( new File( strTempFilePath ) ).getCanonicalPath();
				strTempFilePath = strTempFilePath.substring( 0, strTempFilePath.lastIndexOf( "\\" ) );
				InstallUtils.logEvent( "com.melsaro.install.util.IsmpWin32Tools", InstallUtils.DEBUG, "-", "tempdir = " + strTempFilePath, null );
			}
			catch( IOException e ) {
				InstallUtils.logEvent( "com.melsaro.install.util.IsmpWin32Tools", InstallUtils.ERROR, "-", e.getMessage(), e );
			}

			System.load( strTempFilePath + "\\IsmpWin32Tools.dll" );
		}
	}
	// Returns the UNC path for the given path.
	public static native String getUNCPath( String path ) throws Exception;
	
	// Returns the RAM size
	public static native String getRAMSize() throws Exception;

}
