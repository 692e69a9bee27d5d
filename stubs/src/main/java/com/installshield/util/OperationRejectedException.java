/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: OperationRejectedException.
 * Refused product-tree operation.
 */
package com.installshield.util;

public class OperationRejectedException extends Exception {
}
