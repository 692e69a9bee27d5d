/*
 * Integer health levels rising from bad (0) through warning (5) to ok (10), with -1 marking a
 * status not yet set.
 */
package com.melsaro.rum.engine.common.jmx.management;

/**
 * Constants for health status values
 */
public class HealthStatusConsts
{
    public static final int HEALTH_STATUS_NOT_INIT = -1;
    public static final int HEALTH_STATUS_BAD = 0;
    public static final int HEALTH_STATUS_WARNING = 5;
    public static final int HEALTH_STATUS_OK = 10;
}
