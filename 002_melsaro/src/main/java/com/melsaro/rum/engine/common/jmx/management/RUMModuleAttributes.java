package com.melsaro.rum.engine.common.jmx.management;

/**
 * The attributes of a RUM engine module: its id and the machines it runs on
 * (location bits: 1 = primary, 2 = secondary). The name, service control, mandatory flag
 * and start sequence are taken as JMXModulesIDs passes them; nothing here reads them.
 */
public class RUMModuleAttributes
{
    public static final int LOCATION_PRIMARY = 1;
    public static final int LOCATION_SECONDARY = 2;

    private final int id;
    private final int location;

    public RUMModuleAttributes(int id, String name, int location, int serviceControl, int mandatory, int sequence)
    {
        this.id = id;
        this.location = location;
    }

    public int getId()
    {
        return id;
    }

    /** @return true when the module runs on a primary machine */
    public boolean isOnPrimary()
    {
        return (location & LOCATION_PRIMARY) != 0;
    }

    /** @return true when the module runs on a secondary machine */
    public boolean isOnSecondary()
    {
        return (location & LOCATION_SECONDARY) != 0;
    }
}
