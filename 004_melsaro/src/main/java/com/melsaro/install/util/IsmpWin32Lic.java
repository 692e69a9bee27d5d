/*
 * Loads a native Windows library once, when the class is first initialized, from the directory of
 * a new temp file, and exposes four static native methods backed by it. Loading is skipped when
 * the mic.ismp.build property is set or the host is not Windows, so calling a native method then
 * fails with UnsatisfiedLinkError.
 */
package com.melsaro.install.util;

import java.io.File;
import java.io.IOException;

public class IsmpWin32Lic {
	static {

		// load the native library from the installer's temp directory
		if( ( System.getProperty( "mic.ismp.build" ) == null ) && ( SystemService.isWindows() ) ) {
			String strTempFilePath = "";
			try {
				// take install path from somthing else.. for now from tempdir
				strTempFilePath = com.installshield.util.FileUtils.createTempFile();
				strTempFilePath = ( new File( strTempFilePath ) ).getCanonicalPath();
				// Keeps only the directory by cutting at the last backslash, so C:\Temp\x.tmp
				// becomes C:\Temp.
				strTempFilePath = strTempFilePath.substring( 0, strTempFilePath.lastIndexOf( "\\" ) );
				InstallUtils.logEvent( "com.melsaro.install.util.IsmpWin32Lic", InstallUtils.DEBUG, "-", "tempdir = " + strTempFilePath, null );
			}
			catch( IOException e ) {
				// If this fails the path stays empty, and the load below still runs with only the
				// DLL name appended.
				InstallUtils.logEvent( "com.melsaro.install.util.IsmpWin32Lic", InstallUtils.ERROR, "-", e.getMessage(), e );
			}

			System.load( strTempFilePath + "\\IsmpWin32Lic.dll" );
		}
	}
	public static native void installLicense(String capacity, String productName, String productKey, String user, String organization, String assistCode) throws Exception;

	public static native String getLicenseInfo( String capacity, String attribute, String decode );
	
	public static native int initPascal(String configPath, String propFileName);

	// Return the host ID
	public static native String getHostID(String version, String infoname) ;
}
