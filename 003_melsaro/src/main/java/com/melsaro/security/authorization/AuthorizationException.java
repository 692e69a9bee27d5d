package com.melsaro.security.authorization;

/**
 * Thrown by the authorization service (AuthorizationManagement) when an
 * operation on authorization items fails.
 */
public class AuthorizationException extends Exception {
}
