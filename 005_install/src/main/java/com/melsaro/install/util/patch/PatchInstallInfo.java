/*
 * Holds the four strings that describe one installed patch (its identifier, install location,
 * uninstall path and display name) as a serializable value object. The constructor fills all four
 * at once and callers read them through the public getters. Only the private setters check their
 * input, rejecting null or empty values.
 */
package com.melsaro.install.util.patch;

import java.io.Serializable;

public class PatchInstallInfo implements Serializable {

	private String patchUID = new String("");
	private String patchInstallLocation = new String("");
	private String patchUninstallPath = new String("");
	private String patchDisplayName = new String("");
	
	
	/**
	 * Each argument is stored as given, with no null or empty check, so the empty-string defaults
	 * are always replaced and a null argument is later returned by its getter.
	 */
	public PatchInstallInfo(String strPatchUID, 
							String strPatchInstallLocation, 
							String strPatchUninstallPath,
							String strDisplayName) {
		patchUID = strPatchUID;
		patchInstallLocation = strPatchInstallLocation;
		patchUninstallPath = strPatchUninstallPath;
		patchDisplayName = strDisplayName;
	}
	
	public String getPatchUninstallPath() {
		return patchUninstallPath;
	}
	
	private void setPatchUninstallPath(String value) {
		// Null is tested before length() is called, so a null value raises
		// IllegalArgumentException rather than NullPointerException; an empty string is rejected
		// next.
		if (value == null)throw new IllegalArgumentException("failed to setPatchUninstallPath: null PatchUninstallPath");
		if (value.length() == 0) throw new IllegalArgumentException("failed to setPatchUninstallPath: empty PatchUninstallPath");
		
		patchUninstallPath = value;
	}
	
	public String getPatchUID() {
		return patchUID;
	}
	
	private void setPatchUID(String value) {
		if (value == null)throw new IllegalArgumentException("failed to setPatchUID: null patchUID");
		if (value.length() == 0) throw new IllegalArgumentException("failed to setPatchUID: empty patchUID");
		
		patchUID = value;
	}
	
	public String getPatchInstallLocation() {
		return patchInstallLocation;
	}
	
	private void setPatchInstallLocation(String value) {
		if (value == null)throw new IllegalArgumentException("failed to setPatchUninstallPath: null PatchUninstallPath");
		if (value.length() == 0) throw new IllegalArgumentException("failed to setPatchUninstallPath: empty PatchUninstallPath");
		
		patchInstallLocation = value;
	}
	
	public String getPatchDisplayName() {
		return patchDisplayName;
	}
	
	private void setPatchDisplayName(String value) {
		if (value == null)throw new IllegalArgumentException("failed to setPatchUninstallPath: null PatchUninstallPath");
		if (value.length() == 0) throw new IllegalArgumentException("failed to setPatchUninstallPath: empty PatchUninstallPath");
		
		patchDisplayName = value;
	}
}
