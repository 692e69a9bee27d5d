/*
 * Holds one process-wide string array that callers replace or read; setProperties stores null as
 * an empty array.
 */
package com.melsaro.install.util;

public class LinkToProperties {

	public static String[] properties = new String[0];

	public LinkToProperties() {
		super();
	}

	public static void setProperties( String[] properties ) {
		LinkToProperties.properties = properties;

		if( LinkToProperties.properties == null )
			LinkToProperties.properties = new String[0];
	}

	public static String[] getProperties() {
		return properties;
	}
}
