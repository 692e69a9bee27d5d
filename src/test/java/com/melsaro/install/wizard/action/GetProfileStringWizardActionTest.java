/*
 * Runs five GetProfileStringWizardAction beans in one script. One reads a real key, three each
 * leave one parameter empty, and one names a file that does not exist. Every bean starts with
 * keyValue set to unset, so an untouched value shows the failure changed nothing.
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
 * keyValue from [section] key of an INI file; an empty iniFile, sectionName or keyName is refused and a
 * missing file is reported, each leaving keyValue as it was.
 */
public class GetProfileStringWizardActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String bean(String id, String ini, String section, String key) {
        String c = "com.melsaro.install.wizard.action.GetProfileStringWizardAction";
        // Presetting keyValue lets the test tell a refused lookup from one that wrote an empty
        // value.
        return "bean=" + id + " " + c + "\n" + id + ".iniFile=" + ini + "\n" + id + ".sectionName=" + section + "\n"
                + id + ".keyName=" + key + "\n" + id + ".keyValue=unset\n";
    }

    @Test
    public void readsKeyAndRefusesMissingParameters() throws Exception {
        File ini = tmp.newFile("t.ini");
        // Two sections, where the value read from Site1 contains a colon and slashes and must come
        // back whole.
        Files.write(ini.toPath(), "[General]\nName=Alpha\n[Site1]\nSiteURL=http://bac/topaz\n".getBytes("UTF-8"));
        RunnerFixture.Result r = RunnerFixture.run(bean("read", ini.getPath(), "Site1", "SiteURL")
                + bean("noini", "", "General", "Name") + bean("nosect", ini.getPath(), "", "Name")
                + bean("nokey", ini.getPath(), "General", "") + bean("nofile", ini + ".x", "General", "Name"), null);
        assertTrue(r.toString(), r.out.contains("read.keyValue=http://bac/topaz\n"));
        assertTrue(r.toString(), r.out.contains("noini: iniFile missing."));
        assertTrue(r.toString(), r.out.contains("nosect: sectionName missing."));
        assertTrue(r.toString(), r.out.contains("nokey: keyName missing."));
        // Each message is prefixed with the bean id. The missing-file message carries the full
        // path with .x appended.
        assertTrue(r.toString(), r.out.contains("nofile: File " + ini + ".x does not exist."));
        for (String id : new String[] {"noini", "nosect", "nokey", "nofile"})
            assertTrue(r.toString(), r.out.contains(id + ".keyValue=unset\n"));
    }
}
