package com.melsaro.rum.repository.dataaccesslayer;

/**
 * Thrown when the RUM repository can't be reached or refuses the data.
 */
public class DataAccessLayerException extends Exception
{
    public DataAccessLayerException(String message)
    {
        super(message);
    }

    /**
     * Keeps the lower-level failure as the cause, so callers can see why the store failed.
     */
    public DataAccessLayerException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
