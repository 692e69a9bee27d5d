/*
 * Sorts pages into per-day table instances and writes sessions as batched JDBC statements on a
 * connection that each call opens and closes itself. insertPages first resolves every page's day
 * to a table index, querying dates_relations once per distinct day, then groups the pages by index
 * and runs one batch per table before a single commit. insertSessions runs an insert batch and
 * then an update batch on the sessions table in the same way. On any SQLException, failed() rolls
 * back the open connection and wraps the error with the repository's host, port and schema.
 */
package com.melsaro.rum.repository.dataaccesslayer;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.sharedobjects.messages.Page;
import com.melsaro.rum.repository.dbschema.BasicTable;
import com.melsaro.rum.repository.dbschema.PagesTable;
import com.melsaro.rum.repository.dbschema.SessionsTable;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.mysqldb.MySQLConnectionCreator;
import com.melsaro.rum.repository.sqlutils.DatesCache;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * The RUM repository on MySQL. Each call opens a connection, writes its list in one transaction through the
 * table classes (PagesTable, SessionsTable) and closes the connection.
 *
 * <p>Pages go to the pages table instance of their day: dates_relations relates the day
 * ({@link DatesCache#getSufixByTime(long)}) to the table index, pages_&lt;index&gt;.
 * Events and snapshots: the repository defines no record type for them (nothing says what an entry holds,
 * and the schema builder creates no events tables), so a non-empty list is refused.
 */
public class MySQLDataAccessLayer implements DataAccessLayer
{
    private static Category log = LogFactory.getEasyLog(MySQLDataAccessLayer.class);

    /**
     * The {0} placeholder is replaced with the quoted schema name in getTableIndex, because an
     * identifier cannot be bound as a statement parameter; only the day is bound.
     */
    static final String SQL_SELECT_TABLE_INDEX = "SELECT tableIndex FROM {0}.dates_relations WHERE dateSufix=?";

    /**
     * Shared by every call. Each call builds its own DBConnectionProperties from these for a fresh
     * connection creator, and reads dbName, host and port from here directly.
     */
    private final DBConnectionProperties properties;

    public MySQLDataAccessLayer(DBConnectionProperties properties)
    {
        this.properties = properties;
    }

    public void insertPages(List pages) throws DataAccessLayerException
    {
        // A null or empty list returns before any connection is opened.
        if (pages == null || pages.isEmpty())
            return;
        MySQLConnectionCreator creator = new MySQLConnectionCreator(new DBConnectionProperties(properties));
        try
        {
            Connection con = creator.getConnection();
            // the pages of each table instance, in list order
            Map pagesByTable = new LinkedHashMap();
            // Caches day to table index so each distinct day is looked up once; for example, five
            // pages spread over two days cost two dates_relations queries.
            Map indexByDay = new LinkedHashMap();
            for (Iterator it = pages.iterator(); it.hasNext();)
            {
                Page page = (Page)it.next();
                String day = DatesCache.getSufixByTime(page.getTimestamp());
                Integer index = (Integer)indexByDay.get(day);
                if (index == null)
                {
                    index = getTableIndex(con, day);
                    indexByDay.put(day, index);
                }
                // Pages are grouped by table index, not by day, so two days that map to the same
                // index share one batch; LinkedHashMap keeps tables in first-seen order.
                List tablePages = (List)pagesByTable.get(index);
                if (tablePages == null)
                    pagesByTable.put(index, tablePages = new ArrayList());
                tablePages.add(page);
            }

            // Auto-commit is turned off only after the index lookups, so the batches for all
            // tables commit together at the commit below or are rolled back together by failed().
            con.setAutoCommit(false);
            for (Iterator it = pagesByTable.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry)it.next();
                PagesTable table = new PagesTable();
                // For table index 3 the suffix becomes "_3".
                table.setTableSuffix("_" + entry.getKey());
                executeBatch(con, table.getSqlInsertQuery(properties.dbName), table, (List)entry.getValue(), false);
            }
            con.commit();
            log.debug(pages.size() + " pages inserted");
        }
        catch (SQLException e)
        {
            // failed() attempts the rollback and returns the exception to throw; the finally block
            // still closes the connection.
            throw failed(creator, "insert " + pages.size() + " pages", e);
        }
        finally
        {
            creator.closeConnetion();
        }
    }

    public void insertSessions(List inserts, List updates) throws DataAccessLayerException
    {
        // A null list counts as zero entries.
        int inserted = inserts == null ? 0 : inserts.size();
        int updated = updates == null ? 0 : updates.size();
        if (inserted + updated == 0)
            return;
        MySQLConnectionCreator creator = new MySQLConnectionCreator(new DBConnectionProperties(properties));
        try
        {
            Connection con = creator.getConnection();
            con.setAutoCommit(false);
            SessionsTable table = new SessionsTable();
            // Inserts run before updates in the same transaction, and a list with no entries runs
            // no batch.
            if (inserted > 0)
                executeBatch(con, table.getSqlInsertQuery(properties.dbName), table, inserts, false);
            if (updated > 0)
                executeBatch(con, table.getSqlUpdateQuery(properties.dbName), table, updates, true);
            con.commit();
            log.debug(inserted + " sessions inserted, " + updated + " updated");
        }
        catch (SQLException e)
        {
            throw failed(creator, "insert " + inserted + " and update " + updated + " sessions", e);
        }
        finally
        {
            creator.closeConnetion();
        }
    }

    public void insertEvents(List events) throws DataAccessLayerException
    {
        // A null or empty list is accepted silently; any entries cause an exception and nothing is
        // stored.
        refuseUndefined(events, "events");
    }

    public void insertRequestSnapShot(List snapshots) throws DataAccessLayerException
    {
        refuseUndefined(snapshots, "request snapshots");
    }

    public void insertResponseSnapShot(List snapshots) throws DataAccessLayerException
    {
        refuseUndefined(snapshots, "response snapshots");
    }

    private void refuseUndefined(List entries, String what) throws DataAccessLayerException
    {
        if (entries != null && !entries.isEmpty())
            throw new DataAccessLayerException("No record type is defined for " + what + " in the RUM repository; "
                    + entries.size() + " entries not stored");
    }

    /**
     * Runs the statement once for each entry, filled by the table's insert or update binder.
     */
    private void executeBatch(Connection con, String sql, BasicTable table, List entries, boolean update) throws SQLException
    {
        // A single prepared statement is filled once per entry and sent as one batch; the update
        // flag picks which of the table's binders fills it.
        PreparedStatement ps = con.prepareStatement(sql);
        try
        {
            for (Iterator it = entries.iterator(); it.hasNext();)
            {
                if (update)
                    table.setUpdateStatementParameters(it.next(), ps);
                else
                    table.setInsertStatementParameters(it.next(), ps);
                ps.addBatch();
            }
            ps.executeBatch();
        }
        finally
        {
            ps.close();
        }
    }

    /**
     * @return the index of the table instances that hold the day's data
     * @throws SQLException if the day has no table in dates_relations
     */
    private Integer getTableIndex(Connection con, String day) throws SQLException
    {
        // Backquotes the schema name and doubles any backquote inside it; for example, rum`x
        // becomes `rum``x`.
        String db = "`" + properties.dbName.replace("`", "``") + "`";
        PreparedStatement ps = con.prepareStatement(SQL_SELECT_TABLE_INDEX.replace("{0}", db));
        try
        {
            ps.setString(1, day);
            ResultSet rs = ps.executeQuery();
            // A day without a row in dates_relations aborts the whole insertPages call through its
            // SQLException handler.
            if (!rs.next())
                throw new SQLException("No table is related to day " + day + " in " + properties.dbName + ".dates_relations");
            // Boxed so it can serve as a map key in insertPages.
            return Integer.valueOf(rs.getInt(1));
        }
        finally
        {
            ps.close();
        }
    }

    private DataAccessLayerException failed(MySQLConnectionCreator creator, String what, SQLException e)
    {
        try
        {
            // The rollback is attempted only when a connection was opened. A rollback failure is
            // only logged, so the caller always sees the original error.
            if (creator.isConnected())
                creator.getConnection().rollback();
        }
        catch (SQLException re)
        {
            log.debug("rollback failed", re);
        }
        return new DataAccessLayerException("Failed to " + what + " on " + properties.host + ":" + properties.port
                + "/" + properties.dbName + ", " + e.getMessage(), e);
    }
}
