/*
 * In a patch install, places the uninstaller and its JVM under a numbered folder beneath Patches.
 * execute takes the parent product id from the key property and asks PatchUtils for the patch
 * number. It stores the relative paths Patches/<n>/_jvm and Patches/<n>/_uninst in jvmLocation and
 * uninstLocation. It then rewrites the uninstallerArchive and uninstallerJVMResolution properties
 * of /product.xml with their install locations resolved. Outside a patch install nothing changes;
 * the remaining fields are plain holders that the wizard sets and reads.
 */
package com.melsaro.install.wizard.action;

import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.actions.UninstallerJVMResolution;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.melsaro.install.util.IOUtils;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.PatchUtils;
import com.melsaro.install.util.PatchVpdRecord;
import com.melsaro.install.util.SystemService;

public class BuildProperties extends WizardAction {
	
	private String platform;
	private String patch;
	private String patchParentID;
	private String patchParentName;
	private String jvmLocation;
	private String uninstLocation;

	public void execute(WizardBeanEvent evt) {
		try
		{
			Win32RegistryService registry = null;
			// registry stays null on systems other than Windows and is passed as null to
			// PatchUtils.getPatchNumber.
			if (SystemService.isWindows())
			{
				registry = (Win32RegistryService) getService("win32RegistryService");
			}
			String full_key = resolveString("$P(key)");
			// Takes the trimmed text between the first '=' and the first ':' of the key; e.g.
			// "uid=abc123:1.0" gives "abc123". With no '=' the text starts at index 0. A ':' must
			// follow, because otherwise substring throws, and this method does not catch that
			// exception.
			String parentKey = full_key.substring(full_key.indexOf("=") + 1,full_key.indexOf(":")).trim();
			String separator = System.getProperty("file.separator");

			if(PatchUtils.isPatchInstall(this))
			{
				// The number depends on the product name, the parent id and the install location,
				// and it names the folder; e.g. 2 gives Patches\2\_jvm on Windows.
				int patchNum = PatchUtils.getPatchNumber(registry,resolveString("$P(name)"),parentKey,resolveString("$P(installLocation)"));
				
				setJvmLocation("Patches" + separator + patchNum + separator + "_jvm");
				setUninstLocation("Patches" + separator + patchNum + separator + "_uninst");
				UninstallerArchive arch = null;
				UninstallerJVMResolution jvm = null;
				ProductService productService = (ProductService) getService("productService");
                arch = (UninstallerArchive)productService.getProductTreeProperty("/product.xml", "uninstallerArchive");
				// resolveString expands any property references in the stored location at this
				// point. setRetainedProductTreeProperty then writes the changed object back under
				// the same name.
				arch.setInstallLocation(resolveString(arch.getInstallLocation()));
				productService.setRetainedProductTreeProperty("/product.xml", "uninstallerArchive", arch);
				jvm = (UninstallerJVMResolution)productService.getProductTreeProperty("/product.xml", "uninstallerJVMResolution");
				// Same resolve-and-store step for the uninstaller JVM setting, done after the
				// archive.
				jvm.setInstallLocation(resolveString(jvm.getInstallLocation()));
				productService.setRetainedProductTreeProperty("/product.xml", "uninstallerJVMResolution", jvm);

			}
		}
		catch(ServiceException e)
		{
			// Only ServiceException is caught here; it covers failed service lookups and product
			// tree access.
			InstallUtils.logEvent(this, "ERR", "execute", e.getMessage(), e);
		}
	}

	public String getPlatform()
	{
		return platform;
	}
	public String getPatch()
	{
		return patch;
	}
	public String getPatchParentID()
	{
		return patchParentID;
	}
	public String getPatchParentName()
	{
		return patchParentName;
	}
	public String getJvmLocation() 
	{
		return jvmLocation;
	}
	public String getUninstLocation() 
	{
		return uninstLocation;
	}

	public void setPlatform(String platform_in)
	{
		platform = platform_in;
	}
	public void setPatch(String patch_in)
	{
		patch = patch_in;
	}
	public void setPatchParentID(String patchParentID_in)
	{
		patchParentID = patchParentID_in;
	}
	public void setPatchParentName(String patchParentName_in)
	{
		patchParentName = patchParentName_in;
	}
	public void setJvmLocation(String jvmLocation_in) 
	{
		jvmLocation = jvmLocation_in;
	}
	public void setUninstLocation(String uninstLocation_in) 
	{
		uninstLocation = uninstLocation_in;
	}

    /**
     * Declares the services used at run time and packages the helper classes that execute relies
     * on, whether it calls them directly or through PatchUtils.
     */
    public void build(WizardBuilderSupport support)
	{
		super.build(support);
		support.putRequiredService("productService");
		support.putRequiredService("win32RegistryService");

		try
		{
			support.putRequiredService("registryService");
			support.putRequiredService("productService");
			support.putClass(InstallUtils.class.getName());
			support.putClass(PatchUtils.class.getName());
			support.putClass(IOUtils.class.getName());
			support.putClass(PatchVpdRecord.class.getName());
		}
		catch(Exception e)
		{
			logEvent(this,"err",e);
		}
	}
}
