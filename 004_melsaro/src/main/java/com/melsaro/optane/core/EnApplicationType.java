package com.melsaro.optane.core;

/**
 * The kind of application an application context belongs to.
 */
public final class EnApplicationType {

	/** An application shared by the products (installers, tools). */
	public static final EnApplicationType COMMON = new EnApplicationType( "COMMON" );

	private final String m_name;

	private EnApplicationType( String name ) {
		m_name = name;
	}

	/** Returns the type name. */
	public String getName() {
		return( m_name );
	}

	public String toString() {
		return( m_name );
	}

} // EnApplicationType
