package com.melsaro.rum.engine.common.jmx.management;

/**
 * The attributes of a RUM engine module: its id and name, the machines it runs on
 * (location bits: 1 = primary, 2 = secondary), service control, mandatory flag and start sequence.
 */
public class RUMModuleAttributes
{
    public static final int LOCATION_PRIMARY = 1;
    public static final int LOCATION_SECONDARY = 2;

    private final int id;
    private final String name;
    private final int location;
    private final int serviceControl;
    private final int mandatory;
    private final int sequence;

    public RUMModuleAttributes(int id, String name, int location, int serviceControl, int mandatory, int sequence)
    {
        this.id = id;
        this.name = name;
        this.location = location;
        this.serviceControl = serviceControl;
        this.mandatory = mandatory;
        this.sequence = sequence;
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
