/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: the runner's WizardServices.
 * One of each service per run, made by class name (no-arg constructor; an AbstractServiceImplementor is initialized with these services).
 */
package com.installshield.wizard.service;

import com.installshield.wizard.Wizard;

import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class RunnerServices implements WizardServices {
    private static final String[][] SERVICES = {
        { "fileService", "com.installshield.wizard.service.file.LocalFileService" },
        { "systemUtilService", "com.installshield.wizard.service.system.LocalSystemUtilService" },
        { "securityService", "com.installshield.wizard.service.security.LocalSecurityService" },
        { "registryService", "com.installshield.product.service.registry.VPDRegistryService" },
        { "productService", "com.installshield.product.service.product.TreeProductService" },
        { "win32RegistryService", "com.installshield.wizard.platform.win32.MemoryWin32RegistryService" },
        { "win32Service", "com.installshield.wizard.platform.win32.LocalWin32Service" } };

    private final Wizard wizard;
    private final Map<String, Object> services = new LinkedHashMap<String, Object>();
    private final Map<String, String> failures = new LinkedHashMap<String, String>();

    public RunnerServices(Wizard wizard) {
        this.wizard = wizard;
        for (String[] s : SERVICES) {
            try {
                Object service = Class.forName(s[1]).getDeclaredConstructor().newInstance();
                if (service instanceof AbstractServiceImplementor)
                    ((AbstractServiceImplementor)service).initialize(new Properties(), this);
                services.put(s[0], service);
            }
            catch (Throwable t) {
                failures.put(s[0], s[1] + ": " + t);
            }
        }
    }

    public Object getService(String name) throws ServiceException {
        Object service = services.get(name);
        if (service == null)
            throw new ServiceException(1, "service not available: " + name
                + (failures.containsKey(name) ? " (" + failures.get(name) + ")" : ""));
        return service;
    }

    /** The service, or null when it could not be made. */
    public Object findService(String name) {
        return services.get(name);
    }

    public void logEvent(Object source, String type, Object data) {
        wizard.logEvent(source, type, data);
    }

    public String resolveString(String s) {
        return wizard.resolveString(s);
    }

    public WizardLog getWizardLog() {
        return wizard.getWizardLog();
    }

    public URL getResource(String name) throws IOException {
        return wizard.findResource(null, name);
    }
}
