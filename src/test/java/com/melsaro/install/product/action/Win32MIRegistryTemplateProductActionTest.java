/*
 * Runs the registry template action on Windows against the runner's in-memory registry, and checks
 * the values written for the product and for a feature. The registry root comes from
 * reg.registryRootName, and each value is read back from output lines of the form key|name=value.
 * The uninstall run is seeded with everything the install printed plus one extra value, then must
 * remove all but that extra value. Because os.name decides whether anything is written, the test
 * sets it and restores it afterwards.
 */
package com.melsaro.install.product.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import com.installshield.wizard.RunnerFixture;

/**
 * Win32MIRegistryTemplateProductAction writes and removes HKLM\Software\Mercury Interactive\&lt;root&gt; keys,
 * run with os.name set to Windows against the runner's in-memory registry.
 */
public class Win32MIRegistryTemplateProductActionTest {

    /**
     * Output prefix of every value written under the test's registry root; the double backslashes
     * are Java escapes for single ones.
     */
    private static final String MI = "win32Registry.HKLM\\Software\\Mercury Interactive\\Topaz\\";
    /**
     * Saved when the test object is built so tearDown can restore the real value.
     */
    private final String osName = System.getProperty("os.name");

    @After
    public void tearDown() {
        System.setProperty("os.name", osName);
    }

    /**
     * Two template actions share one root: reg on the product's component and reg2 on the data
     * feature's component, whose display name becomes a value name; registry lines seed the
     * in-memory registry before install.
     */
    private static String wizard(String mode, String registry) {
        return "ui=silent\nmode=" + mode + "\nP.installLocation=/opt/topaz\nP.displayName=Topaz Server\n"
                + "product=topaz com.installshield.product.Product\ntopaz.key=TPZ 7.1.2.3\n"
                + "product=comp com.installshield.product.ProductComponent topaz\n"
                + "product=reg com.melsaro.install.product.action.Win32MIRegistryTemplateProductAction comp\nreg.registryRootName=Topaz\n"
                + "product=data com.installshield.product.ProductFeature topaz\ndata.displayName=Data Server\n"
                + "product=datacomp com.installshield.product.ProductComponent data\n"
                + "product=reg2 com.melsaro.install.product.action.Win32MIRegistryTemplateProductAction datacomp\nreg2.registryRootName=Topaz\n"
                // a Windows registry always has HKLM\Software
                + "registry=HKLM\\Software\\Microsoft\\Windows\\CurrentVersion|ProgramFilesDir|C:\\Program Files\n"
                + registry + "install\n";
    }

    @Test
    public void installWritesTheKeysAndUninstallRemovesThem() throws Exception {
        // Only os.name is changed; the rest of the run still uses the in-memory registry.
        System.setProperty("os.name", "Windows XP");
        RunnerFixture.Result r = RunnerFixture.run(wizard("install", ""), null);
        assertEquals(r.out, 0, r.exitCode);
        assertTrue(r.out, r.out.contains(MI + "CurrentVersion|Topaz=/opt/topaz\n"));
        assertTrue(r.out, r.out.contains(MI + "CurrentVersion|DisplayName=Topaz Server\n"));
        assertTrue(r.out, r.out.contains(MI + "CurrentVersion|LOCAL_MLROOT=/opt/topaz\n"));
        assertTrue(r.out, r.out.contains(MI + "CurrentVersion|Major=7\n" + MI + "CurrentVersion|Minor=1\n"
                + MI + "CurrentVersion|ServicePack=2\n" + MI + "CurrentVersion|HotUpdate=3\n"));
        assertTrue(r.out, r.out.contains(MI + "CurrentVersion|Data Server=/opt/topaz\n"));
        // The feature also gets its own subkey under CustComponent, named by its display name.
        assertTrue(r.out, r.out.contains(MI + "CustComponent\\Data Server\\CurrentVersion|Major="));

        // Seeds the uninstall registry with a value the install never wrote, to show the uninstall
        // leaves unrelated values alone.
        StringBuilder registry = new StringBuilder("registry=HKLM\\Software\\Mercury Interactive\\Topaz\\CurrentVersion|Other|kept\n");
        // Converts each printed value line from the form win32Registry.key|name=value into the
        // seed form registry=key|name|value; lines ending in (key) only report created keys and
        // are skipped.
        for (String line : r.out.split("\n")) {
            if (line.startsWith(MI) && !line.endsWith("(key)")) {
                int eq = line.indexOf('=');
                registry.append("registry=").append(line.substring("win32Registry.".length(), eq)).append('|').append(line.substring(eq + 1)).append('\n');
            }
        }
        r = RunnerFixture.run(wizard("uninstall", registry.toString()), null);
        assertEquals(r.out, 0, r.exitCode);
        assertTrue(r.out, r.out.contains(MI + "CurrentVersion|Other=kept\n"));
        // split with limit -1 keeps trailing empty parts, so the count is the number of lines
        // naming the root: only the seeded Other value may remain.
        assertEquals(r.out, 1, r.out.split("Mercury Interactive", -1).length - 1);
    }

    @Test
    public void outsideWindowsNothingIsWritten() throws Exception {
        // On a non-Windows os.name the action writes nothing under the root.
        System.setProperty("os.name", "Linux");
        RunnerFixture.Result r = RunnerFixture.run(wizard("install", ""), null);
        assertFalse(r.out, r.out.contains("Mercury Interactive"));
    }
}
