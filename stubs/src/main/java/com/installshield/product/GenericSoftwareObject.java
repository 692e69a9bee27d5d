/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: GenericSoftwareObject.
 * A product bean that is a software object (product, feature, component): key, names, install location, options.
 */
package com.installshield.product;

public class GenericSoftwareObject extends ProductBean implements SoftwareObject, Locatable {
    private String name;
    private String description;
    private String vendor;
    private String vendorWebsite;
    private String productNumber;
    private String installLocation;
    private String[] sources = new String[0];
    private SoftwareObjectReference[] required = new SoftwareObjectReference[0];
    private SoftwareObjectKey[] parents = new SoftwareObjectKey[0];
    private SoftwareVersion[] compatibleVersions = new SoftwareVersion[0];
    private boolean publiclyShareable;
    private String uninstaller;
    private int installStatus;
    private SoftwareObjectKey key;
    private boolean visible = true;
    private int installFailureOption = 1;
    private int removeOption;
    private int replaceFailureOption = 1;
    private int replaceOption;

    public int getInstallFailureOption() {
        return installFailureOption;
    }

    public void setInstallFailureOption(int i) {
        installFailureOption = i;
    }

    public int getRemoveOption() {
        return removeOption;
    }

    public void setRemoveOption(int i) {
        removeOption = i;
    }

    public int getReplaceFailureOption() {
        return replaceFailureOption;
    }

    public void setReplaceFailureOption(int i) {
        replaceFailureOption = i;
    }

    public int getReplaceOption() {
        return replaceOption;
    }

    public void setReplaceOption(int i) {
        replaceOption = i;
    }

    public String getName() {
        return name != null ? name : getBeanId();
    }

    public void setName(String s) {
        name = s;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String s) {
        description = s;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String s) {
        vendor = s;
    }

    public String getVendorWebsite() {
        return vendorWebsite;
    }

    public void setVendorWebsite(String s) {
        vendorWebsite = s;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(String s) {
        productNumber = s;
    }

    public String getInstallLocation() {
        return installLocation;
    }

    public void setInstallLocation(String s) {
        installLocation = s;
    }

    public String[] getSources() {
        return sources;
    }

    public void setSources(String[] s) {
        sources = s;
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

    public SoftwareVersion[] getCompatibleVersions() {
        return compatibleVersions;
    }

    public void setCompatibleVersions(SoftwareVersion[] v) {
        compatibleVersions = v;
    }

    public boolean isPubliclyShareable() {
        return publiclyShareable;
    }

    public void setPubliclyShareable(boolean b) {
        publiclyShareable = b;
    }

    public String getUninstaller() {
        return uninstaller;
    }

    public void setUninstaller(String s) {
        uninstaller = s;
    }

    public int getInstallStatus() {
        return installStatus;
    }

    public void setInstallStatus(int i) {
        installStatus = i;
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
