/*
 * Turns HttpConnectionParams into the HttpSettings a sender uses. The constructor checks and
 * splits the URL, and the proxy address when a proxy is on, and looks up the local host name once.
 * Each later getter either returns those derived values or reads the held params object at call
 * time. The params are kept by reference, so later changes to them show in the pass-through
 * getters but not in host, port, path or proxy fields.
 */
package com.melsaro.rum.engine.common.http;

import com.melsaro.rum.engine.common.xml.ElementWrapper;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The HTTP settings of a connection to a BAC (Topaz) server, made from its {@link HttpConnectionParams}:
 * the URL is split into protocol, host, port and path, the proxy address into host and port.
 */
public class TopazHttpSettings implements HttpSettings
{
    private final HttpConnectionParams params;
    private final String protocol;
    private final String host;
    private final int port;
    private final String path;
    private String proxyHost;
    /**
     * Stays -1, with proxyHost null, unless a proxy is used and its address parses.
     */
    private int proxyPort = -1;
    private String clientHost;

    /**
     * @param params the connection parameters
     * @throws HttpConfigurationException if no URL is set, or the URL or (when used) the proxy address is malformed
     */
    public TopazHttpSettings(HttpConnectionParams params) throws HttpConfigurationException
    {
        this.params = params;
        // This is checked before parsing, so a missing URL gets its own message and not a
        // MalformedURLException text.
        if (params.getUrl() == null || params.getUrl().length() == 0)
            throw new HttpConfigurationException("No url is set");
        URL url = toURL(params.getUrl(), "url");
        protocol = url.getProtocol();
        host = url.getHost();
        port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
        path = url.getFile().length() == 0 ? "/" : url.getFile();
        if (params.isUseProxy())
        {
            String proxy = params.getProxyUrl() == null ? "" : params.getProxyUrl().trim();
            URL proxyURL = toURL(proxy.indexOf("://") < 0 ? "http://" + proxy : proxy, "proxy url");
            proxyHost = proxyURL.getHost();
            proxyPort = proxyURL.getPort() == -1 ? proxyURL.getDefaultPort() : proxyURL.getPort();
            if (proxyHost.length() == 0)
                throw new HttpConfigurationException("Bad proxy url: " + params.getProxyUrl());
        }
        try
        {
            // Any failure of the lookup falls back to "localhost" instead of failing the
            // construction.
            clientHost = InetAddress.getLocalHost().getHostName();
        }
        catch (Exception e)
        {
            clientHost = "localhost";
        }
    }

    /**
     * Parses value and also rejects a URL without a host, such as "file:/x". Both failures become
     * an HttpConfigurationException that names what was parsed, url or proxy url, along with the
     * value.
     */
    private static URL toURL(String value, String what) throws HttpConfigurationException
    {
        try
        {
            URL url = new URL(value);
            if (url.getHost() == null || url.getHost().length() == 0)
                throw new HttpConfigurationException("Bad " + what + ": " + value);
            return url;
        }
        catch (MalformedURLException e)
        {
            throw new HttpConfigurationException("Bad " + what + ": " + value + " (" + e.getMessage() + ")");
        }
    }

    /**
     * Writes the settings' connection parameters as child elements of the given element.
     */
    public void saveToDOM(ElementWrapper element)
    {
        // Saves the held params, not the derived fields. A TopazHttpSettings built from the saved
        // element parses them again.
        params.save(element);
    }

    public String getPath()
    {
        return path;
    }

    public String getProtocol()
    {
        return protocol;
    }

    public String getHost()
    {
        return host;
    }

    public int getHostConfigPort()
    {
        return port;
    }

    public String getClientHost()
    {
        return clientHost;
    }

    public boolean isRetryOnSent()
    {
        return params.isRetryOnSent();
    }

    public int getRetriesOnRecoverableException()
    {
        return params.getRetries();
    }

    public int getConnectionTimeoutMS()
    {
        return params.getConnectionTimeoutMS();
    }

    public int getRequestTimeoutMS()
    {
        return params.getRequestTimeoutMS();
    }

    public boolean isUseAuth()
    {
        return params.isUseAuth();
    }

    public String getAuthUserName()
    {
        return params.getAuthUserName();
    }

    public String getAuthPassword()
    {
        return params.getAuthPassword();
    }

    public String getAuthDomain()
    {
        return params.getAuthDomain();
    }

    public boolean isUseProxy()
    {
        return params.isUseProxy();
    }

    public String getProxyHost()
    {
        return proxyHost;
    }

    public int getProxyPort()
    {
        return proxyPort;
    }

    /** @return true when a proxy is used and a proxy user name is set */
    public boolean isUseProxyAuth()
    {
        // Proxy credentials count only when a proxy is on and the user name is not empty. The
        // password and domain are not checked.
        return params.isUseProxy() && params.getProxyUserName() != null && params.getProxyUserName().length() > 0;
    }

    public String getProxyUserName()
    {
        return params.getProxyUserName();
    }

    public String getProxyPassword()
    {
        return params.getProxyPassword();
    }

    public String getProxyAuthDomain()
    {
        return params.getProxyAuthDomain();
    }
}
