/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: GenericSoftwareObject.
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

public class GenericSoftwareObject extends ProductBean implements SoftwareObject {
    public int getInstallFailureOption() {
        return 0;
    }
    public int getRemoveOption() {
        return 0;
    }
    public int getReplaceFailureOption() {
        return 0;
    }
    public int getReplaceOption() {
        return 0;
    }
    public void setName(String s) {
    }
    public void setDisplayName(String s) {
    }
    public void setDescription(String s) {
    }
    public void setVendor(String s) {
    }
    public void setVendorWebsite(String s) {
    }
    public void setProductNumber(String s) {
    }
    public void setInstallLocation(String s) {
    }
    public void setSources(String[] s) {
    }
    public void setRequired(SoftwareObjectReference[] r) {
    }
    public void setParents(SoftwareObjectKey[] k) {
    }
    public void setCompatibleVersions(SoftwareVersion[] v) {
    }
    public void setPubliclyShareable(boolean b) {
    }
    public void setUninstaller(String s) {
    }
    public void setActive(boolean b) {
    }
    public void setInstallStatus(int i) {
    }
    public void setKey(SoftwareObjectKey k) {
    }
    public SoftwareObjectKey getKey() {
        return null;
    }
    public GenericSoftwareObject getParent() {
        return null;
    }
    public String getName() {
        return null;
    }
    public String getInstallLocation() {
        return null;
    }
    public SoftwareObjectKey[] getParents() {
        return null;
    }
    public boolean isPubliclyShareable() {
        return false;
    }
    public SoftwareObjectReference[] getRequired() {
        return null;
    }
    public boolean isVisible() {
        return false;
    }
}
