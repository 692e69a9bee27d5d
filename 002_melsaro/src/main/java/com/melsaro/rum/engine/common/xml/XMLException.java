package com.melsaro.rum.engine.common.xml;

/**
 * Thrown when an XML document can't be created, parsed or written.
 */
public class XMLException extends Exception
{
    public XMLException(String message)
    {
        super(message);
    }

    /**
     * Keeps the failure that stopped the XML work as the cause, so its stack trace is reported
     * too.
     */
    public XMLException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
