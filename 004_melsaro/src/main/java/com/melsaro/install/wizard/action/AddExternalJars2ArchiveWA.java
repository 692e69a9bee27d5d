package com.melsaro.install.wizard.action;

import com.installshield.archive.AllArchiveFilter;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBuilderSupport;
import com.melsaro.install.util.InstallUtils;

import java.io.File;
import java.io.IOException;

/**
 * This class adds all external jar files ( all jar files inside ${ISMP_BUILD_INSTALL_DIR}/InstallShield folder )
 * to the installshield archive.
 */
public class AddExternalJars2ArchiveWA extends WizardAction
{
    // implementation of the bean - build method. Here we put the extra Jar files
    // needed but not directly used by any bean in the installer
    // into the archive.
    public void build(WizardBuilderSupport wbs)
    {
        wbs.putRequiredService("systemUtilService");

        try
        {
            wbs.putClass(InstallUtils.class.getName());
            String installDir = System.getProperty("ISMP_BUILD_INSTALL_DIR");
            if (installDir==null || installDir.length() ==0)
            {
                wbs.logEvent(this, "wrn", "ISMP_BUILD_INSTALL_DIR environment variable was not found. Build doesn't take an external jar files from InstallShield directory");
                return;
            }
            else
            {
                installDir+=File.separator+"InstallShield";
            }

            String[] fileNames=new File(installDir).list();
            if(fileNames==null)
            {
                wbs.logEvent(this, "wrn", "cannot read directory "+ installDir);
                return;
            }
            for(int i=0;i<fileNames.length;i++)
            {

                if(fileNames[i].endsWith("jar") || fileNames[i].endsWith("JAR"))
                {

                    String jarPath = installDir + File.separator +fileNames[i];
                    wbs.putArchive(jarPath, new AllArchiveFilter());
                    wbs.logEvent(this, "wrn", "put into archive: "+ jarPath);
                }
            }
        } catch (IOException ioe)
        {
            wbs.logEvent(this, "err", ioe);

        }
        catch(Exception e)
        {
            wbs.logEvent(this, "err", e);
        }
    }
}
