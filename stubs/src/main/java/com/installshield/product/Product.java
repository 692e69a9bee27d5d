/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: Product.
 * A Product bean of the product tree.
 */
package com.installshield.product;

public class Product extends GenericSoftwareObject {
}
