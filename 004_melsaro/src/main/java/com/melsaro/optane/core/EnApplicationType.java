package com.melsaro.optane.core;

/**
 * The kind of application an application context belongs to.
 */
public final class EnApplicationType {

	/** An application shared by the products (installers, tools). */
	public static final EnApplicationType COMMON = new EnApplicationType();

	private EnApplicationType() {
	}

} // EnApplicationType
