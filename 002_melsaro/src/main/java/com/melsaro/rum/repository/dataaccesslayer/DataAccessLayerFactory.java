package com.melsaro.rum.repository.dataaccesslayer;

import com.melsaro.install.util.RUMDBUtils;
import com.melsaro.rum.engine.common.configuration.Environment;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;

/**
 * Creates the engine's {@link DataAccessLayer}: the MySQL repository whose connection settings the RUM
 * installation wrote to its conf folder ({@link Environment#getConfPath()}, file rum_db.ini, see {@link RUMDBUtils}).
 */
public class DataAccessLayerFactory
{
    private DataAccessLayerFactory()
    {
    }

    /**
     * @return a new data access layer on the configured RUM repository
     * @throws DataAccessLayerException if rum.home is not set or its DB settings can't be read
     */
    public static DataAccessLayer create() throws DataAccessLayerException
    {
        try
        {
            Environment env = Environment.getInstance();
            DBConnectionProperties properties = RUMDBUtils.getUninstallDBConnectionProperties(env.getRUMHome());
            return new MySQLDataAccessLayer(properties);
        }
        catch (Exception e)
        {
            throw new DataAccessLayerException("Failed to read the RUM repository settings: " + e.getMessage(), e);
        }
    }
}
