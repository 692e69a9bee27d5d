package com.melsaro.rum.engine.common.http;

/**
 * The HTTP settings an {@link HttpSender} sends its requests with.
 */
public interface HttpSettings
{
    /** @return the request path (with its query), never empty once a URL is set */
    String getPath();

    /** @return "http" or "https" */
    String getProtocol();

    /** @return the destination host */
    String getHost();

    /** @return the destination port (the protocol's default when the URL names none) */
    int getHostConfigPort();

    /** @return the name of this machine, sent with NT credentials */
    String getClientHost();

    boolean isRetryOnSent();

    int getRetriesOnRecoverableException();

    int getConnectionTimeoutMS();

    int getRequestTimeoutMS();

    boolean isUseAuth();

    String getAuthUserName();

    String getAuthPassword();

    String getAuthDomain();

    boolean isUseProxy();

    String getProxyHost();

    int getProxyPort();

    boolean isUseProxyAuth();

    String getProxyUserName();

    String getProxyPassword();

    String getProxyAuthDomain();
}
