/*
 * Builds a fake web-server instance and a product home in a temporary folder, then runs
 * ConfigIplanet.main the way an installer would and checks the exact text of each configuration
 * file after an add, a repeated add and a remove. setUp writes every input afresh for each test,
 * so the expected strings in the tests are derived from these fixture strings, and changing one
 * means changing the other. The usage test starts main in a separate JVM so that its exit status
 * and its output can be read.
 */
package com.melsaro.infra.ws.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ConfigIplanet main, addIplanetConf / removeIplanetConf on an iPlanet instance made in a temp folder.
 */
public class ConfigIplanetTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File home;   // <servers>/https-web
    private File conf;   // <servers>/https-web/config
    /**
     * Product home; only its dat subfolder is filled, with the pieces that add inserts and the
     * stylesheets that turn add.xml into lines.
     */
    private File prod;
    /**
     * The ACL file sits under servers/httpacl, beside the instance home rather than inside it, and
     * is named after the instance, so ConfigIplanet is expected to find it from the paths passed
     * on the command line alone.
     */
    private File acl;

    @Before
    public void setUp() throws IOException {
        File servers = tmp.newFolder("servers");
        home = new File(servers, "https-web");
        conf = new File(home, "config");
        prod = tmp.newFolder("topaz");
        acl = new File(servers, "httpacl/generated.https-web.acl");
        // obj.conf starts with one NameTrans line inside the default Object; after add, the vdir
        // and product NameTrans lines are expected ahead of it, and the product's own Object is
        // expected after the default one.
        write(new File(conf, "obj.conf"), "# obj.conf\n<Object name=\"default\">\n"
                + "NameTrans fn=\"pfx2dir\" from=\"/ns-icons\" dir=\"/srv/ns-icons\"\nService fn=\"send-file\"\n</Object>\n");
        // NativePoolMaxThreads starts at 16 so the test can see add replace it with 128 and insert
        // a matching NativePoolMinThreads line.
        write(new File(conf, "magnus.conf"), "Init fn=\"load-types\"\nNativePoolMaxThreads 16\n");
        write(new File(conf, "server.xml"), "<VSCLASS id=\"defaultclass\">\n<VS id=\"web\" urlhosts=\"web\">\n</VS>\n</VSCLASS>\n");
        write(new File(conf, "mime.types"), "#--Mime types--\ntype=text/html  exts=htm\ntype=text/xml  exts=xml\n");
        // The PRODUCT_SUBDIR line is where the exported TOPAZ_HOME line from Iplanetstart is
        // expected to be inserted.
        write(new File(home, "start"), "#!/bin/sh\nPRODUCT_SUBDIR=https-web\nexec ./bin/start\n");
        // Each run of restart appends one line to restart.log, which lets the first test count how
        // many times ConfigIplanet restarted the server; it must be executable to be run directly.
        write(new File(home, "restart"), "#!/bin/sh\necho restarted >> \"$(dirname \"$0\")/restart.log\"\n");
        new File(home, "restart").setExecutable(true);
        write(acl, "version 3.0;\nacl \"default\";\n");
        write(new File(prod, "dat/iplanet/obj_default_common.conf"), "NameTrans fn=\"pfx2dir\" from=\"/topaz\" dir=\"/opt/topaz\"\n");
        write(new File(prod, "dat/iplanet/obj_objects_common.conf"), "<Object name=\"topaz\">\nService fn=\"j2f\"\n</Object>\n");
        write(new File(prod, "dat/iplanet/magnus_common.conf"), "Init fn=\"load-modules\" shlib=\"libj2f.so\"\n");
        write(new File(prod, "dat/iplanet/Iplanetstart"), "TOPAZ_HOME=/opt/topaz; export TOPAZ_HOME\n");
        write(new File(prod, "dat/iplanet/VSConfiguration.conf"), "<VS id=\"web\" urlhosts=\"web\">\n<WEBAPP uri=\"/topaz\"/>\n</VS>\n");
        // One template serves both stylesheets: %s is filled by String.format, and for each vdir
        // under /config the output is the filled line plus a newline (&#10;). For example, vdir
        // uri="/reports" with the ACL stylesheet gives acl "uri=/reports";.
        String xsl = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:output method=\"text\"/>"
                + "<xsl:template match=\"/config\"><xsl:for-each select=\"vdir\">%s<xsl:text>&#10;</xsl:text></xsl:for-each>"
                + "</xsl:template></xsl:stylesheet>";
        write(new File(prod, "dat/iplanet-virtual-directories-configuration.xslt"),
                String.format(xsl, "NameTrans fn=\"pfx2dir\" from=\"<xsl:value-of select=\"@uri\"/>\""));
        write(new File(prod, "dat/iplanet-acl-configuration.xslt"), String.format(xsl, "acl \"uri=<xsl:value-of select=\"@uri\"/>\";"));
        // The two vdirs, /reports then /help, fix the order in which the assertions expect their
        // lines in obj.conf and in the ACL file.
        write(new File(tmp.getRoot(), "add.xml"), "<config><vdir uri=\"/reports\"/><vdir uri=\"/help\"/></config>");
    }

    @Test
    public void addTwiceThenRemoveRestoresTheEntries() throws Exception {
        String objBefore = read(new File(conf, "obj.conf"));
        String startBefore = read(new File(home, "start"));
        String aclBefore = read(acl);
        // Argument order is the command, config folder, instance home, product home and the vdir
        // XML; remove takes the same paths but no XML.
        String[] add = { "addIplanetConf", conf.getPath(), home.getPath(), prod.getPath(), new File(tmp.getRoot(), "add.xml").getPath() };

        ConfigIplanet.main(add);
        String obj = read(new File(conf, "obj.conf"));
        assertTrue(obj, obj.contains("from=\"/reports\"\nNameTrans fn=\"pfx2dir\" from=\"/help\"\nNameTrans fn=\"pfx2dir\" from=\"/topaz\""));
        assertTrue(obj, obj.endsWith("</Object>\n<Object name=\"topaz\">\nService fn=\"j2f\"\n</Object>\n"));
        // Compared as a whole so that the position of the inserted lines is checked too:
        // load-modules after load-types, and the minimum pool line before the maximum one, both at
        // 128.
        assertEquals("Init fn=\"load-types\"\nInit fn=\"load-modules\" shlib=\"libj2f.so\"\nNativePoolMinThreads 128\nNativePoolMaxThreads 128\n",
                read(new File(conf, "magnus.conf")));
        assertTrue(read(new File(home, "start")).contains("PRODUCT_SUBDIR=https-web\nTOPAZ_HOME=/opt/topaz; export TOPAZ_HOME\n"));
        assertTrue(read(new File(conf, "server.xml")).contains("<WEBAPP uri=\"/topaz\"/>"));
        assertEquals(aclBefore + "acl \"uri=/reports\";\nacl \"uri=/help\";\n", read(acl));

        // a second add replaces what the first one put, without duplicates
        ConfigIplanet.main(add);
        assertEquals(obj, read(new File(conf, "obj.conf")));
        assertEquals(aclBefore + "acl \"uri=/reports\";\nacl \"uri=/help\";\n", read(acl));
        // Exactly one export after two adds proves the second add replaced the first insertion
        // instead of appending another.
        assertEquals(1, count(read(new File(home, "start")), "export TOPAZ_HOME"));

        ConfigIplanet.main(new String[] { "removeIplanetConf", conf.getPath(), home.getPath(), prod.getPath() });
        assertEquals(objBefore, read(new File(conf, "obj.conf")));
        assertEquals(startBefore, read(new File(home, "start")));
        assertEquals(aclBefore, read(acl));
        // After remove, no hidden working file with this name may be left in the config folder.
        assertFalse(new File(conf, ".obj.j2f.default.common.conf").exists());
        // Three lines, one for each of the three main calls, so every add and every remove is
        // expected to restart the server.
        assertEquals("restarted\nrestarted\nrestarted\n", read(new File(home, "restart.log")));
    }

    @Test
    public void tooFewArgumentsPrintsUsage() throws Exception {
        // Uses this JVM's java binary and classpath, passes only the command and one path, and
        // merges stderr into stdout so the usage text is read wherever it is printed.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                ConfigIplanet.class.getName(), "addIplanetConf", conf.getPath()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Too few arguments is expected to end with status 0, not with an error status.
        assertEquals(0, p.waitFor());
        assertTrue(out, out.startsWith("Usage:  removeIplanetConf <iplanetConfigDir> <iplanetHome> <productHome>"));
        assertEquals("obj.conf is untouched", 1, count(read(new File(conf, "obj.conf")), "NameTrans"));
    }

    /**
     * Splitting with the quoted pattern and limit -1 keeps trailing empty pieces, so the piece
     * count minus one equals the number of matches; for example "aXbX" split on X gives "a", "b",
     * "" and so 2.
     */
    private static int count(String text, String what) {
        return text.split(java.util.regex.Pattern.quote(what), -1).length - 1;
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Creates parent folders first because most fixture files are nested, such as dat/iplanet
     * under the product home.
     */
    private static void write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
