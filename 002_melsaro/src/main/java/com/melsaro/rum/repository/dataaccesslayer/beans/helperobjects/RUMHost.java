package com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects;

/**
 * A host of the rum_hosts table, known by its hostID.
 */
public class RUMHost
{
    private final int hostID;

    public RUMHost(int hostID)
    {
        this.hostID = hostID;
    }

    public int getHostID()
    {
        return hostID;
    }
}
