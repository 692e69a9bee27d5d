/*
 * Checks that TopazHttpSettings writes its settings into an XML element and reads them back
 * unchanged. Also checks that a missing or malformed URL, or a proxy with a bad port, makes the
 * constructor throw HttpConfigurationException.
 */
package com.melsaro.rum.engine.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.melsaro.rum.engine.common.xml.ElementWrapper;

import org.junit.Test;

public class TopazHttpSettingsTest {

    @Test
    public void settingsSurviveTheXmlRoundTrip() throws Exception {
        HttpConnectionParams params = new HttpConnectionParams();
        // The URL and the password hold &, < and quotes, so the round trip must escape and
        // unescape them in XML.
        params.setUrl("https://bac/topaz?a=1&b=<2>");
        params.setUseAuth(true);
        params.setAuthUserName("u");
        params.setAuthPassword("p&<'\"");
        params.setUseProxy(true);
        params.setProxyUrl("http://px:8080");
        params.setRequestTimeoutMS(5000);
        ElementWrapper root = ElementWrapper.createNewDocument("http_settings");
        new TopazHttpSettings(params).saveToDOM(root);
        TopazHttpSettings read = new TopazHttpSettings(new HttpConnectionParams(ElementWrapper.parse(root.writeToString())));
        // The https URL has no port, so 443 is expected; the path keeps its query string.
        assertEquals("https bac 443 /topaz?a=1&b=<2>", read.getProtocol() + " " + read.getHost() + " "
                + read.getHostConfigPort() + " " + read.getPath());
        assertEquals("u p&<'\" px 8080 5000", read.getAuthUserName() + " " + read.getAuthPassword() + " "
                + read.getProxyHost() + " " + read.getProxyPort() + " " + read.getRequestTimeoutMS());
        // No proxy user or password was set, so proxy authentication reads back as off.
        assertFalse(read.isUseProxyAuth());
    }

    @Test
    public void missingOrBadAddressesAreRefused() {
        // Rows are URL and proxy: no URL, a URL without a scheme, a URL with an empty host, and a
        // valid URL with a non-numeric proxy port. useProxy is true only when a proxy is given.
        String[][] cases = {{null, null}, {"bac:80/x", null}, {"http:///x", null}, {"http://bac/", "px:notaport"}};
        for (String[] c : cases) {
            HttpConnectionParams params = new HttpConnectionParams();
            params.setUrl(c[0]);
            params.setUseProxy(c[1] != null);
            params.setProxyUrl(c[1]);
            try {
                new TopazHttpSettings(params);
                fail("accepted " + c[0] + " / " + c[1]);
            }
            catch (HttpConfigurationException expected) {
            }
        }
    }
}
