/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: DynamicSuite.
 * A DynamicSuite bean of the product tree (kind only).
 */
package com.installshield.product;

public class DynamicSuite extends ProductBean {
}
