/*
 * Checks whether a product with a given registry UID is present on this machine and records the
 * result for later wizard steps. The UID set through setKey is resolved in execute, which queries
 * the registry service and then sets the installed flag and install location that the getters
 * expose. When no instance is found, the location is reset to empty. If exitIfNotInstalled is
 * true, which is the default, the user is shown an error and the wizard exits. productToFind is
 * used only in log text and in the error message.
 */
package com.melsaro.install.wizard.action;

import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.melsaro.install.util.InstallUtils;

import java.io.IOException;

/**
 * Looks up the product with the UID set through setKey in the registry and
 * stores whether it is installed and where.
 */
public class GetInstallLocationWizardAction extends WizardAction {
    private String uid;
    private boolean installed = false;
    private String installLocation = "";
    private boolean exitIfNotInstalled = true;
    private String productToFind = "";

    /**
     * Searches the registry for the product and stores the install state and location.
     * Exits the wizard if the product is missing and exitIfNotInstalled is set.
     */
    public void execute(WizardBeanEvent evnt) {
        //get the full UID
        uid = resolveString(uid);

        //create the software key
        SoftwareObjectKey sok = new SoftwareObjectKey();
        // uid was replaced by its resolved form just above, so getKey returns the resolved UID
        // once execute has run.
        sok.setUID(uid);

        //get the service
        SoftwareObject myProduct = null;
        InstallUtils.logEvent(this, "FLW", "execute",
                "Looking for " + productToFind + " on this machine.", null);
        try {
            RegistryService regserv = (RegistryService) getService("registryService");
            SoftwareObject[] softObj = regserv.getSoftwareObjects(uid);
            int instancecount = softObj.length;

            InstallUtils.logEvent(this, "DBG", "execute", "There are " + instancecount + " instance of " +
                    productToFind + " with a UID of " + uid, null);

            if (instancecount > 0) {
                setInstalled(true);
                // With several matching instances, the last entry supplies the location; for
                // example, three instances give index 2.
                myProduct = softObj[instancecount - 1];

                // If that entry is null, installed stays true but installLocation keeps whatever
                // value it had before.
                if (myProduct != null) {
                    setInstallLocation(myProduct.getInstallLocation());
                    InstallUtils.logEvent(this, "DBG", "execute", productToFind + " is installed on " +
                            getInstallLocation(), null);
                }
            } else {
                //wasn't found
                InstallUtils.logEvent(this, "DBG", "execute", productToFind + " was not found.", null);
                setInstalled(false);
                // Cleared so that a location from an earlier run does not survive a negative
                // result.
                setInstallLocation("");

                if (exitIfNotInstalled) {
                    // Reached only when exitIfNotInstalled is set; the message text comes from a
                    // localized string resource that takes productToFind as its argument.
                    getWizard().getUI().displayUserMessage(resolveString("$L(com.melsaro.install.strings, ERROR)"),
                            resolveString(
                            "$L(com.melsaro.install.strings, GetInstallLocationWizardAction.notFoundError," +
                            productToFind + ")"), 4);
                    getWizard().exit(0);
                }
            }
        } catch (ServiceException e) {
            // A registry failure is only logged: installed and installLocation keep their prior
            // values (false and empty on a fresh action), and the wizard does not exit.
            InstallUtils.logEvent(this, "ERR", "execute", e.getMessage(), e);
        }
    }

    public String getKey() {
        return uid;
    }

    public void setKey(String key) {
        uid = key;
    }

    public String getInstallLocation() {
        return installLocation;
    }

    public void setInstallLocation(String location) {
        installLocation = location;
    }

    public boolean getInstalled() {
        return installed;
    }

    public void setInstalled(boolean value) {
        installed = value;
    }

    public boolean getExitIfNotInstalled() {
        return exitIfNotInstalled;
    }

    public void setExitIfNotInstalled(boolean value) {
        exitIfNotInstalled = value;
    }

    public String getProductToFind() {
        return productToFind;
    }

    public void setProductToFind(String value) {
        productToFind = value;
    }

    public void build(WizardBuilderSupport support) {
        super.build(support);

        try {
            // Adds InstallUtils, which execute calls for logging, to the build; an IOException is
            // only logged and the build goes on.
            support.putClass(InstallUtils.class.getName());
        } catch (IOException e) {
            support.logEvent(this, "err", e.getMessage());
        }
    }
}
