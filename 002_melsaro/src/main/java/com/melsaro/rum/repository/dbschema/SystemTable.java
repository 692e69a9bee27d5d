package com.melsaro.rum.repository.dbschema;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

/**
 * The rum_system table: keyName/value pairs of the RUM schema, e.g. its DB_VERSION.
 */
public class SystemTable extends BasicTable
{
    public static final String DB_VERSION_KEY = "DB_VERSION";

    public SystemTable()
    {
        NAME = "rum_system";
        CURRENT_TABLE_NAME = NAME;
        SQL_INSERT = " (keyName, value) VALUES (?, ?)";
        SQL_UPDATE = " SET value = ? WHERE keyName = ?";
    }

    /**
     * @return an insert that inserts nothing (update count 0) when the key is already there
     */
    public String getSqlInsertQuery(String dbName)
    {
        return "INSERT IGNORE INTO " + qualified(dbName) + SQL_INSERT;
    }

    /**
     * @return the select of the schema's DB version, column "value"
     */
    public String getSqlSelectDBVersion(String dbName)
    {
        return "SELECT value FROM " + qualified(dbName) + " WHERE keyName = '" + DB_VERSION_KEY + "'";
    }

    /**
     * @param data a List of key name and value
     */
    public void setInsertStatementParameters(Object data, PreparedStatement ps) throws SQLException
    {
        List params = (List) data;
        ps.setString(1, (String) params.get(0));
        ps.setString(2, (String) params.get(1));
    }

    /**
     * @param data a List of key name and value
     */
    public void setUpdateStatementParameters(Object data, PreparedStatement ps) throws SQLException
    {
        List params = (List) data;
        ps.setString(1, (String) params.get(1));
        ps.setString(2, (String) params.get(0));
    }
}
