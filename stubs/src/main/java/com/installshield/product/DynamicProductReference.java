/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: DynamicProductReference.
 * A DynamicProductReference bean of the product tree (kind only).
 */
package com.installshield.product;

public class DynamicProductReference extends ProductBean {
}
