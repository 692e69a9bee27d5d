package com.melsaro.rum.repository.dbschema;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Base of the RUM repository table classes.
 *
 * <p>A subclass sets the public members in its constructor: the table NAME, the CURRENT_TABLE_NAME
 * (NAME with the suffix of the table instance in use, e.g. pages_3) and the SQL parts that follow
 * the table name (SQL_INSERT, SQL_UPDATE, SQL_DELETE, SQL_SELECT_WHERE) or come before it
 * (SQL_SELECT_WHAT). The query getters put the table name and the parts together; the binders, which the subclass
 * overrides for the statements it supports, fill a prepared statement from a data object.
 */
public abstract class BasicTable
{
    public String NAME;
    public String CURRENT_TABLE_NAME;
    public String SQL_INSERT = "";
    public String SQL_UPDATE = "";
    public String SQL_DELETE = "";
    public String SQL_SELECT_WHAT = "SELECT * ";
    public String SQL_SELECT_WHERE = "";
    /** a full select statement set by the caller (SessionsTable.setSqlSelectQuery), see {@link #getSqlSelectQuery()} */
    public String SQL_SELECT_F;

    /**
     * Selects the table instance of the given suffix (e.g. "_3"), or the plain table for "" or null.
     */
    public void setTableSuffix(String suffix)
    {
        CURRENT_TABLE_NAME = suffix == null ? NAME : NAME + suffix;
    }

    /** @return INSERT INTO the current table */
    public String getSqlInsertQuery()
    {
        return "INSERT INTO " + CURRENT_TABLE_NAME + SQL_INSERT;
    }

    /** @return INSERT INTO the current table of the given schema */
    public String getSqlInsertQuery(String dbName)
    {
        return "INSERT INTO " + qualified(dbName) + SQL_INSERT;
    }

    /** @return UPDATE the current table of the given schema */
    public String getSqlUpdateQuery(String dbName)
    {
        return "UPDATE " + qualified(dbName) + SQL_UPDATE;
    }

    /** @return DELETE FROM the current table */
    public String getSqlDeleteQuery()
    {
        return "DELETE FROM " + CURRENT_TABLE_NAME + SQL_DELETE;
    }

    /** @return SQL_SELECT_F when set, otherwise the select of SQL_SELECT_WHAT from the current table with SQL_SELECT_WHERE */
    public String getSqlSelectQuery()
    {
        if (SQL_SELECT_F != null)
            return SQL_SELECT_F;
        return SQL_SELECT_WHAT + " FROM " + CURRENT_TABLE_NAME + SQL_SELECT_WHERE;
    }

    /** @return the current table's name qualified with the schema name */
    protected String qualified(String dbName)
    {
        return Catalog.quote(dbName) + "." + CURRENT_TABLE_NAME;
    }

    /**
     * Fills the insert statement from a data object.
     * @throws SQLException here: the table has no insert binder
     */
    public void setInsertStatementParameters(Object data, PreparedStatement ps) throws SQLException
    {
        throw new SQLException("insert is not supported on table " + NAME);
    }

    /**
     * Fills the update statement from a data object.
     * @throws SQLException here: the table has no update binder
     */
    public void setUpdateStatementParameters(Object data, PreparedStatement ps) throws SQLException
    {
        throw new SQLException("update is not supported on table " + NAME);
    }
}
