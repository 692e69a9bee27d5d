/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: Win32RegistryService.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.wizard.platform.win32;

import com.installshield.archive.*;
import com.installshield.archive.index.*;
import com.installshield.isje.commandline.*;
import com.installshield.product.*;
import com.installshield.product.actions.*;
import com.installshield.product.service.product.*;
import com.installshield.product.service.registry.*;
import com.installshield.product.wizardbeans.*;
import com.installshield.qjml.*;
import com.installshield.util.*;
import com.installshield.wizard.*;
import com.installshield.wizard.awt.*;
import com.installshield.wizard.console.*;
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

public interface Win32RegistryService {
    boolean keyExists(int hkey, String key) throws ServiceException;
    boolean valueExists(int hkey, String key, String valueName) throws ServiceException;
    boolean isKeyEmpty(int hkey, String key) throws ServiceException;
    void createKey(int hkey, String parentKey, String subKey) throws ServiceException;
    void deleteKey(int hkey, String parentKey, String subKey, boolean flag) throws ServiceException;
    int countSubKeys(int hkey, String key) throws ServiceException;
    String[] getSubkeyNames(int hkey, String key) throws ServiceException;
    String getStringValue(int hkey, String key, String valueName, boolean expand) throws ServiceException;
    void setStringValue(int hkey, String key, String valueName, boolean expand, String data) throws ServiceException;
    int get32BitValue(int hkey, String key, String valueName) throws ServiceException;
    void deleteValue(int hkey, String key, String valueName, boolean flag) throws ServiceException;
}
