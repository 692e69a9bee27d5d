/*
 * Builds zero-padded timestamp strings and unused log file names; write no longer writes text and
 * only logs an error through InstallUtils.logEvent.
 */
package com.melsaro.install.util;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Calendar;

public class LogWriter {

	private static RandomAccessFile f = null;

	static String logName = "miCustomInstLog";
	static String completeLogName = "";

	public static void setLogName( String inName ) {
		logName = inName;
	}

	public static void setCompleteLogName( String inName ) {
		completeLogName = inName;
	}

	public static String getCompleteLogName() {
		return completeLogName;
	}

	public static void write( String txt ) {
		InstallUtils.logEvent( "com.melsaro.install.util.LogWriter", InstallUtils.ERROR, "write", "LogWriter is not supported any more. You must move to using InstallUtils.logEvent().", null );
	}

	public static String getTimeString() {
		Calendar gc = Calendar.getInstance();

		return getMonth( gc.get( Calendar.MONTH ) ) + "."
				+ fixString( "" + gc.get( Calendar.DAY_OF_MONTH ) ) + "."
				+ fixString( "" + gc.get( Calendar.HOUR_OF_DAY ) ) + "."
				+ fixString( "" + gc.get( Calendar.MINUTE ) );
	}

	/**
	 * Returns a bare file name, not a path, that does not yet exist in directory p. It tries
	 * logName.<time>.install.log first, then inserts .0, .1 and so on until a free name is found.
	 */
	private static String getNewLogFileName( String p ) {

		int suf = 0;
		String fileName = null;
		File f = null;
		String time = "." + getTimeString();
		String fix = ".install.log";
		fileName = logName + time + fix;
		String filesep = System.getProperty( "file.separator" );
		f = new File( p + filesep + fileName );
		while( f.exists() ) {
			fileName = logName + time + "." + suf + fix;
			f = new File( p + filesep + fileName );
			suf++;
		}
		return fileName;
	}

	/**
	 * Pads one-digit values to two digits, so 7 becomes 07; longer values pass through unchanged.
	 */
	private static String fixString( String val ) {
		if( val.length() < 2 )
			return "0" + val;
		else
			return val;
	}

	/**
	 * Maps zero-based months 0 to 11 onto 01 to 12; any other value gives 00.
	 */
	private static String getMonth( int val ) {
		if( val == 0 )
			return "01";
		if( val == 1 )
			return "02";
		if( val == 2 )
			return "03";
		if( val == 3 )
			return "04";
		if( val == 4 )
			return "05";
		if( val == 5 )
			return "06";
		if( val == 6 )
			return "07";
		if( val == 7 )
			return "08";
		if( val == 8 )
			return "09";
		if( val == 9 )
			return "10";
		if( val == 10 )
			return "11";
		if( val == 11 )
			return "12";
		return "00";
	}

	private static boolean isWindows() {
		return System.getProperty( "os.name" ).indexOf( "Windows" ) != -1;
	}
}
