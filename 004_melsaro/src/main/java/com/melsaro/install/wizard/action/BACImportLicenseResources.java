/*
 * Carries three license DLLs from the build machine into the installer and unpacks them when the
 * installer runs. At build time, build checks that each DLL exists in the InstallShield folder
 * under ISMP_BUILD_INSTALL_DIR and stores it as a named wizard resource. At run time, execute
 * looks up each resource URL, copies it to a temp file and records that file's path through the
 * setters. The getters return an empty string until execute has stored a path.
 */
package com.melsaro.install.wizard.action;

import com.installshield.util.FileUtils;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.melsaro.install.util.InstallUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class BACImportLicenseResources extends AsynchronousWizardAction
{
    private static final String LM50_FILE_NAME = new String("lm50.dll");
    private static final String LM70_FILE_NAME = new String("lm70.dll");
    private static final String MLR5LPRG_FILE_NAME = new String("mlr5lprg.dll");

    /**
     * Resource keys shared by build, which stores each DLL under this name, and execute, which
     * looks it up by the same name.
     */
    private static final String LM50_RESOURCE_NAME = new String("lm50");
    private static final String LM70_RESOURCE_NAME = new String("lm70");
    private static final String MLR5LPRG_RESOURCE_NAME = new String("mlr5lprg");

    /**
     * Temp-file paths of the extracted DLLs; empty until execute extracts that DLL.
     */
    private String lm70Dll = "";
    private String lm50Dll = "";
    private String mlr5lprgDll = "";

    public void execute(WizardBeanEvent event)
    {
        try
        {
            URL lm50_url = getResource(LM50_RESOURCE_NAME);
            URL lm70_url = getResource(LM70_RESOURCE_NAME);
            URL mlr5lprg_url = getResource(MLR5LPRG_RESOURCE_NAME);

            // A path is stored only after its temp file is confirmed to exist, in the order lm50,
            // lm70, mlr5lprg.
            File temp = new File(FileUtils.createTempFile(lm50_url, LM50_FILE_NAME));
            if (temp.exists() == false)
                throw new Exception("failed to find " + LM50_FILE_NAME + " in URL " + lm50_url.getPath());
            setLm50Dll(temp.getPath());

            temp = new File(FileUtils.createTempFile(lm70_url, LM70_FILE_NAME));
            if (temp.exists() == false)
                throw new Exception("failed to find " + LM70_FILE_NAME + " in URL " + lm70_url.getPath());
            setLm70Dll(temp.getPath());

            temp = new File(FileUtils.createTempFile(mlr5lprg_url, MLR5LPRG_FILE_NAME));
            if (temp.exists() == false)
                throw new Exception("failed to find " + MLR5LPRG_FILE_NAME + " in URL " + mlr5lprg_url.getPath());
            setMlr5lprgDll(temp.getPath());
        }
        catch(Exception e)
        {
            // The error is only logged, so the wizard carries on; after a failure, the DLLs not
            // yet extracted keep empty paths.
            InstallUtils.logEvent(this, "ERR", "execute", "Error getting resources: " + e.getMessage(), e);
        }
    }

    public void build(WizardBuilderSupport wbs)
    {
        // Build it up...
        String file_separator = System.getProperty("file.separator");
        // If the property is unset, the concatenation yields a path starting with "null", and the
        // existence checks below then abort the build.
        String ismpBuildDir = System.getProperty("ISMP_BUILD_INSTALL_DIR");
        String path = ismpBuildDir + file_separator + "InstallShield" + file_separator;

        // A missing DLL aborts the build with a RuntimeException that names the expected path.
        File lm50File = new File(path + LM50_FILE_NAME);
        if (! lm50File.exists())
            throw new RuntimeException("Failed to build BACImportLicenseResources: " + lm50File.getPath() + " file not found");

        File lm70File = new File(path + LM70_FILE_NAME);
        if (! lm70File.exists())
            throw new RuntimeException("Failed to build BACImportLicenseResources: " + lm70File.getPath() + " file not found");

        File mlr5lprgFile = new File(path + MLR5LPRG_FILE_NAME);
        if (! mlr5lprgFile.exists())
            throw new RuntimeException("Failed to build BACImportLicenseResources: " + mlr5lprgFile.getPath() + " file not found");

        try
        {
            wbs.putResource(lm50File.getPath(), LM50_RESOURCE_NAME);

            wbs.putResource(lm70File.getPath(), LM70_RESOURCE_NAME);

            wbs.putResource(mlr5lprgFile.getPath(), MLR5LPRG_RESOURCE_NAME);
        }
        catch(IOException e)
        {
            // Only the IOException message is kept, not the exception itself.
            throw new RuntimeException("Failed to build BACImportLicenseResources: exception in putResource: " + e.getMessage());
        }
    }

    public void setLm70Dll(String dll)
    {
        this.lm70Dll = dll;
    }

    public String getLm70Dll()
    {
        return lm70Dll;
    }

    public void setLm50Dll(String dll)
    {
        this.lm50Dll = dll;
    }

    public String getLm50Dll()
    {
        return lm50Dll;
    }

    public void setMlr5lprgDll(String dll)
    {
        this.mlr5lprgDll = dll;
    }

    public String getMlr5lprgDll()
    {
        return mlr5lprgDll;
    }
}
