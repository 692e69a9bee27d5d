/*
 * Records, finds and removes installed patch entries for a product: on Windows as one numbered
 * subkey per patch under the product's Patches key, elsewhere as one pipe-separated line per patch
 * in a vpd.patches file under the patch install location. Most public methods branch on
 * SystemService.isWindows() and hand the non-Windows work to a private Unix counterpart, which
 * loads the file through IOUtils.loadFile and parses each line as a PatchVpdRecord. The patch
 * number is cached in the static currentPatchNumber. The first call that resolves it either finds
 * the number already holding the patch ID or allocates a new one, and later set and delete calls
 * reuse that number. File and parse errors are logged through InstallUtils.logEvent and returned
 * as false, 0 or null, while registry calls outside those catch blocks can throw ServiceException.
 */
package com.melsaro.install.util;

import com.installshield.product.ProductAction;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class PatchUtils {
	/**
	 * Shared by every method in the class, with 0 meaning not yet resolved. Once it is above 0,
	 * getPatchNumber and getPatchNumberUnix return it without reading the registry or the file.
	 * setPatchRegistry and deletePatchRegistry in the same run therefore work on the same number.
	 */
	static int currentPatchNumber = 0;
	/**
	 * The three overloads differ only in the bean type handed to IOUtils.getBuildProperties. Each
	 * is true only when the "patch" build property is exactly "1".
	 */
	public static boolean isPatchInstall(WizardBean bean) {
		return IOUtils.getBuildProperties("patch", bean).equals("1");
	}

	public static boolean isPatchInstall(WizardAction bean) {
		return IOUtils.getBuildProperties("patch", bean).equals("1");
	}

	public static boolean isPatchInstall(ProductAction bean) {
		return IOUtils.getBuildProperties("patch", bean).equals("1");
	}

	/*
	 * Removes the patch entry: the registry key on Windows, the vpd.patches line elsewhere.
	 */
	public static void deletePatchRegistry(Win32RegistryService registry, String prodName, String pID, String patchInstallLocation) throws ServiceException {
		// The number is resolved before the platform branch so that the Windows delete targets the
		// cached subkey, or the one found for pID. On a first call with no match, that is a newly
		// allocated number that has no key yet.
		if (currentPatchNumber == 0) {
			currentPatchNumber = getPatchNumber(registry, prodName, pID, patchInstallLocation);
		}

		if (!SystemService.isWindows()) {
			deletePatchVpdLine(prodName, pID, patchInstallLocation);
		} else {
			// HKLM\Software\Mercury Interactive\$prodName\Patches\[$patchNo]
			registry.deleteKey(4, "Software\\Mercury Interactive\\" + prodName + "\\Patches", "" + currentPatchNumber, false);
		}
	}

	/**
	 * Name and readme are passed as null wildcards, so the first line matching product, patch ID
	 * and location is removed. When no line matches, the file is left unchanged.
	 */
	private static void deletePatchVpdLine(String prodName, String pID, String patchInstallLocation) {
		PatchVpdRecord rec = findPatchVpdRecord(null, prodName, null, pID, patchInstallLocation);
		if (rec != null) {
			deletePatchVpdLine(rec, patchInstallLocation);
		}
	}

	/**
	 * Lines are compared as parsed records rather than as raw text. Only the first equal line is
	 * handed to IOUtils.deleteLineFromFile, and the method returns right after, so a duplicate
	 * line later in the file would stay.
	 */
	private static void deletePatchVpdLine(PatchVpdRecord rec, String patchInstallLocation) {
		try {
			String vpdPatchFile = getPatchVpdFileName(patchInstallLocation);
			Vector v = IOUtils.loadFile(vpdPatchFile);
			for (int i = 0; i < v.size(); i++) {
				PatchVpdRecord lineRec = new PatchVpdRecord((String) v.elementAt(i));
				if (rec.equals(lineRec)) {
					IOUtils.deleteLineFromFile(vpdPatchFile, (String) v.elementAt(i), false);
					return;
				}
			}
		} catch (Exception e) {
			InstallUtils.logEvent("com.melsaro.install.util.PatchUtils", "ERR", "deletePatchVpdLine", e.getMessage(), e);
		}
	}

	/**
	 * Appends the platform separator only when it is missing. For example, "/opt/p" and "/opt/p/"
	 * both give "/opt/p/vpd.patches". The file is created empty when it does not exist, so every
	 * caller can load it without a missing-file case. patchInstallLocation must be non-null,
	 * because endsWith is called on it.
	 */
	private static String getPatchVpdFileName(String patchInstallLocation) {
		String fs = System.getProperty("file.separator");
		String dir = new String(patchInstallLocation);
		if (!patchInstallLocation.endsWith(fs)) {
			dir += fs;
		}
		String vpdPatchFile = dir + "vpd.patches";
		if (!isVpdFileExists(vpdPatchFile)) {
			createVpdFile(vpdPatchFile);
		}
		return vpdPatchFile;
	}

	/**
	 * createNewFile returns false when the path already exists, for example as a directory. This
	 * case is logged rather than thrown, and callers then fail on load inside their own catch
	 * blocks.
	 */
	private static void createVpdFile(String vpdFileName) {
		File vpdFile = new File(vpdFileName);
		try {
			if (!vpdFile.createNewFile()) {
				InstallUtils.logEvent("com.melsaro.install.util.PatchUtils", "ERR", "createVpdFile", "vpd.patches can't be created! ", null);
			}
		} catch (IOException e) {
			InstallUtils.logEvent("com.melsaro.install.util.PatchUtils", "ERR", "createVpdFile", e.getMessage(), e);
		}
	}

	private static boolean isVpdFileExists(String vpdFileName) {
		return new File(vpdFileName).isFile();
	}

	/**
	 * An unreadable file is logged and treated as not containing the record.
	 */
	private static boolean isVpdRecordExists(PatchVpdRecord rec, String vpdPatchFile) {
		try {
			Vector v = IOUtils.loadFile(vpdPatchFile);
			return isVpdRecordExists(rec, v);
		} catch (Exception e) {
			InstallUtils.logEvent("com.melsaro.install.util.PatchUtils", "ERR", "isVpdRecordExists", e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Uses full-record equality, so all five fields must match. Short lines parse with "" for
	 * their missing fields and will only equal records that also have those fields empty.
	 */
	private static boolean isVpdRecordExists(PatchVpdRecord rec, Vector vpdPatchLines) {
		int size = vpdPatchLines.size();
		for (int i = 0; i < size; i++) {
			PatchVpdRecord r = new PatchVpdRecord((String) vpdPatchLines.elementAt(i));
			if (r.equals(rec)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps the file free of exact duplicates. If an identical five-field line is already there,
	 * nothing is appended and the skip is logged. Otherwise the record's pipe-joined line is
	 * appended at the end, which is the position the Unix number and last-patch lookups count
	 * from.
	 */
	private static void writePatchVpdFile(PatchVpdRecord rec, String vpdPatchFile) {
		Vector v;
		try {
			v = IOUtils.loadFile(vpdPatchFile);
			if (isVpdRecordExists(rec, v)) {
				InstallUtils.logEvent("com.melsaro.install.util.PatchUtils", "ERR", "writePatchVpdFile", "Patch Vpd Record is already in vpd.patches. Skipping writePatchVpdFile!", null);
				return;
			}
			IOUtils.appendLineToFile(vpdPatchFile, rec.getVpdLine());
		} catch (Exception e) {
			InstallUtils.logEvent("com.melsaro.install.util.PatchUtils", "ERR", "writePatchVpdFile", e.getMessage(), e);
		}
	}

	/*
	 * Unix/Linux only: records the patch in the vpd.patches file under the patch install location.
	 */
	public static void setPatchRegistryUnix(String prodName, String name, String readme, String pID, String patchInstallLocation)
	{
		// The file is resolved first, so a missing vpd.patches is created empty before the
		// duplicate check loads it.
		String vpdPatchFile = getPatchVpdFileName(patchInstallLocation);
		PatchVpdRecord rec = new PatchVpdRecord(name, prodName, readme, pID, patchInstallLocation);
		writePatchVpdFile(rec, vpdPatchFile);
	}

	/**
	 * On non-Windows this returns before the patch number is touched, because the file record has
	 * no number field.
	 */
	public static void setPatchRegistry(Win32RegistryService registry, String prodName, String name, String readme, String pID, String patchInstallLocation) throws ServiceException {
		if (!SystemService.isWindows()) {
			setPatchRegistryUnix(prodName, name, readme, pID, patchInstallLocation);
			return;
		}

		// If the patch ID already has a subkey, that subkey's four values are overwritten.
		// Otherwise a subkey one above the highest existing number is created.
		if (currentPatchNumber == 0) {
			currentPatchNumber = getPatchNumber(registry, prodName, pID, patchInstallLocation);
		}
		// Parent keys are created top-down, one level at a time, so each createKey call names a
		// parent that already exists.
		if (!registry.keyExists(4, "Software\\Mercury Interactive")) {
			registry.createKey(4, "Software", "Mercury Interactive");
		}

		if (!registry.keyExists(4, "Software\\Mercury Interactive\\" + prodName)) {
			registry.createKey(4, "Software\\Mercury Interactive", prodName);
		}

		if (!registry.keyExists(4, "Software\\Mercury Interactive\\" + prodName + "\\" + "Patches" + "\\")) {
			registry.createKey(4, "Software\\Mercury Interactive\\" + prodName, "Patches");
		}

		if (!registry.keyExists(4, "Software\\Mercury Interactive\\" + prodName + "\\" + "Patches" + "\\" + currentPatchNumber)) {
			registry.createKey(4, "Software\\Mercury Interactive\\" + prodName + "\\" + "Patches", "" + currentPatchNumber);
		}

		// HKLM\Software\Mercury Interactive\$prod_name\Patches\[$no]\Name:
		// Patch name
		// (MC_7_6_Build_1.0_Patch_1)

		registry.setStringValue(4, "Software\\Mercury Interactive\\" + prodName + "\\" + "Patches" + "\\" + currentPatchNumber, "Name", false, name);

		// HKLM\Software\Mercury Interactive\$prod_name\Patches\[$no]\Readme:
		// Readme file location

		registry.setStringValue(4, "Software\\Mercury Interactive\\" + prodName + "\\" + "Patches" + "\\" + currentPatchNumber, "Readme", false, readme);

		// HKLM\Software\Mercury Interactive\$prod_name\Patches\[$no]\PatchID:
		// Patch ID (MC_7_6_Build_1.0_Patch_1)

		registry.setStringValue(4, "Software\\Mercury Interactive\\" + prodName + "\\" + "Patches" + "\\" + currentPatchNumber, "PatchID", false, pID);

		// HKLM\Software\Mercury Interactive\$prod_name\Patches\[$no]\InstallLocation:
		// Patch installation directory

		registry.setStringValue(4, "Software\\Mercury Interactive\\" + prodName + "\\" + "Patches" + "\\" + currentPatchNumber, "InstallLocation", false,
				patchInstallLocation);
	}

	/**
	 * Scans every numbered subkey under Patches and returns true on the first whose PatchID value
	 * equals pID. A missing or empty Patches key gives false without reading any values.
	 */
	public static boolean isPatchInstalled(Win32RegistryService registry, String prodName, String pID, String patchInstallLocation) throws ServiceException {
		if (!SystemService.isWindows()) {
			return isPatchInstalledUnix(prodName, pID, patchInstallLocation);
		}

		if (!registry.keyExists(4, "Software\\Mercury Interactive\\" + prodName + "\\Patches\\")) {
			return false;
		}

		if (registry.countSubKeys(4, "Software\\Mercury Interactive\\" + prodName + "\\Patches") == 0) {
			return false;
		}
		String[] keys = registry.getSubkeyNames(4, "Software\\Mercury Interactive\\" + prodName + "\\Patches");
		for (int i = 0; i < keys.length; i++) {
			String subKey = keys[i];
			String subKeyPatchID = registry.getStringValue(4, "Software\\Mercury Interactive\\" + prodName + "\\Patches" + "\\" + subKey, "PatchID", false);
			if (subKeyPatchID.equals(pID)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isPatchInstalledUnix(String prodName, String pID, String patchInstallLocation) {
		PatchVpdRecord rec = findPatchVpdRecord(null, prodName, null, pID, patchInstallLocation);
		return rec != null;
	}

	public static boolean isPatchInstalledLast(Win32RegistryService registry, String prodName, String pID, String patchInstallLocation) throws ServiceException {
		if (!SystemService.isWindows()) {
			return isPatchInstalledLastUnix(prodName, pID, patchInstallLocation);
		}

		if (!isPatchInstalled(registry, prodName, pID, patchInstallLocation)) {
			return false;
		}
		// Compares pID only with the PatchID in the highest-numbered subkey. With subkeys 1, 2 and
		// 3 where pID sits in 2, this returns false.
		int lastPatch = getLastPatchNumber(registry, prodName);
		String PatchID = "";
		PatchID = registry.getStringValue(4, "Software\\Mercury Interactive\\" + prodName + "\\Patches" + "\\" + lastPatch, "PatchID", false);
		if (PatchID.equals(pID)) {
			return true;
		}
		return false;
	}

	private static boolean isPatchInstalledLastUnix(String prodName, String pID, String patchInstallLocation) {
		if (!isPatchInstalledUnix(prodName, pID, patchInstallLocation)) {
			return false;
		}

		/*
		 * read whole vpd.patches and look the last one.
		 */
		int currentPatchNumber = 0;
		// Holds the file index, not a patch number. The local currentPatchNumber above shadows the
		// static field. lastPatchNumber ends on the last line for this product and location, and
		// currentPatchNumber ends on the last of those lines whose patch ID is pID. With matching
		// lines at indices 0 and 2 and pID on index 0, the result is 2 == 0, which is false.
		int lastPatchNumber = 0;
		try {
			Vector v = IOUtils.loadFile(getPatchVpdFileName(patchInstallLocation));
			for (int i = 0; i < v.size(); i++) {
				PatchVpdRecord rec = new PatchVpdRecord((String) v.elementAt(i));
				if (rec.getProdName().equals(prodName) && rec.getPatchInstallLocation().equals(patchInstallLocation)) {
					lastPatchNumber = i;
					if (rec.getPatchID().equals(pID)) {
						currentPatchNumber = i;
					}
				}
			}
			return (lastPatchNumber == currentPatchNumber);
		} catch (Exception e) {
			InstallUtils.logEvent("com.melsaro.install.util.PatchUtils", "ERR", "isPatchInstalledLastUnix", e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Resolution order is cache, then an existing entry for pID, then a new number. On Windows the
	 * result is stored in currentPatchNumber here, and on Unix it is stored inside
	 * getPatchNumberUnix.
	 */
	public static int getPatchNumber(Win32RegistryService registry, String prodName, String pID, String patchInstallLocation) throws ServiceException {
		if (currentPatchNumber > 0) {
			return currentPatchNumber;
		}

		if (!SystemService.isWindows()) {
			return getPatchNumberUnix(prodName, pID, patchInstallLocation);
		}

		// A return of 0 means pID has no subkey. With subkeys 1 and 2 holding other IDs, the new
		// number is 3.
		if ((currentPatchNumber = getExistingPatchNumber(registry, prodName, pID, patchInstallLocation)) == 0) {
			currentPatchNumber = getNewPatchNumber(registry, prodName, patchInstallLocation);
		}
		return currentPatchNumber;
	}

	/*
	 * Unix/Linux only.
	 */
	private static int getPatchNumberUnix(String prodName, String pID, String patchInstallLocation) {
		if (currentPatchNumber > 0) {
			return currentPatchNumber;
		}

		int existingPatchNumber = getExistingPatchNumberUnix(prodName, pID, patchInstallLocation);
		if (existingPatchNumber > 0) {
			currentPatchNumber = existingPatchNumber;
		} else {
			currentPatchNumber = getNewPatchNumberUnix(prodName, patchInstallLocation);
		}
		return currentPatchNumber;
	}

	/**
	 * Returns the subkey name of the first entry whose PatchID equals pID, or 0 when there is no
	 * Patches key, no subkeys or no match.
	 */
	public static int getExistingPatchNumber(Win32RegistryService registry, String prodName, String pID, String patchInstallLocation) throws ServiceException {
		if (!SystemService.isWindows()) {
			return getExistingPatchNumberUnix(prodName, pID, patchInstallLocation);
		}

		if (!registry.keyExists(4, "Software\\Mercury Interactive\\" + prodName + "\\Patches\\")) {
			return 0;
		}
		if (registry.countSubKeys(4, "Software\\Mercury Interactive\\" + prodName + "\\Patches") == 0) {
			return 0;
		}
		String[] keys = registry.getSubkeyNames(4, "Software\\Mercury Interactive\\" + prodName + "\\Patches");
		for (int i = 0; i < keys.length; i++) {
			String subKey = keys[i];
			try {
				String subKeyPatchID = registry.getStringValue(4, "Software\\Mercury Interactive\\" + prodName + "\\Patches" + "\\" + subKey, "PatchID", false);
				if (subKeyPatchID.equals(pID)) {
					// A non-numeric subkey name, or a subkey whose PatchID read fails, is logged
					// inside the loop and skipped, so the scan goes on to the next subkey.
					return Integer.parseInt(subKey);
				}
			} catch (Exception e) {
				InstallUtils.logEvent("com.melsaro.install.util.PatchUtils", "ERR", "getExistingPatchNumber", e.getMessage(), e);
			}
		}
		return 0;
	}

	private static int getExistingPatchNumberUnix(String prodName, String pID, String patchInstallLocation) {
		int lastPatchNumber = 0;
		try {
			Vector v = IOUtils.loadFile(getPatchVpdFileName(patchInstallLocation));
			for (int i = 0; i < v.size(); i++) {
				PatchVpdRecord rec = new PatchVpdRecord((String) v.elementAt(i));
				if (rec.getProdName().equals(prodName) && rec.getPatchInstallLocation().equals(patchInstallLocation)) {
					lastPatchNumber++;
				}
				if (rec.getPatchID().equals(pID)) {
					return lastPatchNumber;
				}
			}
		} catch (Exception e) {
			InstallUtils.logEvent("com.melsaro.install.util.PatchUtils", "ERR", "getExistingPatchNumberUnix", e.getMessage(), e);
		}
		return 0;
	}

	private static int getNewPatchNumber(Win32RegistryService registry, String prodName, String patchInstallLocation) throws ServiceException {
		if (!SystemService.isWindows()) {
			return getNewPatchNumberUnix(prodName, patchInstallLocation);
		}

		if (registry.keyExists(4, "Software\\Mercury Interactive\\" + prodName + "\\Patches")) {
			// One above the highest numeric subkey. With the Patches key present but holding no
			// numeric subkeys, this gives 0 + 1 = 1, the same as the missing-key branch.
			int newNumber = getLastPatchNumber(registry, prodName);
			newNumber++;
			return newNumber;
		} else {
			return 1;
		}
	}

	/**
	 * Non-numeric subkey names are logged and ignored. For example, subkeys "1", "3" and "x" give
	 * 3.
	 */
	private static int getLastPatchNumber(Win32RegistryService registry, String prodName) throws ServiceException {
		int last = 0;
		String[] keys = registry.getSubkeyNames(4, "Software\\Mercury Interactive\\" + prodName + "\\Patches");
		for (int i = 0; i < keys.length; i++) {
			try {
				int n = Integer.parseInt(keys[i]);
				if (n > last) {
					last = n;
				}
			} catch (NumberFormatException e) {
				InstallUtils.logEvent("com.melsaro.install.util.PatchUtils", "ERR", "getLastPatchNumber", e.getMessage(), e);
			}
		}
		return last;
	}

	/**
	 * Starts at 1 and adds one for each line with this product and location. With two such lines
	 * the new number is 3. If loading fails, the count reached before the failure is returned.
	 */
	private static int getNewPatchNumberUnix(String prodName, String patchInstallLocation) {
		int lastPatchNumber = 1;
		try {
			String vpdPatchFile = getPatchVpdFileName(patchInstallLocation);
			Vector v = IOUtils.loadFile(vpdPatchFile);
			for (int i = 0; i < v.size(); i++) {
				PatchVpdRecord rec = new PatchVpdRecord((String) v.elementAt(i));
				if (rec.getProdName().equals(prodName) && rec.getPatchInstallLocation().equals(patchInstallLocation)) {
					lastPatchNumber++;
				}
			}
		} catch (Exception e) {
			InstallUtils.logEvent("com.melsaro.install.util.PatchUtils", "ERR", "getNewPatchNumberUnix", e.getMessage(), e);
		}
		return lastPatchNumber;
	}

	/**
	 * A null argument is a wildcard for that field. The first line matching all non-null fields is
	 * returned as a parsed record, and null is returned when no line matches or the file cannot be
	 * read.
	 */
	private static PatchVpdRecord findPatchVpdRecord(String name_, String prodName_, String readme_, String pID_, String patchInstallLocation) {
		PatchVpdRecord tempRec = null;

		String vpdPatchFile = getPatchVpdFileName(patchInstallLocation);
		try {
			Vector v = IOUtils.loadFile(vpdPatchFile);
			for (int i = 0; i < v.size(); i++) {
				tempRec = new PatchVpdRecord((String) v.elementAt(i));
				if ((name_ == null || tempRec.getName().equals(name_)) && (prodName_ == null || tempRec.getProdName().equals(prodName_)) && (readme_ == null || tempRec.getReadme().equals(readme_))
						&& (pID_ == null || tempRec.getPatchID().equals(pID_)) && (patchInstallLocation == null || tempRec.getPatchInstallLocation().equals(patchInstallLocation))) {
					return tempRec;
				}
			}
			return null;
		} catch (Exception e) {
			InstallUtils.logEvent("com.melsaro.install.util.PatchUtils", "ERR", "findPatchVpdRecord", e.getMessage(), e);
			return null;
		}
	}

}
