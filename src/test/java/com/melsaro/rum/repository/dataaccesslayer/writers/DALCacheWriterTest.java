/*
 * Runs the DAL cache writers against a real MySQL schema that the installer API builds once and
 * drops after the class. Each test first writes conf/rum_db.ini under the RUM home with the
 * password encrypted as the installer stores it, since the writers take their connection settings
 * from that file. It then dumps pages, sessions or unsupported objects and reads rows back through
 * the schema's table classes. setRumHome must run before any settings file is written, because
 * rumHome is taken from Environment. The last test points the settings at a closed port to check
 * that a failed dump returns zero and logs a warning.
 */
package com.melsaro.rum.repository.dataaccesslayer.writers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsaro.rum.engine.common.configuration.Environment;
import com.melsaro.rum.engine.common.sharedobjects.EndUser;
import com.melsaro.rum.engine.common.sharedobjects.Location;
import com.melsaro.rum.engine.common.sharedobjects.Server;
import com.melsaro.rum.engine.common.sharedobjects.basic.IP;
import com.melsaro.rum.engine.common.sharedobjects.messages.Page;
import com.melsaro.rum.engine.common.sharedobjects.messages.Session;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.PageData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SessionData;
import com.melsaro.rum.repository.dbschema.PagesTable;
import com.melsaro.rum.repository.dbschema.SessionsTable;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.RUMInstallationAPI;
import com.melsaro.rum.repository.managdb.RumTestDB;
import com.melsaro.rum.repository.managdb.mysqldb.MySQLConnectionCreator;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * the engine's cache writers store pages and sessions through the DAL in a RUM schema made by the installer.
 * DB settings: see RumTestDB (-Drum.db.host/port/user/password or RUM_DB_HOST/PORT/USER/PASSWORD).
 */
public class DALCacheWriterTest
{
    /**
     * Shared by all tests and null until db() first builds the schema; dropSchema uses null to
     * tell that nothing was built.
     */
    private static DBConnectionProperties db;
    private static String rumHome;

    @BeforeClass
    public static void setRumHome() throws Exception
    {
        // rum.home is set only when it is absent or empty, so a home given on the command line
        // wins over the temporary directory.
        if (System.getProperty("rum.home", "").length() == 0)
            System.setProperty("rum.home", Files.createTempDirectory("rumhome").toString());
        // The home is read back from Environment, so the settings file goes to the directory the
        // DAL resolves.
        rumHome = Environment.getInstance().getRUMHome();
    }

    /** the test schema, made once by the installer's API (skips the test when no DB is configured, see RumTestDB) */
    private static DBConnectionProperties db() throws Exception
    {
        // The schema is built lazily, so the configuration check and the build happen in the first
        // test that needs them.
        if (db == null)
        {
            DBConnectionProperties props = RumTestDB.freshSchema("rum_dal_test");
            assertTrue(RUMInstallationAPI.createDBSchema(new DBConnectionProperties(props), RUMInstallationAPI.DB_TYPE_MYSQL));
            // db is assigned only after createDBSchema succeeds. A failed build leaves it null, so
            // the next test tries again and dropSchema drops nothing.
            db = props;
        }
        return db;
    }

    @AfterClass
    public static void dropSchema() throws Exception
    {
        if (db != null)
            RUMInstallationAPI.dropDBSchema(new DBConnectionProperties(db), RUMInstallationAPI.DB_TYPE_MYSQL);
    }

