package com.melsaro.rum.repository.dbschema;

/**
 * Statements on a whole RUM schema (catalog).
 */
public class Catalog
{
    private Catalog()
    {
    }

    /**
     * @param dbName the schema name
     * @return the statement that drops the schema if it exists
     */
    public static String getSqlDropDB(String dbName)
    {
        return "DROP DATABASE IF EXISTS " + quote(dbName);
    }

    /**
     * @return the name as a MySQL quoted identifier
     */
    static String quote(String name)
    {
        return "`" + name.replace("`", "``") + "`";
    }
}
