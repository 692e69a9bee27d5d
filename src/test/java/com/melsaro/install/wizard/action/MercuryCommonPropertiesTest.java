/*
 * Tests the properties bean's full round trip. A first run fills values from panel beans, the
 * product bean and computed defaults, then saves them to dat/install.ini under the install
 * location. A second run reads them back only when useInstalledProperties is set. Another test
 * writes an INI with every name from getPropertyList and checks that each name not in RECOMPUTED
 * is read back. A third test checks that the IIS user names come from the external batch script
 * only when the web-server choice is IIS. head is rebuilt before each test and opens every run
 * with silent mode, the install location and a product bean.
 */
package com.melsaro.install.wizard.action;

import static com.melsaro.install.wizard.action.ActionRuns.prop;
import static com.melsaro.install.wizard.action.ActionRuns.read;
import static com.melsaro.install.wizard.action.ActionRuns.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * the `properties` bean fills its empty properties from the wizard's other beans and from computed defaults,
 * SaveProperties writes them to $P(installLocation)/dat/install.ini [USER_INPUT], LoadSavedProperties reads them
 * back into a fresh run.
 */
public class MercuryCommonPropertiesTest {

    /** Names SaveProperties writes that each run computes again, so LoadSavedProperties does not read them. */
    private static final List<String> RECOMPUTED = Arrays.asList("ProductVersion", "ProductBuildVersion", "SUPPORTDIR",
            "ServiceName", "probename", "OPAL_PORT", "OPAL_HOST", "OPAL_PROTOCOL", "NumberOfComponents",
            "PhysicalMemorySize", "ARAdminPassword");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A per-test install folder under the temporary root. It is not created here, so the saving
     * run has to make it and its dat folder.
     */
    private File inst;
    private String head;

    @Before
    public void setUp() throws Exception {
        inst = new File(tmp.getRoot(), "inst");
        head = "ui=silent\nP.installLocation=" + inst + "\n"
                + "product=prod com.installshield.product.Product\nprod.displayName=Topaz\nprod.key=uid-topaz 7.10.0.0\n";
    }

    @Test
    public void fillsFromBeansAndDefaultsThenSavesAndLoadsBack() throws Exception {
        RunnerFixture.Result r = RunnerFixture.run(head
                + "bean=urlpanel com.melsaro.install.wizard.panel.ThreeEditsPanel\n"
                + "urlpanel.edit1=https\nurlpanel.edit2=bac.example\nurlpanel.edit3=\n"
                + "bean=registrationpanel com.melsaro.install.wizard.panel.ThreeEditsPanel\n"
                + "registrationpanel.edit1=Jane\nregistrationpanel.edit2=Acme\nregistrationpanel.edit3=M-42\n"
                + "bean=properties com.melsaro.install.wizard.action.MercuryCommonProperties\n"
                + "bean=save com.melsaro.install.wizard.action.SaveProperties\n", null);
        assertEquals(r.toString(), 0, r.exitCode);
        assertEquals("https://bac.example/topaz", prop(r, "properties.urlvalue"));
        assertEquals("Jane", prop(r, "properties.registrationname"));
        // A property with no source bean is printed as empty, not left out.
        assertEquals("", prop(r, "properties.apacheservernamevalue"));
        assertEquals("Topaz", prop(r, "properties.productname"));
        assertEquals("7.10.0.0", prop(r, "properties.productversion"));
        assertEquals(inst.getPath(), prop(r, "properties.productdir"));
        assertEquals(InetAddress.getLocalHost().getHostAddress(), prop(r, "properties.hostipvalue"));
        // Physical memory is checked only where /proc/meminfo exists. The expected value is
        // MemTotal's kB figure divided by 1024 with integer division; for example, 16384256 kB
        // gives 16000.
        File meminfo = new File("/proc/meminfo");
        if (meminfo.exists()) {
            for (String line : Files.readAllLines(meminfo.toPath())) {
                if (line.startsWith("MemTotal"))
                    assertEquals("" + Integer.parseInt(line.split("\\s+")[1]) / 1024, prop(r, "properties.physicalmemorysize"));
            }
        }
        File ini = new File(inst, "dat/install.ini");
        // Carriage returns are dropped so the checks hold whatever line ending the INI writer
        // uses.
        String saved = read(ini).replace("\r", "");
        assertTrue(saved, saved.contains("[USER_INPUT]\nProductName=Topaz\n"));
        assertTrue(saved, saved.contains("RegistrationName=Jane\n"));

        // The load runs have no panel beans, so any registration value must come from the saved
        // INI. deleteProductIniAfterLoad is expected to leave an uninstall command that removes
        // that INI.
        String load = head + "bean=properties com.melsaro.install.wizard.action.MercuryCommonProperties\n"
                + "bean=load com.melsaro.install.wizard.action.LoadSavedProperties\nload.deleteProductIniAfterLoad=true\n";
        // Without useInstalledProperties the saved file is ignored and registrationname stays
        // empty.
        assertEquals("", prop(RunnerFixture.run(load, null), "properties.registrationname"));
        r = RunnerFixture.run(load + "load.useInstalledProperties=true\n", null);
        assertEquals("Jane", prop(r, "properties.registrationname"));
        assertEquals("M-42", prop(r, "properties.registrationmaintenancenumber"));
        assertEquals("https://bac.example/topaz", prop(r, "properties.urlvalue"));
        // The uninstall file holds a single command that deletes the loaded INI.
        assertEquals("rm -f " + ini, read(new File(inst, "dat/miuninst.ismp")).trim());
    }

