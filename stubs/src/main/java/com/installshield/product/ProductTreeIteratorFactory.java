/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: ProductTreeIteratorFactory.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.product;

/** Iterators over the beans under a root of a product tree: features, software objects, components, or one type. */
public class ProductTreeIteratorFactory {
    public static ProductTreeIterator createFeatureIterator(ProductBean root) {
        return createProductTypeIterator(root, ProductFeature.class);
    }
    public static ProductTreeIterator createSoftwareObjectIterator(ProductBean root) {
        return createProductTypeIterator(root, SoftwareObject.class);
    }
    public static ProductTreeIterator createProductComponentIterator(ProductBean root) {
        return createProductTypeIterator(root, ProductComponent.class);
    }
    public static ProductTreeIterator createProductTypeIterator(ProductBean root, Class type) {
        return new StandardProductTreeIterator(root, type);
    }
}
