/*
 * Drives SelectWebServerPanel and SelectIISWebSitePanel in console mode through RunnerFixture.
 * Windows is simulated by putting an os.name line before the wizard text, and the IIS version by a
 * registry line. For the site panel, a shell script written to a temporary folder takes the place
 * of the IIS tool and either writes a site list or fails.
 */
package com.melsaro.install.wizard.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SelectWebServerPanel (console) off and on Windows, and SelectIISWebSitePanel [WIN] with a script in place
 * of the IIS tool.
 */
public class SelectWebServerPanelTest {

    /**
     * Registry line giving the key path and value name for the IIS major version; tests append the
     * version number and a newline.
     */
    private static final String IIS_KEY = "registry=HKLM\\SYSTEM\\CurrentControlSet\\Services\\W3Svc\\Parameters|MajorVersion|";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static RunnerFixture.Result runOnWindows(String wizard, String stdin) throws Exception {
        return RunnerFixture.run("os.name=Windows 2003\n" + wizard, stdin);
    }

    /**
     * Builds the wizard text for the web bean with its three labels, followed by the registry line
     * passed in.
     */
    private static String webPanel(String registry) {
        return "ui=console\nbean=web com.melsaro.install.wizard.panel.SelectWebServerPanel\nweb.iislabel=IIS\n"
                + "web.apachelabel=Apache\nweb.iplanetlabel=iPlanet\n" + registry;
    }

    /** Off Windows Apache and iPlanet are offered (IIS never); on Windows IIS only when the registry has version 4 or later. */
    @Test
    public void offersWhatThePlatformHas() throws Exception {
        // Off Windows the menu is Apache then iPlanet, even with version 6 in the registry, so
        // input 2 picks iPlanet.
        RunnerFixture.Result r = RunnerFixture.run(webPanel(IIS_KEY + "6\n"), "2\n");
        assertTrue(r.out, r.out.contains("1 - Apache\n") && r.out.contains("2 - iPlanet\n") && !r.out.contains("- IIS"));
        assertTrue(r.out, r.out.contains("web.webserver=iPlanet\n"));

        // On Windows with version 6, IIS takes slot 1 ahead of Apache, so input 1 picks IIS.
        r = runOnWindows(webPanel(IIS_KEY + "6\n"), "1\n");
        assertTrue(r.out, r.out.contains("1 - IIS\n") && r.out.contains("2 - Apache\n") && !r.out.contains("iPlanet\n\n"));
        assertTrue(r.out, r.out.contains("web.webserver=IIS\n"));

        // Version 3 is below 4, so IIS is not offered and input 1 now selects Apache.
        r = runOnWindows(webPanel(IIS_KEY + "3\n"), "1\n");
        assertFalse(r.out, r.out.contains("- IIS"));
        assertTrue(r.out, r.out.contains("web.webserver=Apache\n"));
    }

    /**
     * Writes the script as RunIISVirDirIsapi.sh into a new temporary folder and marks it
     * executable. Returns a wizard in which ImportExternalResources sets pwd and iisbatchfile to
     * that folder and file before the site panel runs.
     */
    private String sitePanel(String script) throws Exception {
        File pwd = tmp.newFolder();
        File tool = new File(pwd, "RunIISVirDirIsapi.sh");
        Files.write(tool.toPath(), script.getBytes("UTF-8"));
        tool.setExecutable(true);
        return "ui=console\nbean=resources com.melsaro.install.wizard.action.ImportExternalResources\nresources.pwd=" + pwd
                + "\nresources.iisbatchfile=" + tool + "\nbean=site com.melsaro.install.wizard.panel.SelectIISWebSitePanel\n";
    }

    /** The IIS tool's list is shown and the chosen site lands in website; no list ends the wizard. */
    @Test
    public void iisWebSiteIsChosenFromTheToolsList() throws Exception {
        // The script writes the two site names into "$1/$3" only when its second argument is
        // "list". Input 2 then chooses Intranet.
        String wizard = sitePanel("#!/bin/sh\n[ \"$2\" = list ] && printf 'Default Web Site\\nIntranet\\n' > \"$1/$3\"\n");
        RunnerFixture.Result r = runOnWindows(wizard, "2\n");
        assertTrue(r.out, r.out.contains("1 - Default Web Site\n") && r.out.contains("2 - Intranet\n"));
        assertTrue(r.out, r.out.contains("site.website=Intranet\n"));

        // A script that exits 1 writes no list. With no input, the run is still expected to exit 0
        // and print the read-failure message.
        r = runOnWindows(sitePanel("#!/bin/sh\nexit 1\n"), "");
        assertEquals(r.toString(), 0, r.exitCode);
        assertTrue(r.out, r.out.contains("The list of IIS web sites could not be read."));
    }
}
