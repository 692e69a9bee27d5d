/*
 * Rewrites an XML file in place with an XSL stylesheet when a product installs and, if configured,
 * when it uninstalls. At build time, build checks the properties, packs each stylesheet as a
 * resource named by a prefix plus the bean id, and adds the transformation packages. At install
 * time, install resolves the XML path against the parent component's install location, can back
 * the file up, and then calls applyXSL. At uninstall time, uninstall either deletes the file or
 * applies the uninstall stylesheet. The xmlFile field is overwritten with the resolved absolute
 * path, so later calls see that path and not the configured one.
 */
package com.melsaro.install.product.action;

import com.installshield.isje.commandline.MalformedXSLTransformationException;
import com.installshield.isje.commandline.XSLTransformer;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardException;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.ascii.AsciiFileUpdateSupport;
import com.installshield.wizardx.ascii.ModifyFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * XMLFileUpdatePA customizes the content of a targeted XML file during install
 * and/or uninstall processes. Specified XSL document(s) are applied onto an XML
 * file. Result data stream is merged into the same file. Optionally, target XML
 * file can be removed during uninstall process.
 * <p>
 * This product action includes the following functionality.
 * <UL>
 * <LI>Apply a specified XSL file during install to configure target XML file
 * <LI>Optionally apply a different XSL file during uninstall to configure XML
 * file
 * <LI>Backup XML file prior to configuration
 * <LI>Optionally delete XML file on uninstall instead of reconfiguring
 * </UL>
 * 
 * <B>Note</B>: This class makes use of the following InstallShield classes which
 * must be present on execution machine in order for this action to work.
 * <UL>
 * <LI>com.installshield.wizardx.ascii.ModifyFile
 * <LI>com.installshield.isje.commandline.XSLTransformer
 * </UL>
 */

