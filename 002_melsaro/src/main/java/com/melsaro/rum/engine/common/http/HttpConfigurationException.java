package com.melsaro.rum.engine.common.http;

/**
 * Thrown when HTTP settings can't be used (no URL, a malformed URL or proxy address).
 */
public class HttpConfigurationException extends Exception
{
    public HttpConfigurationException(String message)
    {
        super(message);
    }
}
