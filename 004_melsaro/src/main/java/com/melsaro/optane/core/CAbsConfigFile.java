package com.melsaro.optane.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the INI-style configuration files. The subclass names the folder
 * (directly or through a system property) and the file name; the file is read
 * on first use and again on refreshConfigFromFile. Section and key names are
 * case insensitive.
 */
public abstract class CAbsConfigFile implements IConfigFile {

	/** Section name (lower case) -> (key name (lower case) -> value). */
	private Map m_sections = null;

	/** Section name (lower case) -> key names as written in the file. */
	private Map m_keyNames = null;

	private long m_lastModified = 0;

	/** Returns the configuration file name. */
	public abstract String getConfigFileName();

	/** Returns the property that holds the folder path where the config file is located. */
	public abstract String getConfigFileDirProperty();

	/** Returns the folder where the configuration file is located. */
	public abstract String getConfigFileDir();

	/** @{inheritDoc} */
	public String getConfigFilePath() {
		String dir = getConfigFileDir();
		String prop = getConfigFileDirProperty();
		if( ( dir == null || dir.length() == 0 ) && prop != null && prop.length() > 0 ) {
			dir = System.getProperty( prop );
		}
		String name = getConfigFileName();
		if( name == null || name.length() == 0 ) {
			return( null );
		}
		if( dir == null || dir.length() == 0 ) {
			return( name );
		}
		return( new File( dir, name ).getPath() );
	}

	/** @{inheritDoc} */
	public URL getConfigFileUrl() {
		String path = getConfigFilePath();
		if( path == null ) {
			return( null );
		}
		try {
			return( new File( path ).toURI().toURL() );
		}
		catch( MalformedURLException e ) {
			return( null );
		}
	}

	/** @{inheritDoc} */
	public long getConfigFileLastModifiedTime() {
		String path = getConfigFilePath();
		return( path == null ? 0 : new File( path ).lastModified() );
	}

	/** @{inheritDoc} */
	public synchronized void refreshConfigFromFile() {
		Map sections = new LinkedHashMap();
		Map keyNames = new LinkedHashMap();
		String path = getConfigFilePath();
		File file = ( path == null ) ? null : new File( path );
		if( file != null && file.isFile() ) {
			try {
				BufferedReader reader = new BufferedReader( new FileReader( file ) );
				try {
					String section = "";
					String line;
					while( ( line = reader.readLine() ) != null ) {
						line = line.trim();
						if( line.length() == 0 || line.startsWith( ";" ) || line.startsWith( "#" ) ) {
							continue;
						}
						if( line.startsWith( "[" ) && line.endsWith( "]" ) ) {
							section = line.substring( 1, line.length() - 1 ).trim().toLowerCase();
							if( !sections.containsKey( section ) ) {
								sections.put( section, new LinkedHashMap() );
								keyNames.put( section, new ArrayList() );
							}
							continue;
						}
						int eq = line.indexOf( '=' );
						if( eq <= 0 ) {
							continue;
						}
						String key = line.substring( 0, eq ).trim();
						if( !sections.containsKey( section ) ) {
							sections.put( section, new LinkedHashMap() );
							keyNames.put( section, new ArrayList() );
						}
						Map keys = (Map) sections.get( section );
						if( !keys.containsKey( key.toLowerCase() ) ) {
							( (List) keyNames.get( section ) ).add( key );
						}
						keys.put( key.toLowerCase(), line.substring( eq + 1 ).trim() );
					}
				}
				finally {
					reader.close();
				}
				m_lastModified = file.lastModified();
			}
			catch( IOException e ) {
				// An unreadable file gives an empty configuration.
			}
		}
		m_sections = sections;
		m_keyNames = keyNames;
	}

	/** @{inheritDoc} */
	public void refreshConfigFromInternalData() {
		if( m_sections == null ) {
			refreshConfigFromFile();
		}
	}

	/** Reads the file on first use, and again when it changed since. */
	private synchronized void ensureLoaded() {
		if( m_sections == null || getConfigFileLastModifiedTime() != m_lastModified ) {
			refreshConfigFromFile();
		}
	}

	/** @{inheritDoc} */
	public String getProfileValue( String sSection, String sKey, String sDefaultValue ) {
		if( sSection == null || sKey == null ) {
			return( sDefaultValue );
		}
		ensureLoaded();
		Map keys = (Map) m_sections.get( sSection.toLowerCase() );
		if( keys == null || !keys.containsKey( sKey.toLowerCase() ) ) {
			return( sDefaultValue );
		}
		return( (String) keys.get( sKey.toLowerCase() ) );
	}

	/** @{inheritDoc} */
	public List getChildrenOfSection( String section ) {
		if( section == null ) {
			return( null );
		}
		ensureLoaded();
		List names = (List) m_keyNames.get( section.toLowerCase() );
		return( names == null ? null : new ArrayList( names ) );
	}

} // CAbsConfigFile
