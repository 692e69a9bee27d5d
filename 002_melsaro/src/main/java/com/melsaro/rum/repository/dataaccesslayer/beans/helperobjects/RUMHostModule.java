package com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects;

import com.melsaro.rum.engine.common.jmx.management.RUMModuleAttributes;

/**
 * A row of the rum_host_modules table: a module that runs on a host.
 */
public class RUMHostModule
{
    private final RUMHost host;
    private final RUMModuleAttributes module;

    public RUMHostModule(RUMHost host, RUMModuleAttributes module)
    {
        this.host = host;
        this.module = module;
    }

    public RUMHost getHost()
    {
        return host;
    }

    public RUMModuleAttributes getModule()
    {
        return module;
    }
}
