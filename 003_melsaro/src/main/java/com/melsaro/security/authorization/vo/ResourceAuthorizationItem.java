package com.melsaro.security.authorization.vo;

/**
 * An item on which authorization is granted: it names the resources it
 * stands for as fully qualified resource ids.
 */
public interface ResourceAuthorizationItem {

	/**
	 * Returns the fully qualified resource ids this item stands for.
	 */
	public FullyQualifiedResourceId[] getFullyQualifiedResourceId();
}
