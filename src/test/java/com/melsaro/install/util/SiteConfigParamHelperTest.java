/*
 * Tests SiteConfigParamHelper's parameter and user calls through a context from CDummyAppCtx,
 * whose config file names the Site Admin URL. Also tests CConfigFile reading an ini file from a
 * temporary folder. Section and key lookups ignore case, and missing entries fall back to the
 * given default.
 */
package com.melsaro.install.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.melsaro.td.saserver.saapi.CLightRemoteSiteAdminAppProxy;

/**
 * SiteConfigParamHelper against the Site Admin stand-in, the context built by CDummyAppCtx over CDummyCnfg,
 * and the installer's own config file (CConfigFile over optane.core's CAbsConfigFile).
 */
public class SiteConfigParamHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void paramsAndUsersGoToTheSiteAdminNamedByTheContext() throws Exception {
        // The URL given here becomes the tdsiteadmin/url entry of the context's config file, which
        // the helper calls below rely on.
        CDummyAppCtx ctx = CDummyAppCtx.getInstance("http://127.0.0.1:8080/sa");
        assertEquals("http://127.0.0.1:8080/sa", ctx.getConfigFile().getProfileValue("tdsiteadmin", "url", "none"));
        // No port entry exists, so the default "none" comes back.
        assertEquals("none", ctx.getConfigFile().getProfileValue("TdSiteAdmin", "Port", "none"));

        SiteConfigParamHelper.setSiteConfigParam(null, ctx, "QC_URL", "QC URL", "http://127.0.0.1/qcbin");
        assertEquals("http://127.0.0.1/qcbin", SiteConfigParamHelper.getSiteConfigParamValue(null, ctx, "QC_URL"));
        SiteConfigParamHelper.deleteSiteConfigParam(null, ctx, "QC_URL");
        // A deleted parameter reads back as an empty string, not null.
        assertEquals("", SiteConfigParamHelper.getSiteConfigParamValue(null, ctx, "QC_URL"));
        SiteConfigParamHelper.deleteSiteConfigParam(null, ctx, "QC_URL"); // a missing param is ignored

        SiteConfigParamHelper.createQCUser(null, ctx, "qcadmin", "pw", "QC Admin", "qc@example.com", "TDAdmin");
        // A second create with the same user name leaves the first user's group unchanged, as the
        // group assertion below shows.
        SiteConfigParamHelper.createQCUser(null, ctx, "qcadmin", "other", "Other", "", "Viewer"); // exists: left as is
        CLightRemoteSiteAdminAppProxy sa = CLightRemoteSiteAdminAppProxy.getInstance(ctx);
        assertEquals("TDAdmin", sa.getUser(ctx, "qcadmin").getProperty("group"));
        // An unknown user gives null rather than an exception.
        assertNull(sa.getUser(ctx, "nobody"));
    }

    @Test
    public void configFileAnswersBySectionAndKeyIgnoringCase() throws Exception {
        File ini = tmp.newFile("installer.ini");
        Files.write(ini.toPath(), ("; installer settings\n[TdSiteAdmin]\nURL = http://127.0.0.1:8080/sa\n\n"
                + "[Log]\nLevel=DEBUG\nFile=install.log\n").getBytes(StandardCharsets.UTF_8));
        // The file is looked up by name inside the given folder, and getConfigFilePath returns the
        // joined path.
        CConfigFile cfg = CConfigFile.getInstance("installer.ini", tmp.getRoot().getPath());
        assertEquals(ini.getPath(), cfg.getConfigFilePath());
        // Spaces around "=" are trimmed from the value, and section and key match regardless of
        // case.
        assertEquals("http://127.0.0.1:8080/sa", cfg.getProfileValue("tdsiteadmin", "url", null));
        assertEquals("DEBUG", cfg.getProfileValue("Log", "LEVEL", null));
        assertEquals("dflt", cfg.getProfileValue("Log", "Size", "dflt"));
        assertEquals("dflt", cfg.getProfileValue("Missing", "Level", "dflt"));
        // Key names come back in file order, with the section name matched regardless of case.
        assertEquals(java.util.Arrays.asList("Level", "File"), cfg.getChildrenOfSection("LOG"));
        // A missing section gives null, while a missing key in a present section gives the
        // default.
        assertNull(cfg.getChildrenOfSection("Missing"));
        assertNotNull(cfg.getConfigFileUrl());
    }
}
