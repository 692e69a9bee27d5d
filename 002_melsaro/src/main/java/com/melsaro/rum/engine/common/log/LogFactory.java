package com.melsaro.rum.engine.common.log;

import org.apache.log4j.Logger;

/**
 * Hands out the log4j loggers the RUM engine and repository classes log through.
 */
public class LogFactory
{
    private LogFactory()
    {
    }

    /**
     * Returns the log4j logger named after the given class.
     * @param clazz the class that logs
     * @return the class' logger
     */
    public static Logger getEasyLog(Class clazz)
    {
        return Logger.getLogger(clazz);
    }
}
