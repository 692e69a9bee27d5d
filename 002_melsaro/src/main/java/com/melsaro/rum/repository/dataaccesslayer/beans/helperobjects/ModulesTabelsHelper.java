package com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects;

import com.melsaro.rum.engine.common.jmx.management.JMXModulesIDs;
import com.melsaro.rum.engine.common.jmx.management.RUMModuleAttributes;
import com.melsaro.rum.engine.common.sharedobjects.RUMException;
import com.melsaro.rum.repository.dataaccesslayer.DataSourceWrapper;
import com.melsaro.rum.repository.dbschema.RumHostModulesTable;
import com.melsaro.rum.repository.dbschema.RumHostsTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads and changes the rum_hosts and rum_host_modules tables.
 *
 * <p>A host is primary when it runs the first module of {@link JMXModulesIDs#MODULE_NAMES}
 * that runs on primary machines only; every other host is secondary.
 */
public class ModulesTabelsHelper
{
    private RumHostsTable hostsTable = new RumHostsTable();
    private RumHostModulesTable hostModulesTable = new RumHostModulesTable();

    /**
     * Adds a host.
     * @return the new host's hostID
     * @throws RUMException if the host can't be added
     */
    public int insertToRumHost(String hostIP, String hostName, Connection con) throws RUMException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            ps = con.prepareStatement(hostsTable.getSqlInsertQuery(), Statement.RETURN_GENERATED_KEYS);
            hostsTable.setInsertParams(hostIP, hostName, ps);
            ps.executeUpdate();
            rs = ps.getGeneratedKeys();
            if (!rs.next())
                throw new RUMException("No hostID was generated for host " + hostIP);
            return rs.getInt(1);
        }
        catch (SQLException e)
        {
            throw new RUMException("Failed to insert host " + hostIP + " (" + hostName + "), " + e.toString(), e);
        }
        finally
        {
            close(ps, rs);
        }
    }

    /**
     * Removes the modules of every host with that IP.
     * @throws RUMException if the rows can't be removed
     */
    public void deleteFromRumHostModules(String hostIP, DataSourceWrapper dataSource) throws RUMException
    {
        PreparedStatement ps = null;
        try
        {
            Connection con = dataSource.getConnection();
            List hostIDs = selectHostIDs(con, RumHostsTable.SQL_SELECT_HOSTID, new String[] {hostIP});
            ps = con.prepareStatement(hostModulesTable.getSqlDeleteQuery());
            for (int i = 0; i < hostIDs.size(); i++)
            {
                hostModulesTable.setDeleteStatementParameters(hostIDs.get(i), ps);
                ps.executeUpdate();
            }
        }
        catch (SQLException e)
        {
            throw new RUMException("Failed to delete the modules of host " + hostIP + ", " + e.toString(), e);
        }
        finally
        {
            close(ps, null);
        }
    }

    /**
     * Removes every host with that IP.
     * @throws RUMException if the rows can't be removed
     */
    public void deleteFromRumHost(String hostIP, Connection con) throws RUMException
    {
        PreparedStatement ps = null;
        try
        {
            ps = con.prepareStatement(hostsTable.getSqlDeleteQuery());
            hostsTable.setDeleteStatementParameters(hostIP, ps);
            ps.executeUpdate();
        }
        catch (SQLException e)
        {
            throw new RUMException("Failed to delete host " + hostIP + ", " + e.toString(), e);
        }
        finally
        {
            close(ps, null);
        }
    }

    /**
     * @return true when the host of that IP and name runs a primary-only module
     * @throws RUMException if the tables can't be read
     */
    public boolean isPrimaryHost(Connection con, String hostIP, String hostName) throws RUMException
    {
        try
        {
            List hostIDs = selectHostIDs(con, RumHostsTable.SQL_SELECT_HOSTID_BY_IP_AND_HOST_NAME, new String[] {hostIP, hostName});
            hostIDs.retainAll(selectPrimaryHostIDs(con));
            return !hostIDs.isEmpty();
        }
        catch (SQLException e)
        {
            throw new RUMException("Failed to find whether host " + hostIP + " is primary, " + e.toString(), e);
        }
    }

    /**
     * @return the number of hosts that are not primary
     * @throws RUMException if the tables can't be read
     */
    public int getSecondaryMachinesCount(Connection con) throws RUMException
    {
        try
        {
            List hostIDs = selectHostIDs(con, RumHostsTable.SQL_SELECT_ALL_HOSTS, new String[0]);
            hostIDs.removeAll(selectPrimaryHostIDs(con));
            return hostIDs.size();
        }
        catch (SQLException e)
        {
            throw new RUMException("Failed to count the secondary hosts, " + e.toString(), e);
        }
    }

    /** the hosts that run the first primary-only module */
    private Set selectPrimaryHostIDs(Connection con) throws SQLException
    {
        Set primary = new HashSet();
        for (int i = 0; i < JMXModulesIDs.MODULE_NAMES.length; i++)
        {
            RUMModuleAttributes module = JMXModulesIDs.MODULE_NAMES[i];
            if (module.isOnPrimary() && !module.isOnSecondary())
            {
                PreparedStatement ps = con.prepareStatement(RumHostsTable.SQL_SELECT_ALL_HOST_CONTAINING_MODULE);
                ResultSet rs = null;
                try
                {
                    ps.setInt(1, module.getId());
                    rs = ps.executeQuery();
                    while (rs.next())
                        primary.add(Integer.valueOf(rs.getInt("hostID")));
                }
                finally
                {
                    close(ps, rs);
                }
                break;
            }
        }
        return primary;
    }

    /** runs a select whose first column is hostID */
    private List selectHostIDs(Connection con, String sql, String[] params) throws SQLException
    {
        List hostIDs = new ArrayList();
        PreparedStatement ps = con.prepareStatement(sql);
        ResultSet rs = null;
        try
        {
            for (int i = 0; i < params.length; i++)
                ps.setString(i + 1, params[i]);
            rs = ps.executeQuery();
            while (rs.next())
                hostIDs.add(Integer.valueOf(rs.getInt(1)));
        }
        finally
        {
            close(ps, rs);
        }
        return hostIDs;
    }

    static void close(Statement st, ResultSet rs)
    {
        try
        {
            if (rs != null)
                rs.close();
            if (st != null)
                st.close();
        }
        catch (SQLException e)
        {
            // nothing left to do with a statement that fails to close
        }
    }
}
