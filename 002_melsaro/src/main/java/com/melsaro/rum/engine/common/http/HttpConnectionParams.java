/*
 * Holds the settings of one HTTP connection and moves them to and from an XML element. save writes
 * every field as a named child element, and the ElementWrapper constructor reads the same names
 * back. When a child value comes back null, string and int fields keep their field defaults, and
 * flags come out false. The no-argument constructor starts from the defaults, and the setters fill
 * in the rest. TopazHttpSettings reads these values through the getters and splits the URL and
 * proxy address.
 */
package com.melsaro.rum.engine.common.http;

import com.melsaro.rum.engine.common.xml.ElementWrapper;

/**
 * The connection parameters of a BAC HTTP connection (URL, authentication, proxy, timeouts),
 * saved to and read from an XML element.
 */
public class HttpConnectionParams
{
    /**
     * These child element names are shared by the reading constructor and save. If one is renamed,
     * the constructor no longer finds values that save wrote under the old name.
     */
    private static final String URL = "url";
    private static final String USE_AUTH = "useAuth";
    private static final String AUTH_USER = "authUserName";
    private static final String AUTH_PASSWORD = "authPassword";
    private static final String AUTH_DOMAIN = "authDomain";
    private static final String USE_PROXY = "useProxy";
    private static final String PROXY_URL = "proxyUrl";
    private static final String PROXY_USER = "proxyUserName";
    private static final String PROXY_PASSWORD = "proxyPassword";
    private static final String PROXY_DOMAIN = "proxyAuthDomain";
    private static final String CONNECTION_TIMEOUT = "connectionTimeoutMS";
    private static final String REQUEST_TIMEOUT = "requestTimeoutMS";
    private static final String RETRIES = "retries";
    private static final String RETRY_ON_SENT = "retryOnSent";

    /**
     * Has no default, so it stays null until set or read. TopazHttpSettings rejects a null or
     * empty URL.
     */
    private String url;
    private boolean useAuth;
    /**
     * String fields start empty rather than null, and read keeps these empty defaults when a child
     * value comes back null.
     */
    private String authUserName = "";
    private String authPassword = "";
    private String authDomain = "";
    private boolean useProxy;
    private String proxyUrl = "";
    private String proxyUserName = "";
    private String proxyPassword = "";
    private String proxyAuthDomain = "";
    /**
     * Both timeouts are in milliseconds: by default 30 seconds to connect and 60 seconds per
     * request.
     */
    private int connectionTimeoutMS = 30000;
    private int requestTimeoutMS = 60000;
    /**
     * TopazHttpSettings hands this count on as the retries on recoverable exceptions.
     */
    private int retries = 3;
    private boolean retryOnSent = false;

    public HttpConnectionParams()
    {
    }

    /**
     * Reads the parameters saved by {@link #save(ElementWrapper)}; missing values keep their defaults.
     */
    public HttpConnectionParams(ElementWrapper element)
    {
        // The URL is taken as read, with no default, so it is null when the child value is null.
        url = element.getChildValue(URL);
        // Boolean.valueOf gives true only for "true", ignoring case. A missing or other value
        // turns authentication off instead of keeping the current field value.
        useAuth = Boolean.valueOf(element.getChildValue(USE_AUTH)).booleanValue();
        authUserName = read(element, AUTH_USER, authUserName);
        authPassword = read(element, AUTH_PASSWORD, authPassword);
        authDomain = read(element, AUTH_DOMAIN, authDomain);
        useProxy = Boolean.valueOf(element.getChildValue(USE_PROXY)).booleanValue();
        proxyUrl = read(element, PROXY_URL, proxyUrl);
        proxyUserName = read(element, PROXY_USER, proxyUserName);
        proxyPassword = read(element, PROXY_PASSWORD, proxyPassword);
        proxyAuthDomain = read(element, PROXY_DOMAIN, proxyAuthDomain);
        connectionTimeoutMS = readInt(element, CONNECTION_TIMEOUT, connectionTimeoutMS);
        requestTimeoutMS = readInt(element, REQUEST_TIMEOUT, requestTimeoutMS);
        retries = readInt(element, RETRIES, retries);
        // retryOnSent goes through read with its default as text, so a null child parses "false"
        // and keeps the default.
        retryOnSent = Boolean.valueOf(read(element, RETRY_ON_SENT, String.valueOf(retryOnSent))).booleanValue();
    }

