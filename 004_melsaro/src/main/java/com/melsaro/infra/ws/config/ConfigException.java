package com.melsaro.infra.ws.config;

/**
 * Thrown when a web server configuration step (copy, XSL transformation,
 * configuration file update) fails. Wraps the original cause.
 */
public class ConfigException extends Exception {

    /**
     * Creates an exception around the failure that caused it.
     *
     * @param cause The original failure.
     */
    public ConfigException(Exception cause) {
        super(cause);
    }
}
