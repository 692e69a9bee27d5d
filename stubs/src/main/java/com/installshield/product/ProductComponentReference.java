/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: ProductComponentReference.
 * A ProductComponentReference bean of the product tree (kind only).
 */
package com.installshield.product;

public class ProductComponentReference extends ProductBean {
}
