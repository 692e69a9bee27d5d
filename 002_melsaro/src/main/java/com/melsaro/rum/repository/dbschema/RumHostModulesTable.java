/*
 * Maps RUMHostModule rows onto the rum_host_modules table. The constructor fills the BasicTable
 * SQL parts, so getSqlInsertQuery() builds "INSERT INTO rum_host_modules(hostID,moduleID)
 * values(?,?)", and the binders below fill its placeholders in that same order.
 */
package com.melsaro.rum.repository.dbschema;

import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.RUMHostModule;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The rum_host_modules table: which module runs on which host.
 */
public class RumHostModulesTable extends BasicTable
{
    public static final String localName = "rum_host_modules";

    public RumHostModulesTable()
    {
        NAME = localName;
        // Set here so the query getters work before any setTableSuffix call; without it they would
        // build "null" as the table name.
        CURRENT_TABLE_NAME = NAME;
        SQL_INSERT = "(hostID,moduleID) values(?,?)";
        SQL_DELETE = " \n WHERE hostID = ?";
    }

    /**
     * @param data a {@link RUMHostModule}
     */
    public void setInsertStatementParameters(Object data, PreparedStatement ps) throws SQLException
    {
        RUMHostModule hostModule = (RUMHostModule) data;
        ps.setInt(1, hostModule.getHost().getHostID());
        ps.setInt(2, hostModule.getModule().getId());
    }

    /**
     * @param data the host ID (Integer)
     */
    public void setDeleteStatementParameters(Object data, PreparedStatement ps) throws SQLException
    {
        ps.setInt(1, ((Integer) data).intValue());
    }
}
