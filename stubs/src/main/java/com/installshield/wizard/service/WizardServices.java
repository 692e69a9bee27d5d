/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: WizardServices.
 * The services API of the wizard: services by name, log, string resolver, resources.
 */
package com.installshield.wizard.service;

import java.io.IOException;
import java.net.URL;

public interface WizardServices {
    Object getService(String name) throws ServiceException;

    void logEvent(Object source, String type, Object data);

    String resolveString(String s);

    WizardLog getWizardLog();

    URL getResource(String name) throws IOException;
}
