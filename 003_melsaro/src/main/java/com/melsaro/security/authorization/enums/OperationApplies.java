package com.melsaro.security.authorization.enums;

/**
 * Tells what an operation added to a resource applies to. Named here only
 * in the signatures of AuthorizationManagement.
 */
public final class OperationApplies {
}