    /** The value written for a name, and the one read back: IsIIS is saved as 1/0, the iPlanet server id's setter keeps a path's next-to-last part. */
    private static String[] values(String name) {
        if (name.equals("IsIIS"))
            return new String[] { "1", "1" };
        if (name.equals("IplanetVirtualServerId"))
            return new String[] { "/srv/https-v/config", "https-v" };
        return new String[] { "v-" + name, "v-" + name };
    }

    @Test
    public void loadReadsBackEveryNameSaveWrites() throws Exception {
        // The names come from the bean itself, so any name added to its list is covered without
        // editing the test.
        String[] names = new MercuryCommonProperties().getPropertyList();
        StringBuilder ini = new StringBuilder("[USER_INPUT]\n");
        for (String name : names)
            ini.append(name).append('=').append(values(name)[0]).append('\n');
        write(new File(inst, "dat/install.ini"), ini.toString());

        RunnerFixture.Result r = RunnerFixture.run(head
                + "bean=properties com.melsaro.install.wizard.action.MercuryCommonProperties\n"
                + "bean=load com.melsaro.install.wizard.action.LoadSavedProperties\nload.useInstalledProperties=true\n", null);
        for (String name : names) {
            // Property names are compared lower-cased, matching how the runner prints them.
            if (!RECOMPUTED.contains(name))
                assertEquals(name, values(name)[1], prop(r, "properties." + name.toLowerCase()));
        }
    }

    @Test
    public void queriesTheIisUsersOnlyForIis() throws Exception {
        File script = write(new File(tmp.getRoot(), "users.sh"), "#!/bin/sh\nprintf 'IUSR_T\\nIWAM_T\\n' > \"$1/$3\"\n");
        script.setExecutable(true);
        // %s is filled with the web-server choice, so the same wizard runs once with IIS and once
        // with Apache.
        String wizard = head + "bean=resources com.melsaro.install.wizard.action.ImportExternalResources\n"
                + "resources.iisbatchfile=" + script + "\n"
                + "bean=choosewebserverpanel com.melsaro.install.wizard.panel.SelectWebServerPanel\n"
                + "choosewebserverpanel.webserver=%s\n"
                + "bean=properties com.melsaro.install.wizard.action.MercuryCommonProperties\n";
        RunnerFixture.Result r = RunnerFixture.run(String.format(wizard, "IIS"), null);
        assertEquals(r.toString(), "1", prop(r, "properties.isiis"));
        assertEquals("IUSR_T", prop(r, "properties.iis_iusr"));
        assertEquals("IWAM_T", prop(r, "properties.iis_iwam"));

        // With a non-IIS choice isiis is 0 and the script's output is not used, so the IIS user
        // stays empty.
        r = RunnerFixture.run(String.format(wizard, "Apache"), null);
        assertEquals("0", prop(r, "properties.isiis"));
        assertEquals("", prop(r, "properties.iis_iusr"));
    }
}
