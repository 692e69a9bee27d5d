/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: StaticProductReference.
 * A StaticProductReference bean of the product tree (kind only).
 */
package com.installshield.product;

public class StaticProductReference extends ProductBean {
}
