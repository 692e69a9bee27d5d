package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;
import com.melsaro.install.Profiler;
import com.melsaro.install.util.InstallUtils;

import java.io.IOException;

/**
 * <P>
 * Sets a value in an iniFile.
 * </P>
 *
 * <P>
 * The action will write to iniFile a value described by the following:
 * 
 * <pre>
 * section name ->
 *   key name = key value
 * </pre>
 * 
 * <p>
 * If the key name is blank or missing, the whole section will be deleted.
 * </p>
 * 
 * <p>
 * If the key value value is blank or missing, the key will be deleted.
 * </p>
 *
 * <p>
 * keyValue can be an empty string if this is deleting a key.
 * </p>
 * 
 * @see com.melsaro.install.Profiler
 * @see com.melsaro.install.util.InstallUtils
 */
public class SetProfileStringWizardAction extends WizardAction {

    /**
     * the file to put the section in. If the file does not exist and
     * createFileIfMissing is set, it will be created.
     */
    private String iniFile = "";


    /**
     * the section to put the key/value in.
     */
    private String sectionName = "";


    /**
     * the keyName to add to the section, or "" if the section is to be
     * deleted.
     */
    private String keyName = "";


    /**
     * the keyValue to add to the keyName value, or "" if keyName is to be
     * deleted.
     */
    private String keyValue = "";


    /**
     * whether to create the file if it does not exist, otherwise abort.
     */
    private boolean createFileIfMissing = false;

    static Class installUtilsClass;
    static Class profilerClass;

    /** Creates a new instance of SetProfileStringWizardAction */
    public SetProfileStringWizardAction() {
    }

    /**
     * wizard action method
     */
    @Override
    public void execute(WizardBeanEvent event) {

        String iniFile     = resolveString(getIniFile());
        String sectionName = resolveString(getSectionName());
        String keyName     = resolveString(getKeyName());
        String keyValue    = resolveString(getKeyValue());

        InstallUtils.logEvent(this, "DBG", "execute", "Update file " + iniFile + ", section [" + sectionName + "], key "
                + keyName + ", value " + keyValue, null);

        if (iniFile.length() == 0)
        {
            InstallUtils.logEvent(this, "ERR", "execute", "iniFile missing.", null);
            return;
        }
        if (sectionName.length() == 0)
        {
            InstallUtils.logEvent(this, "ERR", "execute", "sectionName missing.", null);
            return;
        }

        if (keyName.length() == 0)
        {
            InstallUtils.logEvent(this, "DBG", "execute", "keyName missing. Assuming section delete.", null);
        }
        else  // keyName provided
        {
            if (keyValue.length() == 0)
            {
                InstallUtils.logEvent(this, "DBG", "execute", "keyValue missing. Assuming key delete.", null);
            }
        }

        try
        {
            // get the file service
            FileService serv = (FileService) getService("fileService");
            if (!serv.fileExists(iniFile))
            {
                if (getCreateFileIfMissing())
                {
                    InstallUtils.logEvent(this, "DBG", "execute", "Creating file " + iniFile, null);
                    serv.createAsciiFile(iniFile, new String[] { "[" + sectionName + "]" });

                }
                else
                {
                    InstallUtils.logEvent(this, "ERR", "execute", "File " + iniFile + " does not exist.", null);
                    return;
                }
            }

            if (keyName.length() == 0)
            {
                Profiler.deleteSection(iniFile, sectionName);
            }
            else if (keyValue.length() == 0)
            {
                Profiler.deleteKey(iniFile, sectionName, keyName);
            }
            else
            {
                Profiler.setProfileString(iniFile, sectionName, keyName, keyValue);
            }

        }
        catch (Exception e)
        {
            InstallUtils.logEvent(this, "ERR", "execute", e.getMessage(), e);
        }

    }

    public void setIniFile(String value)
    {
        this.iniFile = value;
    }


    public String getIniFile()
    {
        return this.iniFile;
    }


    public void setSectionName(String value)
    {
        this.sectionName = value;

    }


    public String getSectionName()
    {
        return this.sectionName;
    }


    public void setKeyName(String value)
    {
        this.keyName = value;


    }


    public String getKeyName()
    {
        return this.keyName;
    }


    public void setKeyValue(String value)
    {
        this.keyValue = value;

    }


    public String getKeyValue()
    {
        return this.keyValue;
    }


    public void setCreateFileIfMissing(boolean value)
    {
        this.createFileIfMissing = value;

    }


    public boolean getCreateFileIfMissing()
    {
        return this.createFileIfMissing;
    }


    /**
     * Build method
     */
    @Override
    public void build(WizardBuilderSupport support) {
        support.putRequiredService("fileService");

        // put required services and classes	

        try
        {
            support.putClass(((installUtilsClass == null) ? (installUtilsClass = loadClass("com.melsaro.install.util.InstallUtils")) : installUtilsClass).getName());
            support.putClass(((profilerClass == null) ? (profilerClass = loadClass("com.melsaro.install.Profiler")) : profilerClass).getName());
        }
        catch (IOException e)
        {
            support.logEvent(this, "err", e);
        }
    }


    static Class loadClass(String className) {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }


}
