/*
 * Runs XMLFileUpdatePA on a small XML file with install and uninstall stylesheets written in
 * setUp, then checks the transformed text and the backup. Before the transform, $P values in the
 * stylesheet come from wizard properties and $W values from other beans' results; an exe bean
 * running the shell supplies a result code. setUp runs before each test, so each test starts from
 * the original file.
 */
package com.melsaro.install.product.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * XMLFileUpdatePA backs the XML file up and applies its install XSL (with $P/$W resolved in it); on uninstall it
 * applies the uninstall XSL, or deletes the file.
 */
public class XMLFileUpdatePATest {

    /**
     * Identity template that copies every node and attribute; the stylesheet is left open so each
     * file appends its own overriding templates and the closing tag.
     */
    static final String COPY_ALL = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
        + "<xsl:template match=\"@*|node()\"><xsl:copy><xsl:apply-templates select=\"@*|node()\"/></xsl:copy></xsl:template>\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File xml;

    @Before
    public void setUp() throws Exception {
        xml = new File(tmp.getRoot(), "conf.xml");
        BackupFilesTest.write(xml, "<conf><host>old</host><port>80</port></conf>");
        // host takes the hostName property and port takes the exe bean's resultCode, both resolved
        // before the XSL is applied.
        BackupFilesTest.write(new File(tmp.getRoot(), "install.xsl"), COPY_ALL
            + "<xsl:template match=\"host\"><host>$P(hostName)</host></xsl:template>\n"
            + "<xsl:template match=\"port\"><port>$W(exe.resultCode)</port></xsl:template></xsl:stylesheet>");
        BackupFilesTest.write(new File(tmp.getRoot(), "uninstall.xsl"), COPY_ALL
            + "<xsl:template match=\"host\"><host>none</host></xsl:template></xsl:stylesheet>");
    }

    private RunnerFixture.Result run(String mode, String extra) throws Exception {
        // The exe bean runs sh -c with exit 8, giving 8 as its result code; extra goes just before
        // install so a test can add uninstall settings.
        return RunnerFixture.run("mode=" + mode + "\n"
            + "P.installLocation=" + tmp.getRoot() + "\nP.hostName=myhost\n"
            + "bean=exe com.melsaro.install.wizard.action.ExeWithResultCodeWizardAction\n"
            + "exe.command=/bin/sh\nexe.arguments=-c,exit 8\n"
            + "product=prod com.installshield.product.Product\n"
            + "product=comp com.installshield.product.ProductComponent\n"
            + "product=xml com.melsaro.install.product.action.XMLFileUpdatePA comp\n"
            + "xml.XMLFile=$P(installLocation)/conf.xml\n"
            + "xml.XSLInstallFile=" + tmp.getRoot() + "/install.xsl\n" + extra
            + "install\n", null);
    }

    @Test
    public void installBacksUpAndAppliesTheResolvedXsl() throws Exception {
        RunnerFixture.Result r = run("install", "");
        assertEquals(r.toString(), 0, r.exitCode);
        String text = BackupFilesTest.read(xml);
        // host becomes myhost from P.hostName, and port becomes 8 from the exe bean's exit code.
        assertTrue(text, text.contains("<conf><host>myhost</host><port>8</port></conf>"));
        // The backup sits beside the file with .bak appended and keeps the original text.
        assertTrue(BackupFilesTest.read(new File(tmp.getRoot(), "conf.xml.bak")).contains("<host>old</host>"));
    }

    @Test
    public void uninstallAppliesTheUninstallXslOrDeletesTheFile() throws Exception {
        run("uninstall", "xml.XSLUninstallFile=" + tmp.getRoot() + "/uninstall.xsl\n");
        // The uninstall XSL only overrides host, so the identity template keeps port at its
        // original 80.
        assertTrue(BackupFilesTest.read(xml).contains("<host>none</host><port>80</port>"));

        // A second uninstall with deleteFileOnUninstall and no uninstall XSL deletes the file
        // instead.
        run("uninstall", "xml.deleteFileOnUninstall=true\n");
        assertFalse(xml.exists());
    }
}
