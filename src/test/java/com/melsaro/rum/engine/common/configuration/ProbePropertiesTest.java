/*
 * Checks the folder paths Environment derives from rum.home and how ProbeProperties builds a
 * probe's settings for an IP. rum.home is set to a temporary folder only when it is unset or
 * empty. Property files are then written under conf/probes, and the test checks which layer each
 * value comes from.
 */
package com.melsaro.rum.engine.common.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

/**
 * the RUM home folders (Environment) and the probe properties layers: built-in defaults,
 * then conf/probes/probe.default.properties, then conf/probes/probe.&lt;IP&gt;.properties.
 */
public class ProbePropertiesTest
{
    /**
     * Creates the parent folders first so a write into conf/probes succeeds on a fresh home;
     * FileWriter replaces any earlier content.
     */
    private static void write(File file, String text) throws IOException
    {
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file))
        {
            w.write(text);
        }
    }

    @Test
    public void foldersAndPropertyLayers() throws Exception
    {
        // An existing rum.home is kept, so the test then writes its probe files into that home's
        // conf/probes.
        if (System.getProperty("rum.home", "").length() == 0)
            System.setProperty("rum.home", Files.createTempDirectory("rumhome").toString());
        Environment env = Environment.getInstance();
        String home = env.getRUMHome();
        assertEquals(home + File.separator + "conf", env.getConfPath());
        assertEquals(home + File.separator + "conf" + File.separator + "common", env.getConfCommonPath());
        assertEquals(home + File.separator + "log", env.getLogPath());
        assertEquals(home + File.separator + "dat", env.getDatPath());
        // Only the persistency path must exist as a directory; the other paths are only compared
        // as strings.
        assertTrue(new File(env.getPersistencyPath()).isDirectory());

        ProbeProperties probes = ProbeProperties.getInstance();
        File dir = new File(env.getConfPath(), "probes");
        assertEquals(new File(dir, "probe.default.properties").getPath(), probes.getProbeDefaultPropertiesFilename());
        // Removes any default file left from an earlier run. assertSame then demands the
        // DEFAULT_PROPERTIES object itself, not an equal copy.
        new File(probes.getProbeDefaultPropertiesFilename()).delete();
        // no default file: the built-in defaults
        assertSame(ProbeProperties.DEFAULT_PROPERTIES, probes.getProbePropertiesByIP("127.0.0.1"));

        // The default file sets port and logdir; the per-IP file sets only the port.
        write(new File(dir, "probe.default.properties"), "networkHandler.connection.port=2222\nprobe.logdir=/tmp/probes\n");
        write(new File(dir, "probe.127.0.0.1.properties"), "networkHandler.connection.port=3333\n");
        Properties own = probes.getProbePropertiesByIP("127.0.0.1");
        // One result holds all three layers: 3333 from the per-IP file, /tmp/probes from the
        // default file, and 30000 from the built-in defaults.
        assertEquals("3333", own.getProperty(ProbeProperties.NETWORKHANDLER_CONNECTION_PORT));
        assertEquals("/tmp/probes", own.getProperty(ProbeProperties.LOGDIR_PROP_NAME));
        assertEquals("30000", own.getProperty(ProbeProperties.NETWORKHANDLER_SOCKET_TIMEOUT));
        // a probe without its own file gets the default file over the built-in defaults
        Properties other = probes.getProbePropertiesByIP("127.0.0.2");
        // 2222 comes from the default file and SSH from the built-in defaults.
        assertEquals("2222", other.getProperty(ProbeProperties.NETWORKHANDLER_CONNECTION_PORT));
        assertEquals("SSH", other.getProperty("networkHandler.connection.type"));
    }
}
