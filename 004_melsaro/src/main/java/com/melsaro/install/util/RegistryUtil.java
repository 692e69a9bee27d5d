/*
 * Deletes, checks and counts Windows registry keys under a root handle via Win32RegistryService;
 * only removal reshapes the path, splitting it into parent and leaf for deleteKey.
 */
package com.melsaro.install.util;

import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;

public class RegistryUtil {

	public static void removeRegistryKey(int hKey, String key,
			Win32RegistryService win32RegistryService) throws ServiceException {
		
		// Split at the last backslash: "A\\B\\C" gives parent "A\\B" and leaf "C"; with no
		// backslash, the parent is empty and the leaf is the whole key.
		String rootKey 	= key.indexOf("\\")>=0 ? key.substring(0, key.lastIndexOf("\\")) : "";
		String subKey	= key.indexOf("\\")>=0 ? key.substring(key.lastIndexOf("\\")+1, key.length()) : key;
		
		win32RegistryService.deleteKey(hKey, rootKey, subKey, false);
	}

	public static boolean keyExists(Win32RegistryService registryService, int hKey, String key) throws ServiceException {
		return registryService.keyExists(hKey, key);
	}

	public static int countSubKeys(Win32RegistryService registryService, int hKey, String key) throws ServiceException{
		return registryService.countSubKeys(hKey,key);
	}
}
