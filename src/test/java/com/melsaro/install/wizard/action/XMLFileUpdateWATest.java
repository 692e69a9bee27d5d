/*
 * Checks XMLFileUpdateWA on a temporary web.xml by running the same wizard twice. The XSL rewrites
 * the port to $P(port), which is 8080. After both runs, web.xml is expected to hold port 8080,
 * web.xml.bak to hold the original port 80, and web.xml.bak1 to exist.
 */
package com.melsaro.install.wizard.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** XMLFileUpdateWA backs up the XML file (one more copy each run) and applies its XSL with $P resolved. */
public class XMLFileUpdateWATest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes UTF-8 bytes so that the files match XML's default encoding whatever the platform
     * default is.
     */
    private static void write(File f, String s) throws Exception {
        Files.write(f.toPath(), s.getBytes("UTF-8"));
    }

    @Test
    public void appliesTheXslAndKeepsABackupOfEachVersion() throws Exception {
        File xml = new File(tmp.getRoot(), "web.xml");
        write(xml, "<web><port>80</port></web>");
        write(new File(tmp.getRoot(), "port.xsl"), "<xsl:stylesheet version=\"1.0\" "
            + "xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:template match=\"/\">"
            + "<web><port>$P(port)</port></web></xsl:template></xsl:stylesheet>");
        String wizard = "P.port=8080\n"
            + "bean=upd com.melsaro.install.wizard.action.XMLFileUpdateWA\n"
            + "upd.XMLFile=" + xml + "\nupd.XSLFile=" + tmp.getRoot() + "/port.xsl\n";

        RunnerFixture.Result r = RunnerFixture.run(wizard, null);
        assertEquals(r.toString(), 0, r.exitCode);
        // The second run is what makes web.xml.bak1 appear; its exit code is not checked.
        RunnerFixture.run(wizard, null);
        assertTrue(new String(Files.readAllBytes(xml.toPath()), "UTF-8").contains("<web><port>8080</port></web>"));
        assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "web.xml.bak").toPath()), "UTF-8").contains("80<"));
        assertTrue(new File(tmp.getRoot(), "web.xml.bak1").exists());
    }
}