    /** writes the installed product's DB settings file the DAL reads, as the installer leaves it */
    private static void writeSettings(DBConnectionProperties db, int port) throws Exception
    {
        File ini = new File(rumHome, "conf/rum_db.ini");
        ini.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(ini))
        {
            // The port is a separate argument rather than db.port, so the unreachable-database
            // test can write a closed port while its properties carry 0.
            w.write("[database]\nhost=" + db.host + "\nport=" + port + "\nuser=" + db.user + "\npassword="
                    + RUMInstallationAPI.encryptDBPassword(db.password, rumHome) + "\ndbname=" + db.dbName + "\n");
        }
    }

    /**
     * Builds a session for alice. An end time of 0 gives an open session with 1 page; any other
     * end time gives 4 pages, which the update test checks. The city is a parameter so the update
     * can be seen to change the location.
     */
    private static Session session(String guid, long endTime, String city)
    {
        EndUser user = new EndUser();
        user.setUserName("alice");
        user.setUserIp(new IP(0x7F000002));
        Location location = new Location();
        location.setCity(city);
        location.setState("Ontario");
        location.setCountry("Canada");
        user.setUserLocation(location);
        Server server = new Server();
        server.setServerName("web1");
        Session s = new Session();
        s.setSessionApplicationGUID(guid);
        s.setSessionStartTime(1000);
        s.setSessionEndTime(endTime);
        s.setSessionPages(endTime == 0 ? 1 : 4);
        s.setServer(server);
        s.setEndUser(user);
        s.setBacRUMProbe(new IP(0x7F000001));
        return s;
    }

    /**
     * Builds a page of session S1 stamped with the current time, which the first test relies on to
     * find the page in today's pages table. An empty Server and EndUser are set instead of leaving
     * them null.
     */
    private static Page page(int id, long downloadTime, long clientTime)
    {
        Page p = new Page();
        p.setSessionBBGUID("S1");
        p.setTimestamp(System.currentTimeMillis());
        p.setPageId(id);
        p.setBcpName("home");
        p.setUrl("/shop/home");
        p.setPageDownloadTime(downloadTime);
        p.setPageClientTime(clientTime);
        p.setSessionApplicationName("shop");
        p.setServerResponseCode(200);
        p.setServer(new Server());
        p.setEndUser(new EndUser());
        return p;
    }

    /**
     * Binds the single parameter to the given value. The callers close the connection in their
     * finally blocks.
     */
    private static ResultSet select(Connection con, String sql, String guid) throws Exception
    {
        PreparedStatement ps = con.prepareStatement(sql);
        ps.setString(1, guid);
        return ps.executeQuery();
    }

    @Test
    public void pagesLandInTheTableOfTheirDay() throws Exception
    {
        // Java evaluates arguments left to right, so db() runs and assigns db before db.port is
        // read.
        writeSettings(db(), db.port);
        // dump returns the number of entries written: 2 for two pages.
        assertEquals(2, new DALInsertPageWriter().dump(Arrays.asList(page(1, 900, 250), page(2, 1200, 300))));

        MySQLConnectionCreator creator = new MySQLConnectionCreator(new DBConnectionProperties(db));
        try
        {
            Connection con = creator.getConnection();
            // the installer related today to a table index in dates_relations
            ResultSet idx = select(con, "SELECT tableIndex FROM dates_relations WHERE dateSufix=?",
                    new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
            assertTrue(idx.next());
            PagesTable table = new PagesTable();
            table.setTableSuffix("_" + idx.getInt(1));
            // The pages select takes one parameter, here the session GUID S1 shared by both pages.
            ResultSet rs = select(con, table.getSqlSelectQuery(), "S1");
            assertTrue(rs.next());
            PageData first = (PageData)table.getBaseDataObjFromResultSet(rs);
            assertEquals("/shop/home", first.pageUrl);
            assertEquals(900, first.downloadTime);
            assertEquals(250, first.clientTime);
            assertEquals("shop", first.applicationName);
            // A second row must exist for page 2; only its presence is checked.
            assertTrue(rs.next());
        }
        finally
        {
            creator.closeConnetion();
        }
    }

    /**
     * Reads the first sessions row with the given GUID and fails if there is none.
     */
    private static SessionData readSession(String guid) throws Exception
    {
        MySQLConnectionCreator creator = new MySQLConnectionCreator(new DBConnectionProperties(db));
        try
        {
            SessionsTable table = new SessionsTable();
            // SelectSessionColumns holds only the column list, so FROM and WHERE are appended
            // here.
            ResultSet rs = select(creator.getConnection(), table.SelectSessionColumns + " FROM sessions WHERE GUID=?", guid);
            assertTrue(rs.next());
            return (SessionData)table.getBaseDataObjFromResultSet(rs);
        }
        finally
        {
            creator.closeConnetion();
        }
    }

    @Test
    public void sessionInsertedThenUpdated() throws Exception
    {
        writeSettings(db(), db.port);
        // Inserts an open session: end time 0, one page, city Toronto.
        assertEquals(1, new DALInsertSessionCacheWriter().dump(Collections.singletonList(session("G1", 0, "Toronto"))));
        SessionData sd = readSession("G1");
        assertEquals(0, sd.getEndTime());
        assertEquals("Toronto", sd.getEndUserCity());
        assertEquals("Canada", sd.getEndUserCountry());

        // The same GUID with an end time and a new city, written by the update writer; 1 entry is
        // reported.
        assertEquals(1, new DALUpdateSessionCacheWriter().dump(Collections.singletonList(session("G1", 5000, "Ottawa"))));
        sd = readSession("G1");
        // The end time, page count, user and city are all taken from the update. State and country
        // are unchanged, so they stay the same.
        assertEquals(5000, sd.getEndTime());
        assertEquals(4, sd.getPageHits());
        assertEquals("alice", sd.getUserName());
        assertEquals(0x7F000002, sd.getEndUserIP());
        assertEquals("Ottawa", sd.getEndUserCity());
        assertEquals("Ontario", sd.getEndUserState());
        assertEquals("Canada", sd.getEndUserCountry());
    }

    @Test
    public void eventsAndSnapshotsAreRefused() throws Exception
    {
        writeSettings(db(), db.port);
        // These writers accept any object and report 0 entries stored.
        assertEquals(0, new DALInsertEventCacheWriter().dump(Collections.singletonList("event")));
        assertEquals(0, new DALSnapshotRequestWriter().dump(Collections.singletonList("request")));
        assertEquals(0, new DALSnapshotResponseWriter().dump(Collections.singletonList("response")));
    }

    @Test
    public void unreachableDatabaseGivesZeroAndWarning() throws Exception
    {
        // Binding port 0 gets a free port from the system; the socket is closed at once, so
        // nothing listens there and the connection fails.
        int closedPort;
        try (ServerSocket s = new ServerSocket(0))
        {
            closedPort = s.getLocalPort();
        }
        // The properties' port of 0 never reaches the file, because the closed port is passed
        // separately.
        writeSettings(new DBConnectionProperties("127.0.0.1", 0, "rum_none", "rum", "pw", null), closedPort);
        StringWriter log = new StringWriter();
        WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
        // Captures DALCacheWriter's log in memory. The appender is removed in finally so later
        // tests do not write into this buffer.
        Logger.getLogger(DALCacheWriter.class).addAppender(appender);
        try
        {
            assertEquals(0, new DALInsertPageWriter().dump(Collections.singletonList(page(1, 1, 1))));
        }
        finally
        {
            Logger.getLogger(DALCacheWriter.class).removeAppender(appender);
        }
        // SimpleLayout prints "LEVEL - message", hence the "WARN - " prefix. The log text is the
        // assertion message, so a failure shows what was logged.
        assertTrue(log.toString(), log.toString().contains("WARN - failed to dump 1 entries"));
    }
}
