package com.melsaro.security.authorization.vo;

/**
 * A group of subjects. Named here only in the signatures of
 * AuthorizationManagement.
 */
public class SubjectGroup {
}
