package com.melsaro.security.authorization.vo;

/**
 * A named set of operations granted together. Named here only in the
 * signatures of AuthorizationManagement.
 */
public class Role {
}
