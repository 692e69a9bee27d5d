/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: ProductFeature.
 * A ProductFeature bean of the product tree.
 */
package com.installshield.product;

public class ProductFeature extends GenericSoftwareObject {
}
