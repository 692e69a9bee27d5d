package com.melsaro.security.authorization.vo;

/**
 * A subject (user) to which permissions are applied. Named here only in the
 * signatures of AuthorizationManagement.
 */
public class SubjectWrapper {
}
