package com.melsaro.rum.repository.dbschema;

/**
 * The SQL actions a batch runs on a list of items.
 */
public class SQLAction
{
    public static final SQLAction INSERT = new SQLAction("INSERT");

    private final String name;

    private SQLAction(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }
}
