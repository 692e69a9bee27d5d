/*
 * Checks that SetBACHTTPSettingsWA stores, in a fresh MySQL schema, the HTTP connection settings
 * gathered by the user-input panels run before it. The test creates the schema, then runs a silent
 * wizard. Its panels give the database fields, protocol, host, port, path, authentication user,
 * password and domain, and a proxy with its credentials. The settings are then read back twice
 * through RUMInstallationAPI for the local host name: once as a connection URL and once as a
 * TopazHttpSettings object. rum.home is cleared after the test.
 */
package com.melsaro.install.wizard.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;
import com.melsaro.rum.engine.common.http.TopazHttpSettings;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.RUMInstallationAPI;
import com.melsaro.rum.repository.managdb.RumTestDB;

import java.net.InetAddress;

import org.junit.After;
import org.junit.Test;

public class SetBACHTTPSettingsWATest {

    /** the beans set rum.home for the RUM engine; other tests start without it */
    @After
    public void forgetRumHome() {
        System.clearProperty("rum.home");
    }

    /**
     * Shared class name of every input panel. The leading space separates it from the bean id, and
     * the newline ends the bean line.
     */
    private static final String PANEL = " com.installshield.wizardx.panels.UserInputPanel\n";

    @Test
    public void storesThePanelsSettingsForThisHost() throws Exception {
        DBConnectionProperties db = RumTestDB.freshSchema("rumt_http");
        RUMInstallationAPI.createDBSchema(db, RUMInstallationAPI.DB_TYPE_MYSQL);
        // The panels come before setHttp in the wizard, so all their field values are set by the
        // time the action runs last.
        RunnerFixture.run("ui=silent\n"
                + "bean=setMngDBMySQLPanel" + PANEL + RumTestDB.panelFields("setMngDBMySQLPanel", "rumt_http")
                + "bean=bacSetting" + PANEL + "bacSetting.field.protocol=https\n"
                + "bacSetting.field.host=bac.example\nbacSetting.field.port=8443\n"
                + "bean=bacHttpSettingsWA" + PANEL + "bacHttpSettingsWA.field.bacFile=topaz/rum\n"
                + "bean=bacConnectionSettingsAuth" + PANEL + "bacConnectionSettingsAuth.field.authUser=au\n"
                + "bacConnectionSettingsAuth.field.authPass=ap\nbacConnectionSettingsAuth.field.authDomain=ad\n"
                + "bean=bacConnectionSettingsProxy" + PANEL + "bacConnectionSettingsProxy.field.proxyURL=proxy.example:3128\n"
                + "bacConnectionSettingsProxy.field.proxyUser=pu\nbacConnectionSettingsProxy.field.proxyPass=pp\n"
                + "bacConnectionSettingsProxy.field.proxyDomain=pd\n"
                + "bean=setHttp com.melsaro.install.wizard.action.SetBACHTTPSettingsWA\n", null);
        // The settings are read back by this host name, so the test expects the action to store
        // them under the local host name.
        String host = InetAddress.getLocalHost().getHostName();
        assertEquals("https://bac.example:8443/topaz/rum",
                RUMInstallationAPI.getBacHttpConnectionParams(db, RUMInstallationAPI.DB_TYPE_MYSQL, host).getUrl());
        TopazHttpSettings s = RUMInstallationAPI.getBACHttpSetting(db, RUMInstallationAPI.DB_TYPE_MYSQL, host);
        // Expected as host bac.example, port 8443 and path /topaz/rum. The path field was given as
        // topaz/rum, so a leading slash is expected to be added.
        assertEquals("bac.example:8443/topaz/rum", s.getHost() + ":" + s.getHostConfigPort() + s.getPath());
        assertTrue(s.isUseAuth());
        assertEquals("au ap ad", s.getAuthUserName() + " " + s.getAuthPassword() + " " + s.getAuthDomain());
        assertTrue(s.isUseProxy() && s.isUseProxyAuth());
        // proxyURL proxy.example:3128 is expected split into host and port. Giving a proxy user is
        // expected to turn on proxy authentication as well as the proxy itself.
        assertEquals("proxy.example:3128 pu pp pd", s.getProxyHost() + ":" + s.getProxyPort() + " " + s.getProxyUserName()
                + " " + s.getProxyPassword() + " " + s.getProxyAuthDomain());
    }
}
