/*
 * Tests VPDManipulationUtil removing software objects from a vpd.properties file under a temporary
 * user.home, through a VPDRegistryService. setUp writes a comment line and three entries, two of
 * which share one uid at different instances and locations. After each removal the tests compare
 * the whole file line by line. Bad arguments must come back as ServiceException.
 */
package com.melsaro.install.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.service.registry.VPDRegistryService;
import com.installshield.wizard.service.ServiceException;

/**
 * VPDManipulationUtil removes software objects from the VPD ($HOME/vpd.properties) through registryService.
 */
public class VPDManipulationUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Captured when the test instance is created, which is before setUp changes user.home, so
     * tearDown can restore it.
     */
    private final String savedHome = System.getProperty("user.home");
    private File vpd;

    private static String line(String uid, String instance, String location) {
        // Builds one entry with the fixed version fields 7|0|0|2, varying only uid, instance and
        // location. The key is repeated as the last value field.
        String key = uid + "|7|0|0|2| |" + instance;
        return key + "=" + uid + "|Topaz| | | | |" + location + "|0|0|0|0|false| |true|3|" + key;
    }

    @Before
    public void setUp() throws Exception {
        File home = tmp.newFolder("home");
        System.setProperty("user.home", home.getPath());
        vpd = new File(home, "vpd.properties");
        Files.write(vpd.toPath(), Arrays.asList("# VPD", line("uid-topaz", "1", "/opt/topaz"), line("uid-topaz", "2", "/opt/topaz2"),
                line("uid-other", "1", "/opt/other")), StandardCharsets.UTF_8);
    }

    @After
    public void tearDown() {
        System.setProperty("user.home", savedHome);
    }

    @Test
    public void removesOneEntryThenAllOfAUid() throws Exception {
        // Only the entry whose location matches is removed, and the comment line and the order of
        // the other lines stay.
        VPDManipulationUtil.removeUidEntry(new VPDRegistryService(), "uid-topaz", "/opt/topaz2");
        assertEquals(Arrays.asList("# VPD", line("uid-topaz", "1", "/opt/topaz"), line("uid-other", "1", "/opt/other")),
                Files.readAllLines(vpd.toPath()));
        // Removes the remaining entry for that uid, while the other uid's entry survives.
        VPDManipulationUtil.removeAllUidEntries(new VPDRegistryService(), "uid-topaz");
        assertEquals(Arrays.asList("# VPD", line("uid-other", "1", "/opt/other")), Files.readAllLines(vpd.toPath()));
    }

    @Test
    public void missingArgumentsRaiseServiceException() throws Exception {
        try {
            // A null registry service counts as a null input parameter.
            VPDManipulationUtil.removeSoftwareObjectKey(null, new SoftwareObjectKey());
            fail();
        } catch (ServiceException e) {
            assertEquals(314, e.getErrorCode());
            assertTrue(e.getMessage(), e.getMessage().contains("One or more of the input parameters is null"));
        }
        try {
            // A location of only a space is rejected like an empty one.
            VPDManipulationUtil.removeUidEntry(new VPDRegistryService(), "uid-topaz", " ");
            fail();
        } catch (ServiceException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("string location input can not be empty or null"));
        }
    }
}
