/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: ProductService.
 * The product service: the product tree and its beans' properties (source is always /product.xml).
 */
package com.installshield.product.service.product;

import com.installshield.product.ProductTree;
import com.installshield.product.RequiredBytesTable;
import com.installshield.wizard.service.ServiceException;

import java.util.Properties;

public interface ProductService {
    String getProductTreeRoot(String productTreeSource) throws ServiceException;

    RequiredBytesTable getRequiredBytes(String productTreeSource, String beanId) throws ServiceException;

    ProductTree getSoftwareObjectTree(String productTreeSource, String[] properties) throws ServiceException;

    Object getProductBeanProperty(String productTreeSource, String beanId, String property) throws ServiceException;

    void setProductBeanProperty(String productTreeSource, String beanId, String property, Object value) throws ServiceException;

    void setRetainedProductBeanProperty(String productTreeSource, String beanId, String property, Object value) throws ServiceException;

    Object getProductTreeProperty(String productTreeSource, String property) throws ServiceException;

    void setRetainedProductTreeProperty(String productTreeSource, String property, Object value) throws ServiceException;

    /** type 2 = install, 4 = uninstall; the text is in "summary.msg". */
    Properties getProductSummary(String productTreeSource, int type, String format) throws ServiceException;

    Properties[] getProductBeanChildren(String productTreeSource, String beanId, String[] properties, Properties filter) throws ServiceException;
}
