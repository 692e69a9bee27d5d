/*
 * Bean that holds a file name together with the permission, owner and group to apply to it. Its
 * getters and setters let the installer's property mechanism read and write each value. The
 * no-argument constructor sets all four to empty strings, and the two-argument constructor leaves
 * owner and group empty.
 */
package com.melsaro.install;

import com.installshield.qjml.PropertyAccessible;

public class FilePermissions implements PropertyAccessible {

    public FilePermissions() {
        this("","","","");
    }

    public FilePermissions(String fileName,String permission, String owner, String group) {
        setFileName (fileName);
        setPermission(permission);
		setOwner(owner);
		setGroup(group);
    }

    public FilePermissions(String fileName,String permission) {
		this(fileName,permission,"","");
    }

	// fileName
    public void setFileName (String val) {
        this.fileName = val;
    }

    // permission
    public void setPermission(String val) {
        this.permission = val;
    }

	// fileName
    public String getFileName () {
        return this.fileName;
    }

    // permission
    public String getPermission() {
        return this.permission;
    }

    // owner
    public void setOwner (String val) {
        this.owner = val;
    }
    // group
    public void setGroup(String val) {
        this.group = val;
    }

	// owner
    public String getOwner() {
        return this.owner;
    }
    
	// group
    public String getGroup() {
        return this.group;
    }


    /**
     * All four values are kept as plain strings, with no format check on permission, owner or
     * group.
     */
    private String fileName;
    private String permission;
	private String owner;
	private String group;
}
