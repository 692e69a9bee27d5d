/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: RegistryService.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.product.service.registry;

import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.wizard.service.ServiceException;

/** The host's registry of installed software objects, the VPD ("registryService"). */
public interface RegistryService {
    SoftwareObject getNewestSoftwareObject(String uid) throws ServiceException;
    void removeSoftwareObject(SoftwareObjectKey key) throws ServiceException;
    SoftwareObject[] getSoftwareObjects(String uid) throws ServiceException;
    SoftwareObject getSoftwareObject(String uid, String installLocation) throws ServiceException;
    void finalizeRegistry() throws ServiceException;
}
