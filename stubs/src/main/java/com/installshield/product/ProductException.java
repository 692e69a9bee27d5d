/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: ProductException.
 * Failure of a product action (the code and type are not kept).
 */
package com.installshield.product;

public class ProductException extends Exception {
    public ProductException(int code, String type, String message) {
        super(message);
    }
}
