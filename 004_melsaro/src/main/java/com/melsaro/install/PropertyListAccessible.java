package com.melsaro.install;

/**
 * <i>Objects that can return a list of available properties (beans only)
 * implement this interface</i>.
 */
public interface PropertyListAccessible {
	public String[] getPropertyList();
}
