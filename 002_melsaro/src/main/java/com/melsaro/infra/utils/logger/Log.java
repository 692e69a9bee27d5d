/*
 * Wraps one log4j Logger and passes each level check and message straight to it, so callers log
 * without touching log4j types.
 */
package com.melsaro.infra.utils.logger;

import org.apache.log4j.Logger;

/**
 * Thin logger of the infra utilities; hands every call on to log4j.
 */
public class Log
{
    private final Logger logger;

    /**
     * Package-private, so code outside this package gets a Log only through LogFactory.getLog,
     * which wraps the logger named after the class.
     */
    Log(Logger logger)
    {
        this.logger = logger;
    }

    public boolean isDebugEnabled()
    {
        return logger.isDebugEnabled();
    }

    public boolean isInfoEnabled()
    {
        return logger.isInfoEnabled();
    }

    public void debug(Object message)
    {
        logger.debug(message);
    }

    public void debug(Object message, Throwable t)
    {
        logger.debug(message, t);
    }

    public void info(Object message)
    {
        logger.info(message);
    }

    public void warn(Object message)
    {
        logger.warn(message);
    }

    public void error(Object message)
    {
        logger.error(message);
    }

    public void error(Object message, Throwable t)
    {
        logger.error(message, t);
    }
}
