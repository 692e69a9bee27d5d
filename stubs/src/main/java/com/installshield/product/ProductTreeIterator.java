/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: ProductTreeIterator.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.product;

/**
 * Walks a product tree in pre-order: begin() is a mark before the start bean (the root given), getNext(bean) the next
 * bean the iterator accepts after it (after begin(): the start bean itself when accepted), end() (null) once there is none. Callers loop {@code for (b = getNext(begin()); b != end(); ...)}.
 */
public interface ProductTreeIterator {
    ProductBean begin();
    ProductBean end();
    ProductBean getNext(ProductBean b);
}
