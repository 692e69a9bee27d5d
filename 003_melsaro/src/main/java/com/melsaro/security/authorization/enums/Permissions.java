package com.melsaro.security.authorization.enums;

/**
 * The permission (grant or deny) applied with an operation or role. Named
 * here only in the signatures of AuthorizationManagement.
 */
public final class Permissions {
}