public class XMLFileUpdatePA extends ProductAction implements
        AsciiFileUpdateSupport {
    // static member variables
    private static String XSL_INSTALL_RESOURCE = "xslInstallFile";
    /**
     * Both prefixes get getBeanId() appended in build, install and uninstall, so each instance of
     * this action stores and finds its own stylesheet resources.
     */
    private static String XSL_UNINSTALL_RESOURCE = "xslUninstallFile";

    /**
     * Can be relative to the parent component's install location, and can contain variables that
     * resolveString expands.
     */
    private String xmlFile = "";
    private String xslInstallFile = "";
    /**
     * When empty, uninstall does nothing unless deleteFileOnUninstall is set.
     */
    private String xslUninstallFile = "";
    private boolean backupXmlFile = true;
    /**
     * Checked before xslUninstallFile, so deleting the file takes precedence over any uninstall
     * stylesheet.
     */
    private boolean deleteFileOnUninstall = false;

    public void install(ProductActionSupport pas) throws ProductException {
        xmlFile = resolveString(xmlFile);

        // A relative path is joined to the install location with a separator, e.g. "conf/app.xml"
        // under "/opt/app" becomes "/opt/app/conf/app.xml".
        if (!FileUtils.isAbsolute(xmlFile))
            xmlFile = FileUtils.appendSeparator(getParentComponent()
                    .getAbsoluteInstallLocation())
                    + xmlFile;

        // The backup is made before the transformation so the old content is kept. If the file
        // service is missing or the backup fails, a ProductException 601 is thrown and no
        // stylesheet is applied.
        if (backupXmlFile) {
            ModifyFile m = new ModifyFile(this);

            m.setFile(xmlFile);

            try {
                FileService fs = (FileService) getService("fileService");

                m.setFileService(fs);
                m.backupFile();

            } catch (ServiceException se) {

                pas.logEvent(this, "err", se.getMessage());

                throw new ProductException(601, "err",
                        "Could not instantiate FileService");
            } catch (WizardException w) {

                pas.logEvent(this, "err", w.getMessage());

                throw new ProductException(601, "err",
                        "Could not backup XML file " + xmlFile);
            }
        }
        // This resource name must match the one build used in putResource, or getResource cannot
        // find the stylesheet.
        applyXSL(xmlFile, XSL_INSTALL_RESOURCE + getBeanId());
    }

    /**
     * Ignores current and runs the full install again: resolve the path, back up, then transform.
     */
    public void replace(final ProductAction current, ProductActionSupport pas)
            throws ProductException {
        install(pas);
    }

    /**
     * When neither deleteFileOnUninstall nor an uninstall stylesheet is set, the XML file is left
     * as it is.
     */
    public void uninstall(ProductActionSupport pas) throws ProductException {
        if (deleteFileOnUninstall) {
            try {
                FileService fs = (FileService) getService("fileService");

                xmlFile = resolveString(xmlFile);

                if (!FileUtils.isAbsolute(xmlFile))
                    xmlFile = FileUtils.appendSeparator(getParentComponent()
                            .getAbsoluteInstallLocation())
                            + xmlFile;

                // Deleting takes no backup, unlike install.
                fs.deleteFile(xmlFile);
            } catch (ServiceException se) {
                pas.logEvent(this, "err", se.getMessage());

                throw new ProductException(601, "err",
                        "Could not instantiate FileService");
            }
        } else if (!xslUninstallFile.equals("")) {
            xmlFile = resolveString(xmlFile);

            if (!FileUtils.isAbsolute(xmlFile))
                xmlFile = FileUtils.appendSeparator(getParentComponent()
                        .getAbsoluteInstallLocation())
                        + xmlFile;

            applyXSL(xmlFile, XSL_UNINSTALL_RESOURCE + getBeanId());
        }
    }

    /**
     * Works in three steps: copy the packaged stylesheet to a temp file, expand variables into a
     * second temp file, then transform the XML file onto itself. Each failure is logged and turned
     * into a ProductException 601.
     */
    protected void applyXSL(String xmlFile, String xslResourceName)
            throws ProductException {
        String xslTempFile;

        try {
            xslTempFile = FileUtils.createTempFile(getResource(xslResourceName));
        } catch (IOException ioe) {
            this.logEvent(this, "err", ioe.getMessage());
            throw new ProductException(
                    601,
                    "err",
                    "Unable to access XSL file from setup archive :" + ioe);
        }
        try {
            // Variable expansion lets the stylesheet hold install-time values. xslTempFile now
            // names the resolved copy, not the raw one.
            xslTempFile = resolveFile(xslTempFile);
        } catch (IOException ie) {
            this.logEvent(this, "err", ie.getMessage());
            throw new ProductException(601, "err", "Could not "
                            + "resolve contents of XSL file: " + xslTempFile
                            + ie.toString());
        }

        // The input and output are the same path, so the transformed result replaces the original
        // XML file.
        XSLTransformer xsl = new XSLTransformer(xmlFile, xslTempFile, xmlFile);
        try {
            xsl.performTransformation();
        } catch (MalformedXSLTransformationException me) {
            this.logEvent(this, "err", me.getMessage());
            throw new ProductException(601, "err",
                    "Could not apply XSL file to " + xmlFile);
        }
    }

    // Copies the file to a new temp file with every line variable-resolved
    protected String resolveFile(String file) throws IOException {
        // The stylesheet is decoded as UTF-8 and written back as UTF-8, so non-ASCII text survives
        // the resolve step.
        BufferedReader bufReader = new BufferedReader(new InputStreamReader(
                new FileInputStream(file), "UTF-8"));

        // A fresh temp file is created from the source file's URL. Its contents are then
        // overwritten by the writer opened below.
        String xslResolvedFile = FileUtils.createTempFile(
                new File(file).toURL());

        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(xslResolvedFile), "UTF-8"));

        String line;

        // readLine drops each line terminator and newLine writes the platform separator, so line
        // endings can change, but the line structure stays the same.
        while ((line = bufReader.readLine()) != null) {
            out.write(resolveString(line));
            out.newLine();
        }

        // Closing flushes the buffered writer. Without it, the temp file could be left short.
        out.close();
        return xslResolvedFile;
    }

    /**
     * A failed check sets build-canceled and does not return, so every problem in the properties
     * is logged in one build pass.
     */
    public void build(ProductBuilderSupport pbs) {
        xmlFile = resolveString(xmlFile);
        xslInstallFile = resolveString(xslInstallFile);
        xslUninstallFile = resolveString(xslUninstallFile);

        // XML file and XSL install file are required
        if (xmlFile.equals("")) {
            pbs.logEvent(this, "err",
                    "XML File property must be specified");
            pbs.setBuildCanceled(true);
        }

        if (xslInstallFile.equals("")) {
            pbs.logEvent(this, "err",
                    "XSL Install File property must be specified");
            pbs.setBuildCanceled(true);
        }

        assertFileExists(pbs, xslInstallFile);

        try {
            // Puts the install stylesheet into the setup under the same name that install later
            // passes to applyXSL.
            pbs
                    .putResource(xslInstallFile, XSL_INSTALL_RESOURCE
                            + getBeanId());
        } catch (IOException i) {
            pbs
                    .logEvent(this, "err",
                            "Could not build " + xslInstallFile
                                    + " into setup");
            pbs.setBuildCanceled(true);
        }

        // The uninstall stylesheet is optional and is only checked and packed when one is given.
        if (!xslUninstallFile.equals("")) {
            assertFileExists(pbs, xslUninstallFile);

            try {
                pbs.putResource(xslUninstallFile, XSL_UNINSTALL_RESOURCE
                        + getBeanId());
            } catch (IOException i) {
                pbs.logEvent(this, "err",
                        "Could not build " + xslUninstallFile + " into setup");
                pbs.setBuildCanceled(true);
            }

        }

        // XSL transformation packages
        try {
            // These packages give the runtime the XSLTransformer classes and the XSL engine that
            // applyXSL needs at install time.
            pbs.putPackage("com.installshield.isje.commandline");
            pbs.putPackage("com.jclark.xsl.expr");
            pbs.putPackage("com.jclark.xsl.sax");
            pbs.putPackage("com.jclark.xsl.util");
            pbs.putPackage("com.jclark.xsl.tr");
            pbs.putPackage("com.jclark.xsl.om");
        } catch (IOException i) {
            pbs
                    .logEvent(this, "err",
                            "Could not build required ISMP XSL packages into setup");
            pbs.setBuildCanceled(true);
        }

        try {
            // ModifyFile, used for the backup in install, comes from this package.
            pbs.putPackage("com.installshield.wizardx.ascii");
        } catch (IOException i) {
            pbs.logEvent(this, "err",
                    "com.installshield.wizardx.ascii package could not be found");
            pbs.setBuildCanceled(true);
        }

    }

    /**
     * Reports a missing file by logging it and canceling the build, not by throwing, so build can
     * go on checking the rest.
     */
    private void assertFileExists(ProductBuilderSupport pbs, String file) {
        FileService fs = null;

        try {
            fs = (FileService) getService("fileService");

            if (!fs.fileExists(file)) {
                pbs.logEvent(this, "err",
                        "File does not exist: " + file);
                pbs.setBuildCanceled(true);
            }

        } catch (ServiceException se) {
            pbs.logEvent(this, "err",
                    "Unable to use FileService");
            pbs.setBuildCanceled(true);
        }
    }

    /**
     * Passes the string unchanged to the inherited resolveString. Install, uninstall, build and
     * resolveFile all expand variables through this method.
     */
    public String resolveString(final String s) {
        return super.resolveString(s);
    }

    public String getXMLFile() {
        return xmlFile;
    }

    /**
     * The value stays unresolved until build, install or uninstall replaces it with the resolved
     * path.
     */
    public void setXMLFile(String xmlFile) {
        this.xmlFile = xmlFile;
    }

    public String getXSLInstallFile() {
        return xslInstallFile;
    }

    public String getXSLUninstallFile() {
        return xslUninstallFile;
    }

    public void setXSLInstallFile(String xslInstallFile) {
        this.xslInstallFile = xslInstallFile;
    }

    public void setXSLUninstallFile(String xslUninstallFile) {
        this.xslUninstallFile = xslUninstallFile;
    }

    public boolean isBackupXMLFile() {
        return backupXmlFile;
    }

    public boolean isDeleteFileOnUninstall() {
        return deleteFileOnUninstall;
    }

    public void setBackupXMLFile(boolean b) {
        backupXmlFile = b;
    }

    public void setDeleteFileOnUninstall(boolean b) {
        deleteFileOnUninstall = b;
    }

}
