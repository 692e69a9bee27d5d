/*
 * Builds an install location that holds the two agent config files, runs MercuryCommonProperties
 * and then the loader bean, and checks the values the properties bean prints. The load helper
 * varies only the [Site1] SiteURL line, so each test covers one way of parsing the URL. The has
 * helper matches whole output lines, so each value must be printed exactly as expected.
 */
package com.melsaro.install.wizard.action;

import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * config/topaz_agent_ctrl.cfg and config/agent1.cfg under the install location fill the `properties` bean
 * (MercuryCommonProperties); SiteURL is split into protocol, host and port (80 when none is given).
 */
public class LoadBPMSettingsFromConfigWizardActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * site1 becomes the last lines of the [Site1] section; an empty string leaves that section
     * with no SiteURL key at all.
     */
    private RunnerFixture.Result load(String site1) throws Exception {
        File inst = tmp.newFolder();
        File config = new File(inst, "config");
        config.mkdir();
        // Workspace is quoted, so the test also covers quote stripping: productdatadir is expected
        // as /var/bpm/ws.
        Files.write(new File(config, "topaz_agent_ctrl.cfg").toPath(), ("[General]\nWorkspace=\"/var/bpm/ws\"\n"
                + "UserName=bpmuser\nUserDomain=CORP\n[Site1]\nHostName=agent-host\nJobPoll=60\n" + site1).getBytes("UTF-8"));
        Files.write(new File(config, "agent1.cfg").toPath(), "[general]\nTaskTimeoutMinutes=15\n".getBytes("UTF-8"));
        return RunnerFixture.run("P.installLocation=" + inst + "\n"
                + "bean=properties com.melsaro.install.wizard.action.MercuryCommonProperties\n"
                + "bean=load com.melsaro.install.wizard.action.LoadBPMSettingsFromConfigWizardAction\n", null);
    }

    /**
     * Wraps each expected line in newlines and adds the properties. prefix, so "urlport=80" cannot
     * match "urlport=8080" and the value must end its line.
     */
    private static void has(RunnerFixture.Result r, String... lines) {
        for (String line : lines)
            assertTrue(line + "\n" + r, r.out.contains("\nproperties." + line + "\n"));
    }

    @Test
    public void fillsPropertiesFromConfigFiles() throws Exception {
        RunnerFixture.Result r = load("SiteURL=https://bac.example:8443/topaz\n");
        has(r, "productdatadir=/var/bpm/ws", "inst_username=bpmuser", "inst_domainname=CORP",
                "agenthostname=agent-host", "topaz_agent_ctrl_site1_jobpoll=60", "agent_general_tasktimeoutminutes=15",
                "urlvalue=https://bac.example:8443/topaz", "urlprotocol=https", "urlhost=bac.example", "urlport=8443",
                "topazusername=" + System.getProperty("user.name"));
    }

    @Test
    public void siteUrlWithoutPortGetsPort80() throws Exception {
        // No port in the URL, so the port field falls back to 80.
        has(load("SiteURL=http://bac.example/topaz\n"), "urlprotocol=http", "urlhost=bac.example", "urlport=80");
    }

    @Test
    public void noSiteUrlLeavesUrlFieldsEmpty() throws Exception {
        // Without a SiteURL all four URL fields are still printed, each with an empty value,
        // rather than being left out.
        has(load(""), "urlvalue=", "urlprotocol=", "urlhost=", "urlport=");
    }
}
