/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: ProductService.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.product.service.product;

import com.installshield.archive.*;
import com.installshield.archive.index.*;
import com.installshield.isje.commandline.*;
import com.installshield.product.*;
import com.installshield.product.actions.*;
import com.installshield.product.service.registry.*;
import com.installshield.product.wizardbeans.*;
import com.installshield.qjml.*;
import com.installshield.util.*;
import com.installshield.wizard.*;
import com.installshield.wizard.awt.*;
import com.installshield.wizard.console.*;
import com.installshield.wizard.platform.win32.*;
import com.installshield.wizard.service.*;
import com.installshield.wizard.service.file.*;
import com.installshield.wizard.service.security.*;
import com.installshield.wizard.service.system.*;
import com.installshield.wizard.swing.*;
import com.installshield.wizardx.ascii.*;
import com.installshield.wizardx.panels.*;
import com.installshield.product.ProductTree;
import java.io.*;
import java.net.URL;
import java.util.*;

public interface ProductService {
    String getProductTreeRoot(String productTreeSource) throws ServiceException;
    RequiredBytesTable getRequiredBytes(String productTreeSource, String beanId) throws ServiceException;
    ProductTree getSoftwareObjectTree(String productTreeSource, String[] properties) throws ServiceException;
    Object getProductBeanProperty(String productTreeSource, String beanId, String property) throws ServiceException;
    void setProductBeanProperty(String productTreeSource, String beanId, String property, Object value) throws ServiceException;
    void setRetainedProductBeanProperty(String productTreeSource, String beanId, String property, Object value) throws ServiceException;
    Object getProductTreeProperty(String productTreeSource, String property) throws ServiceException;
    void setRetainedProductTreeProperty(String productTreeSource, String property, Object value) throws ServiceException;
    Properties getProductSummary(String productTreeSource, int type, String format) throws ServiceException;
    Properties[] getProductBeanChildren(String productTreeSource, String beanId, String[] properties, Properties filter) throws ServiceException;
}
