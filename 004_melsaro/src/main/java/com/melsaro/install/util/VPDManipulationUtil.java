package com.melsaro.install.util;

import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.service.ServiceException;

/** 
  * 
  * This class will remove and delete the entries from vpd.properties/Windows registry.
  * 
  */

public class VPDManipulationUtil {

	/**
	 * Remove and delete the entries from vpd.properties/Windows registry
	 * matching the RegistryService , Of SoftwareObject Key.
	 * 
	 */
	public static void removeSoftwareObjectKey(RegistryService registryService,
			SoftwareObjectKey key) throws ServiceException {
		try {
			if ((key == null) || (registryService == null))
				throw new ServiceException(314,
						"One or more of the input parameters is null");
			registryService.removeSoftwareObject(key);
			saveChanges(registryService);
		} catch (ServiceException se) {
			throw new ServiceException(se.getErrorCode(),
					"Error while trying to remove key " + key
							+ " from vpd.properties: " + se);
		}
	}

	/**
	 * Remove and delete the entries from vpd.properties/Windows registry
	 * matching the RegistryService , String variable that contains
	 * the uid.
	 * 
	 */
	public static void removeAllUidEntries(RegistryService registryService,
			String uid) throws ServiceException {
		try {
			if (uid == null || uid.trim().equals(""))
				throw new ServiceException(314,
						"string input can not be empty or null");
			if (registryService == null)
				throw new ServiceException(314,
						"The registry Service is null");
			SoftwareObject[] softwareObjectList = registryService
					.getSoftwareObjects(uid);
			if (softwareObjectList != null) {
				SoftwareObjectKey currentKey = null;
				for (int i = 0; i < softwareObjectList.length; i++) {
					currentKey = softwareObjectList[i].getKey();
					if (currentKey != null)
						removeSoftwareObjectKey(registryService, currentKey);
				}
				saveChanges(registryService);
			}
		} catch (ServiceException se) {
			throw new ServiceException(se.getErrorCode(),
					"Error while trying to remove uid- " + uid
							+ " from vpd.properties: " + se);
		}
	}

	/**
	 * Remove and delete the uid entry from vpd.properties/Windows registry.
	 * matching the RegistryService , String variable that contains
	 * the uid and String variable that contains
	 * the sub-registry.
	 * 
	 */
	public static void removeUidEntry(RegistryService registryService,
			String uid, String location) throws ServiceException {
		try {
			if (uid == null || uid.trim().equals(""))
				throw new ServiceException(314,
						"string uid input can not be empty or null");
			if (location == null || location.trim().equals(""))
				throw new ServiceException(314,
						"string location input can not be empty or null");
			if (registryService == null)
				throw new ServiceException(314,
						"The registry Service is null");
			// get software object (return null if does not exists)
			SoftwareObject softwareObject = registryService.getSoftwareObject(
					uid, location);
			if (softwareObject != null && softwareObject.getKey() != null) {
				removeSoftwareObjectKey(registryService, softwareObject
						.getKey());
				saveChanges(registryService);
			}
		} catch (ServiceException se) {
			throw new ServiceException(se.getErrorCode(),
					"Error while trying to remove uid- " + uid + " located in "
							+ location + " from vpd.properties: " + se);
		}
	}

	/**
	 * save the changes to the vpd/correcsponding registry.
	 */
	private static void saveChanges(RegistryService registryService)
			throws ServiceException {
		if (registryService != null) {
			try {
				registryService.finalizeRegistry();
			} catch (ServiceException e) {
				throw new ServiceException(e.getErrorCode(),
						"Error while trying to save changes to vpd " + e);
			}
		} else
			throw new ServiceException(314,
					"The input RegistryService is null");
	}
}
