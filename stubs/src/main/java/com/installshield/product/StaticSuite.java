/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: StaticSuite.
 * A StaticSuite bean of the product tree (kind only).
 */
package com.installshield.product;

public class StaticSuite extends ProductBean {
}
