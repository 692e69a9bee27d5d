/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: GenericSoftwareObject.
 * A product bean that is a software object (product, feature, component): key, names, install location; the
 * install/replace/remove options are the defaults, and the VPD fields nothing reads back are not kept.
 */
package com.installshield.product;

public class GenericSoftwareObject extends ProductBean implements SoftwareObject, Locatable {
    private String name;
    private String installLocation;
    private SoftwareObjectReference[] required = new SoftwareObjectReference[0];
    private SoftwareObjectKey[] parents = new SoftwareObjectKey[0];
    private boolean publiclyShareable;
    private SoftwareObjectKey key;
    private boolean visible = true;

    public int getInstallFailureOption() {
        return 1;
    }

    public int getRemoveOption() {
        return 0;
    }

    public int getReplaceFailureOption() {
        return 1;
    }

    public int getReplaceOption() {
        return 0;
    }

    public String getName() {
        return name != null ? name : getBeanId();
    }

    public void setName(String s) {
        name = s;
    }

    public void setDescription(String s) {
    }

    public void setVendor(String s) {
    }

    public void setVendorWebsite(String s) {
    }

    public void setProductNumber(String s) {
    }

    public String getInstallLocation() {
        return installLocation;
    }

    public void setInstallLocation(String s) {
        installLocation = s;
    }

    public void setSources(String[] s) {
    }

    public SoftwareObjectReference[] getRequired() {
        return required;
    }

    public void setRequired(SoftwareObjectReference[] r) {
        required = r;
    }

    public SoftwareObjectKey[] getParents() {
        return parents;
    }

    public void setParents(SoftwareObjectKey[] k) {
        parents = k;
    }

    public void setCompatibleVersions(SoftwareVersion[] v) {
    }

    public boolean isPubliclyShareable() {
        return publiclyShareable;
    }

    public void setPubliclyShareable(boolean b) {
        publiclyShareable = b;
    }

    public void setUninstaller(String s) {
    }

    public void setInstallStatus(int i) {
    }

    /** The key; without one set, a key whose UID is the bean id. */
    public SoftwareObjectKey getKey() {
        if (key == null) {
            key = new SoftwareObjectKey();
            key.setUID(getBeanId());
        }
        return key;
    }

    public void setKey(SoftwareObjectKey k) {
        key = k;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean b) {
        visible = b;
    }

    /** The nearest software object above this one in the product tree, or null. */
    public GenericSoftwareObject getParent() {
        ProductTree t = getProductTree();
        if (t == null)
            return null;
        for (ProductBean p = t.getParent(this); p != null; p = t.getParent(p))
            if (p instanceof GenericSoftwareObject)
                return (GenericSoftwareObject)p;
        return null;
    }
}