    /**
     * Writes the parameters as child elements of the given element.
     */
    public void save(ElementWrapper element)
    {
        // The names match those the constructor reads. Numbers and flags are stored as decimal or
        // true/false text, which readInt and Boolean.valueOf parse back.
        element.setChildValue(URL, url);
        element.setChildValue(USE_AUTH, String.valueOf(useAuth));
        element.setChildValue(AUTH_USER, authUserName);
        element.setChildValue(AUTH_PASSWORD, authPassword);
        element.setChildValue(AUTH_DOMAIN, authDomain);
        element.setChildValue(USE_PROXY, String.valueOf(useProxy));
        element.setChildValue(PROXY_URL, proxyUrl);
        element.setChildValue(PROXY_USER, proxyUserName);
        element.setChildValue(PROXY_PASSWORD, proxyPassword);
        element.setChildValue(PROXY_DOMAIN, proxyAuthDomain);
        element.setChildValue(CONNECTION_TIMEOUT, String.valueOf(connectionTimeoutMS));
        element.setChildValue(REQUEST_TIMEOUT, String.valueOf(requestTimeoutMS));
        element.setChildValue(RETRIES, String.valueOf(retries));
        element.setChildValue(RETRY_ON_SENT, String.valueOf(retryOnSent));
    }

    /**
     * Returns the child's text, or defaultValue when getChildValue gives null. An empty string is
     * returned as it is, not replaced.
     */
    private static String read(ElementWrapper element, String name, String defaultValue)
    {
        String value = element.getChildValue(name);
        return value == null ? defaultValue : value;
    }

    /**
     * Parses the trimmed child text as an int, so " 45000 " gives 45000. A null child parses the
     * default's own text. Text such as "", "abc" or "1.5" makes parseInt throw, and the default is
     * returned instead.
     */
    private static int readInt(ElementWrapper element, String name, int defaultValue)
    {
        try
        {
            return Integer.parseInt(read(element, name, String.valueOf(defaultValue)).trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public boolean isUseAuth()
    {
        return useAuth;
    }

    public void setUseAuth(boolean useAuth)
    {
        this.useAuth = useAuth;
    }

    public String getAuthUserName()
    {
        return authUserName;
    }

    public void setAuthUserName(String authUserName)
    {
        this.authUserName = authUserName;
    }

    public String getAuthPassword()
    {
        return authPassword;
    }

    public void setAuthPassword(String authPassword)
    {
        this.authPassword = authPassword;
    }

    public String getAuthDomain()
    {
        return authDomain;
    }

    public void setAuthDomain(String authDomain)
    {
        this.authDomain = authDomain;
    }

    public boolean isUseProxy()
    {
        return useProxy;
    }

    public void setUseProxy(boolean useProxy)
    {
        this.useProxy = useProxy;
    }

    public String getProxyUrl()
    {
        return proxyUrl;
    }

    public void setProxyUrl(String proxyUrl)
    {
        this.proxyUrl = proxyUrl;
    }

    public String getProxyUserName()
    {
        return proxyUserName;
    }

    public void setProxyUserName(String proxyUserName)
    {
        this.proxyUserName = proxyUserName;
    }

    public String getProxyPassword()
    {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword)
    {
        this.proxyPassword = proxyPassword;
    }

    public String getProxyAuthDomain()
    {
        return proxyAuthDomain;
    }

    public void setProxyAuthDomain(String proxyAuthDomain)
    {
        this.proxyAuthDomain = proxyAuthDomain;
    }

    public int getConnectionTimeoutMS()
    {
        return connectionTimeoutMS;
    }

    public int getRequestTimeoutMS()
    {
        return requestTimeoutMS;
    }

    public void setRequestTimeoutMS(int requestTimeoutMS)
    {
        this.requestTimeoutMS = requestTimeoutMS;
    }

    public int getRetries()
    {
        return retries;
    }

    public void setRetries(int retries)
    {
        this.retries = retries;
    }

    public boolean isRetryOnSent()
    {
        return retryOnSent;
    }

    public void setRetryOnSent(boolean retryOnSent)
    {
        this.retryOnSent = retryOnSent;
    }
}
