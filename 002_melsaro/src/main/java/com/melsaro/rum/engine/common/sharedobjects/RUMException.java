package com.melsaro.rum.engine.common.sharedobjects;

/**
 * Checked exception of the RUM engine and repository.
 */
public class RUMException extends Exception
{
    public RUMException(String message)
    {
        super(message);
    }

    public RUMException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
