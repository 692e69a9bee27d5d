package com.melsaro.security.authorization.vo;

/**
 * An item on which authorization is granted. FullyQualifiedResourceId
 * implements it; nothing here calls a member through it.
 */
public interface ResourceAuthorizationItem {
}
