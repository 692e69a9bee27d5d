/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: Win32RegistryService.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

/**
 * The host's Windows registry service ("win32RegistryService"). Hives: 1 HKEY_CLASSES_ROOT, 2 HKEY_CURRENT_CONFIG,
 * 3 HKEY_CURRENT_USER, 4 HKEY_LOCAL_MACHINE, 5 HKEY_USERS. Keys are backslash-separated paths under the hive.
 */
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
