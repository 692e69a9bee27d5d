package com.melsaro.rum.repository.sqlutils;

import com.melsaro.rum.engine.common.log.LogFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * Cache of the dates_relations table: each day (its suffix, yyyyMMdd) is related to the index
 * of the table instances (pages_N, ...) that hold that day's data, in the order the days were added.
 */
public class DatesCache
{
    private static Category log = LogFactory.getEasyLog(DatesCache.class);

    static final String SQL_INSERT_DATE =
        "INSERT INTO {0}.dates_relations (dateSufix, tableIndex) VALUES (?, ?) "
        + "ON DUPLICATE KEY UPDATE tableIndex = VALUES(tableIndex)";

    private final String owner;
    private final Map dates = new LinkedHashMap();

    /**
     * @param owner name of the cache's user, for the log
     */
    public DatesCache(String owner)
    {
        this.owner = owner;
    }

    /**
     * @param time a time in milliseconds
     * @return the suffix of that time's day, yyyyMMdd in the local time zone
     */
    public static String getSufixByTime(long time)
    {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(time));
    }

    /**
     * Relates the day to the next table index, unless it is in the cache already.
     */
    public void addDate(String dateSufix)
    {
        if (!dates.containsKey(dateSufix))
            dates.put(dateSufix, Integer.valueOf(dates.size()));
    }

    /**
     * Writes the cached days to the dates_relations table of the schema.
     * @throws SQLException if the rows can't be written
     */
    public void flushToDB(Connection con, String dbName) throws SQLException
    {
        String sql = SQL_INSERT_DATE.replace("{0}", "`" + dbName.replace("`", "``") + "`");
        PreparedStatement ps = con.prepareStatement(sql);
        try
        {
            for (Iterator it = dates.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry) it.next();
                ps.setString(1, (String) entry.getKey());
                ps.setInt(2, ((Integer) entry.getValue()).intValue());
                ps.addBatch();
            }
            ps.executeBatch();
            log.info(owner + ": " + dates.size() + " dates written to " + dbName + ".dates_relations");
        }
        finally
        {
            ps.close();
        }
    }

    public String toString()
    {
        return "DatesCache(" + owner + ") " + dates;
    }
}
