package com.melsaro.security.authorization.vo;

/**
 * An operation that can be permitted on a resource. Named here only in the
 * signatures of AuthorizationManagement.
 */
public class Operation {
}
