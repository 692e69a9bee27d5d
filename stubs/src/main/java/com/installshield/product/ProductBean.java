/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: ProductBean.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.product;

import com.installshield.archive.*;
import com.installshield.archive.index.*;
import com.installshield.isje.commandline.*;
import com.installshield.product.actions.*;
import com.installshield.product.service.product.*;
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

public abstract class ProductBean {
    public String resolveStringWithValidation(String s) {
        return null;
    }
    GenericTreeNode node;
    ProductTree tree;
    public String getBeanId() {
        return null;
    }
    public ProductTree getProductTree() {
        return null;
    }
    public String resolveString(String s) {
        return null;
    }
    public boolean isActive() {
        return false;
    }
    public String getDisplayName() {
        return null;
    }
    public WizardServices getServices() {
        return null;
    }
    public Object getService(String name) throws ServiceException {
        return null;
    }
    public void logEvent(Object source, String type, Object data) {
    }
    public URL getResource(String name) {
        return null;
    }
}
