/*
 * Writes a tsettings INI with a [GeneralSettings] section and a section named after this machine,
 * then runs the properties bean, the loader pointed at that file, and GetFileOwnerAndGroup. The
 * file value that GetFileOwnerAndGroup prints shows which installLocation productService ended up
 * with. The tests check which section wins for each key and that quoted values lose their quotes.
 * A build-mode run checks which services the loader declares.
 */
package com.melsaro.install.wizard.action;

import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * a tsettings INI fills the `properties` bean: [GeneralSettings] first, the section of this machine's name
 * where a key is missing there; the general path becomes installLocation through productService.
 */
public class LoadTsettingsIniWizardActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * general and machine are raw key=value lines, each ending in a newline. The machine section
     * header comes from InetAddress at test time, so it names the section the bean looks for on
     * this host.
     */
    private RunnerFixture.Result load(String general, String machine) throws Exception {
        File ini = tmp.newFile();
        Files.write(ini.toPath(), ("[GeneralSettings]\n" + general + "[" + InetAddress.getLocalHost().getHostName()
                + "]\n" + machine).getBytes("UTF-8"));
        // installLocation starts as the temporary root; the second test checks that it stays there
        // when the INI gives no general path.
        return RunnerFixture.run("P.installLocation=" + tmp.getRoot() + "\n"
                + "bean=properties com.melsaro.install.wizard.action.MercuryCommonProperties\n"
                + "bean=tset com.melsaro.install.wizard.action.LoadTsettingsIniWizardAction\n"
                + "tset.tsettingsPath=" + ini + "\n"
                + "bean=where com.melsaro.install.wizard.action.GetFileOwnerAndGroup\n", null);
    }

    /**
     * Puts a newline in front of the output so a match on its very first line also works, and
     * requires whole lines.
     */
    private static void has(RunnerFixture.Result r, String... lines) {
        for (String line : lines)
            assertTrue(line + "\n" + r, ("\n" + r.out).contains("\n" + line + "\n"));
    }

    @Test
    public void generalSettingsThenMachineSection() throws Exception {
        // topaz_agent_ctrl_General_path is set in both sections. The general value /opt/bpm, with
        // its quotes stripped, must win, so /ignored from the machine section must never appear.
        // Keys found only in the machine section, such as Workspace and Runnum, fill their
        // properties from there.
        RunnerFixture.Result r = load("HostName=gs-host\nWebSiteURL=http://gs.example/topaz\n"
                + "topaz_agent_ctrl_General_path=\"/opt/bpm\"\ntopaz_agent_ctrl_Site1_JobPoll=30\n",
                "topaz_agent_ctrl_General_path=/ignored\ntopaz_agent_ctrl_General_Workspace=\"/opt/bpm/ws\"\n"
                + "topaz_agent_ctrl_Site1_SiteUrl=https://m.example/topaz\nagent_general_TaskTimeoutMinutes=20\n"
                + "topaz_data_server_PCBD_Runnum=7\n");
        has(r, "properties.agenthostname=gs-host", "properties.productdir=/opt/bpm", "where.file=/opt/bpm",
                "properties.topaz_agent_ctrl_site1_jobpoll=30", "properties.productdatadir=/opt/bpm/ws",
                "properties.agent_general_tasktimeoutminutes=20", "properties.topaz_data_server_pcbd_runnum=7",
                "properties.urlvalue=https://m.example/topaz", "properties.urlprotocol=https",
                "properties.urlhost=m.example");
    }

    @Test
    public void withoutSiteUrlTheWebSiteUrlStays() throws Exception {
        // With no Site1 SiteUrl, urlvalue keeps the WebSiteURL value and the siteurl property is
        // empty. With no general path, where.file shows installLocation still at the temporary
        // root.
        RunnerFixture.Result r = load("WebSiteURL=http://gs.example/topaz\n", "");
        has(r, "properties.urlvalue=http://gs.example/topaz", "properties.topaz_agent_ctrl_site1_siteurl=",
                "where.file=" + tmp.getRoot());
    }

    @Test
    public void buildDeclaresBothServicesExecuteUses() throws Exception {
        // mode=build runs only the build step, and its output lists each service the bean
        // declares.
        RunnerFixture.Result r = RunnerFixture.run("mode=build\n"
                + "bean=tset com.melsaro.install.wizard.action.LoadTsettingsIniWizardAction\n", null);
        has(r, "build tset: service fileService", "build tset: service productService");
    }
}
