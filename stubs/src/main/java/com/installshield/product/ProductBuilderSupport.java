/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: ProductBuilderSupport.
 * What a product action puts into the installer at build time; the runner's build mode prints each put.
 */
package com.installshield.product;

import com.installshield.wizard.Wizard;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ProductBuilderSupport {
    private final String owner;
    private final boolean quiet;
    private boolean buildCanceled;

    /** Support for the bean with id owner; quiet = only collect resources (run modes). */
    public ProductBuilderSupport(String owner, boolean quiet) {
        this.owner = owner;
        this.quiet = quiet;
    }

    private void print(String what) {
        if (!quiet)
            Wizard.getCurrent().out().println("build " + owner + ": " + what);
    }

    public void putResource(String path, String name) throws IOException {
        if (path == null || !new File(path).isFile())
            throw new FileNotFoundException(path);
        Wizard.getCurrent().recordResource(owner, name, path);
        print("resource " + name + " <- " + path);
    }

    /**
     * Only prints; nothing is packed, unlike ISMP, where putClass and putPackage add classes to
     * the built installer.
     */
    public void putClass(String className) throws IOException {
        print("class " + className + (Wizard.isOnClassPath(className) ? "" : " (not on class path)"));
    }

    public void putPackage(String packageName) throws IOException {
        print("package " + packageName);
    }

    public void putRequiredService(String serviceName) {
        print("service " + serviceName);
    }

    public void setBuildCanceled(boolean b) {
        buildCanceled = b;
        if (b)
            print("build canceled");
    }

    public boolean isBuildCanceled() {
        return buildCanceled;
    }

    public void logEvent(Object source, String type, Object data) {
        if (!quiet)
            Wizard.getCurrent().logEvent(source, type, data);
    }
}
