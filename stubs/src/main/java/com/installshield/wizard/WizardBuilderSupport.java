/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: WizardBuilderSupport.
 * What a bean puts into the installer at build time; the runner's build mode prints each put (a class not on the class path is reported, not fatal; a missing resource or archive file throws FileNotFoundException).
 */
package com.installshield.wizard;

import com.installshield.archive.AllArchiveFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class WizardBuilderSupport {
    private final Wizard wizard;
    private final String owner;
    private final boolean quiet;
    private boolean buildCanceled;

    /** Support for the bean with id owner; quiet = only collect resources and startup beans (run modes). */
    WizardBuilderSupport(Wizard wizard, String owner, boolean quiet) {
        this.wizard = wizard;
        this.owner = owner;
        this.quiet = quiet;
    }

    private void print(String what) {
        if (!quiet)
            wizard.out().println("build " + owner + ": " + what);
    }

    public void putClass(String className) throws IOException {
        print("class " + className + (Wizard.isOnClassPath(className) ? "" : " (not on class path)"));
    }

    public void putPackage(String packageName) throws IOException {
        print("package " + packageName);
    }

    public void putRequiredService(String serviceName) {
        print("service " + serviceName);
    }

    public void putResource(String path, String name) throws IOException {
        if (path == null || !new File(path).isFile())
            throw new FileNotFoundException(path);
        wizard.recordResource(owner, name, path);
        print("resource " + name + " <- " + path);
    }

    public void putArchive(String path, AllArchiveFilter filter) throws IOException {
        if (path == null || !new File(path).exists())
            throw new FileNotFoundException(path);
        print("archive " + path);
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
            wizard.getServices().logEvent(source, type, data);
    }

    public Wizard getWizard() {
        return wizard;
    }
}
