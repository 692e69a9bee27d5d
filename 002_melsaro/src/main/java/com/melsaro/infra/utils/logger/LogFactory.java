package com.melsaro.infra.utils.logger;

import org.apache.log4j.Logger;

/**
 * Hands out {@link Log} objects over log4j loggers.
 */
public class LogFactory
{
    private static final LogFactory instance = new LogFactory();

    private LogFactory()
    {
    }

    public static LogFactory getInstance()
    {
        return instance;
    }

    /**
     * @param clazz the class that logs
     * @return a log named after the class
     */
    public Log getLog(Class clazz)
    {
        return new Log(Logger.getLogger(clazz));
    }
}
