package com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects;

import com.melsaro.rum.engine.common.sharedobjects.RUMException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads and writes component configurations in the configuration table,
 * one text per component ID, component host and configuration name.
 */
public class ConfigRepositoryHelper
{
    static final String SQL_SET_CONFIGURATION =
        "INSERT INTO configuration (componentID, componentIP, configurationName, configuration) VALUES (?, ?, ?, ?) "
        + "ON DUPLICATE KEY UPDATE configuration = VALUES(configuration)";

    static final String SQL_GET_CONFIGURATION =
        "SELECT configuration FROM configuration WHERE componentID = ? AND componentIP = ? AND configurationName = ?";

    /**
     * Stores the configuration, replacing the one stored before under the same keys.
     * @param con a connection to the RUM schema
     * @throws RUMException if the configuration can't be stored
     */
    public void setComponentConfiguration(int componentID, String componentIP, String configurationName, String configuration,
            Connection con) throws RUMException
    {
        PreparedStatement ps = null;
        try
        {
            ps = con.prepareStatement(SQL_SET_CONFIGURATION);
            ps.setInt(1, componentID);
            ps.setString(2, componentIP);
            ps.setString(3, configurationName);
            ps.setString(4, configuration);
            ps.executeUpdate();
        }
        catch (SQLException e)
        {
            throw new RUMException("Failed to set configuration " + configurationName + " of component " + componentID
                    + " on " + componentIP + ", " + e.toString(), e);
        }
        finally
        {
            ModulesTabelsHelper.close(ps, null);
        }
    }

    /**
     * @param con a connection to the RUM schema
     * @return the stored configuration, or null when none is stored
     * @throws RUMException if the configuration can't be read
     */
    public String getComponentConfiguration(int componentID, String componentIP, String configurationName, Connection con)
            throws RUMException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            ps = con.prepareStatement(SQL_GET_CONFIGURATION);
            ps.setInt(1, componentID);
            ps.setString(2, componentIP);
            ps.setString(3, configurationName);
            rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
        catch (SQLException e)
        {
            throw new RUMException("Failed to get configuration " + configurationName + " of component " + componentID
                    + " on " + componentIP + ", " + e.toString(), e);
        }
        finally
        {
            ModulesTabelsHelper.close(ps, rs);
        }
    }
}
