package com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.sharedobjects.RUMException;
import com.melsaro.rum.repository.dataaccesslayer.DataSourceWrapper;
import com.melsaro.rum.repository.dbschema.RumHostModulesTable;
import com.melsaro.rum.repository.dbschema.SQLAction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Runs an SQL action on a list of {@link RUMHostModule} rows of the rum_host_modules table in one batch.
 */
public class RumHostModulesBatch
{
    private static Category log = LogFactory.getEasyLog(RumHostModulesBatch.class);

    private RumHostModulesTable table = new RumHostModulesTable();

    /**
     * @param action the action, {@link SQLAction#INSERT}
     * @param items the {@link RUMHostModule} rows
     * @param dataSource gives the connection; it is left open for its owner to close
     * @throws RUMException if the action is not supported or the batch fails
     */
    public void doActionOnItems(SQLAction action, List items, DataSourceWrapper dataSource) throws RUMException
    {
        if (action != SQLAction.INSERT)
            throw new RUMException("SQL action " + action + " is not supported on " + table.NAME);
        PreparedStatement ps = null;
        try
        {
            Connection con = dataSource.getConnection();
            ps = con.prepareStatement(table.getSqlInsertQuery());
            for (Iterator it = items.iterator(); it.hasNext();)
            {
                table.setInsertStatementParameters(it.next(), ps);
                ps.addBatch();
            }
            ps.executeBatch();
            if (log.isDebugEnabled())
                log.debug(action + " of " + items.size() + " rows on " + table.NAME + " done");
        }
        catch (SQLException e)
        {
            throw new RUMException("Failed to " + action + " " + items.size() + " rows on " + table.NAME + ", " + e.toString(), e);
        }
        finally
        {
            if (ps != null)
            {
                try
                {
                    ps.close();
                }
                catch (SQLException e)
                {
                    log.debug("failed to close statement", e);
                }
            }
        }
    }
}
