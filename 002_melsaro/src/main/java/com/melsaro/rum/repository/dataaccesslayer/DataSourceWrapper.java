package com.melsaro.rum.repository.dataaccesslayer;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Base of the RUM repository data sources: a named {@link DataSource} whose subclasses
 * make their connections and set themselves up in {@link #initDataSource()}.
 */
public abstract class DataSourceWrapper implements DataSource
{
    private final String name;

    /**
     * @param name the data source's name, used in logs
     */
    public DataSourceWrapper(String name)
    {
        this.name = name;
    }

    /**
     * Sets the data source up before its first connection.
     * @return true when the data source is ready
     */
    protected abstract boolean initDataSource();

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException("java.util.logging is not used by " + name);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        if (iface.isInstance(this))
            return iface.cast(this);
        throw new SQLException(name + " does not wrap " + iface.getName());
    }

    public boolean isWrapperFor(Class<?> iface)
    {
        return iface.isInstance(this);
    }
}
