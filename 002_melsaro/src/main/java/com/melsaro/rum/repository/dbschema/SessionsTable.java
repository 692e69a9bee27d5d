/*
 * Maps session objects to and from rows of the sessions table. The constructor fills the inherited
 * SQL fragments: the table name, an unnamed-column VALUES list, a SET clause keyed on GUID, and a
 * GUID-based WHERE for deletes. The insert, update and delete binders each cast the given Object
 * to Session and bind its fields by position, so their call order must line up with those
 * fragments placeholder for placeholder. getBaseDataObjFromResultSet goes the other way,
 * rebuilding a SessionData from a row whose columns come in SelectSessionColumns order. The static
 * queries treat endTime 0 as an open session and any other value as closed.
 */
package com.melsaro.rum.repository.dbschema;

import com.melsaro.rum.engine.common.sharedobjects.EndUser;
import com.melsaro.rum.engine.common.sharedobjects.messages.Session;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SessionData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Instences of this class represent the session table in the rum_smrObject database.
 * The table contains the sessions  and their associated information coming from the agent including  the application,the user. etc.
 * 
 *
 */
public class SessionsTable extends BasicTable
{
    /**
     * Read by the constructor; instance initializers run before the constructor body, so the value
     * is already "sessions" when NAME is assigned.
     */
    private String localName = "sessions";

    // public fields: Schema of the table
    //----------------------------------------------------
    public static final String GUID = "GUID";
    /**
     * Column-name constants for callers building their own SQL; none of the statements in this
     * class reference them.
     */
    public static final String START_TIME="startTime";
    public static final String APPLICATION="application";
    public static final String USER_NAME="userName";
    public static final String END_USER_IP="endUserIP";
    public static final String BROWSER_TYPE="browserType";
    public static final String OS = "operatingSystem";
    public static final String SESSION_REFFERER="sessionReferrer";
    public static final String TOTAL_BYTES = "totalBytes";
    public static final String END_TIME = "endTime";
    public static final String USER_DOMAIN = "userDomain";
    public static final String EVENT_APP_ERR_COUNT = "eventAppErrorCount";
    public static final String EVENT_HTTP_ERR_COUNT = "eventHttpErrorCount";
    public static final String EVENT_INFO_COUNT = "eventInfoCount";
    public static final String EVENT_PERFOMANCE_COUNT = "eventPerformanceCount";
    public static final String PAGE_HITS = "pageHits";
    public static final String FROM_IP = "startEndUserRangeIP";
    public static final String TO_IP = "endEndUserRangeIP";
    public static final String END_USER_RULE_ID = "endUserRuleID";
    public static final String END_USER_HOST = "userHost";
    public static final String END_USER_LOCATION = "location";
    public static final String END_USER_CITY = "city";
    public static final String END_USER_STATE = "state";
    public static final String END_USER_COUNTRY = "country";
        //----------------------------------------------------

    public static final String SQL_DELETE_OPEN_SESSIONS =
        "DELETE FROM sessions WHERE sessions.endTime=0";
     /**
      * Any endTime above zero marks a closed session, the complement of the open-session delete
      * above.
      */
     public static final String SQL_DELETE_CLOSED_SESSIONS =
        "DELETE FROM sessions WHERE sessions.endTime>0";
     /**
      * The single parameter is a cutoff time; the endTime!=0 test keeps open sessions from
      * matching, since their endTime of 0 is below any positive cutoff.
      */
     public static final String SQL_DELETE_CLOSED_SESSIONS_WITH_DELTA =
        "DELETE FROM sessions WHERE sessions.endTime<? and sessions.endTime!=0";
     /**
      * Purges by the row's own timestamp column rather than by session times, removing every row
      * stamped at or before the bound value.
      */
     public static final String SQL_DELETE_FOR_PURGE =
        "DELETE FROM sessions WHERE `rowTimestamp` <= ?";
     
     /**
      * Holds only the SELECT column list with no FROM or WHERE, so callers append the rest; its 23
      * columns are in exactly the order getBaseDataObjFromResultSet reads by index, and reordering
      * them breaks that mapping.
      */
     public String SelectSessionColumns = "SELECT    GUID ,\n " +
                                                    "   startTime ,\n " +
                                                    "   application ,\n " +
                                                    "   userName ,\n " +
                                                    "   endUserIP ,\n " +
                                                    "   browserType ,\n " +
                                                    "   operatingSystem ,\n " +
                                                    "   sessionReferrer ,\n " +
                                                    "   totalBytes ,\n " +
                                                    "   endTime ,\n " +
                                                    "   userDomain ,\n " +
                                                    "   eventAppErrorCount ,\n " +
                                                    "   eventHttpErrorCount ,\n " +
                                                    "   eventInfoCount ,\n " +
                                                    "   eventPerformanceCount ,\n " +
                                                    "   pageHits ,\n " +
                                                    "   userHost ,\n " +
                                                    "   userSubnetName ,\n " +
                                                    "   startEndUserRangeIP ,\n " +
                                                    "   endEndUserRangeIP ,\n " +
                                                    "   country ,\n " +
                                                    "   state ,\n " +
                                                    "   city ";
     
     /**
      * Ends with "sessionMngrIP = " so the caller appends the manager IP value; its column order
      * differs from SelectSessionColumns, so its rows cannot be mapped by
      * getBaseDataObjFromResultSet's positional reads.
      */
     public static final String SQL_SELECT_OPEN_SESSIONS =
        "SELECT    GUID ,\n" +
        "    startTime ,\n" +
        "    endTime ,\n" +
        "    application ,\n" +
        "    userName ,\n" +
        "    userLegacyName,\n" + 
        "     endUserIP ,\n" +
        "    startEndUserRangeIP ,\n" +
        "    endEndUserRangeIP ,\n" +
        "    endUserRuleID,\n" +
        "     userDomain ,\n" +
        "    userSubnetName ,\n" +
        "    userHost ,\n" +
        "    country ,\n" +
        "    state ,\n" +
        "    city," +
        "     browserType ,\n" +
        "    operatingSystem ,\n" +
        "    sessionReferrer ,\n" +
        "    totalBytes ,\n" +
        "    eventAppErrorCount ,\n" +
        "    eventHttpErrorCount ,\n" +
        "    eventInfoCount ,\n" +
        "    eventPerformanceCount ,\n" +
        "    pageHits ,\n" +
        "    pageFailure,\n" +
        "    sessionId,\n" +
        "    protocol,\n" +
        "    dwellTime,\n" +
        "    serverIP,\n" +
        "    webServers,\n" +
        "    httpVersion,\n" +
        "    totalDownloadTimeForAvailablePages,\n" +
        "    totalDownloadTimeForUnavailablePages,\n" +
        "    totalLatency,\n" +
        "     latencyThreshold,\n" +
        "    probeIP,\n" +
        "     expectedPageHits,\n" +
        "    lastPageTime \n" +
        "FROM sessions WHERE endTime = 0 AND sessionMngrIP = ";
        
        /**
         * Reads columns 1 to 23 by index, not by name, so the result set must follow the
         * SelectSessionColumns order; for example column 19 is startEndUserRangeIP and becomes the
         * end-user "from" IP.
         */
        public Object getBaseDataObjFromResultSet(ResultSet rs) throws SQLException
        {
            SessionData sd = new SessionData();
            sd.setGUID( rs.getString( 1 ) );
            sd.setStartTime( rs.getLong( 2 ) );
            sd.setApplication( rs.getInt( 3 ) );
            sd.setUserName( rs.getString( 4 ) );
            sd.setEndUserIP( rs.getInt( 5 ) );
            sd.setBrowserType( rs.getString( 6 ) );
            sd.setOperatingSystem( rs.getString( 7 ) );
            sd.setSessionReferrer( rs.getString( 8 ) );
            sd.setTotalBytes( rs.getLong( 9 ) );
            sd.setEndTime( rs.getLong( 10 ) );
            sd.setUserDomain( rs.getString( 11 ) );
            sd.setEventAppErrorCount( rs.getInt( 12 ) );
            sd.setEventHttpErrorCount(rs.getInt(13));
            sd.setEventInfoCount(rs.getInt(14));
            sd.setEventPerformanceCount(rs.getInt(15));
            sd.setPageHits(rs.getInt(16));
            sd.setUserHost(rs.getString(17));
            sd.setUserSubnetName(rs.getString(18));
            sd.setEndUserFromIP(rs.getInt(19));
            sd.setEndUserToIP(rs.getInt(20));
            sd.setEndUserCountry(rs.getString(21));
            sd.setEndUserState(rs.getString(22));
            sd.setEndUserCity(rs.getString(23));
            return sd;
        }

    /**
     * Binds 42 positional parameters in the order the VALUES fragment expects; n starts at 1
     * because JDBC parameter indexes are one-based and each call advances it.
     */
    public void setInsertStatementParameters( Object data, PreparedStatement ps ) throws SQLException
    {
        try {
            // Throws ClassCastException if data is not a Session; that exception is not caught by
            // the NullPointerException handler below.
            Session se = (Session)data;
            EndUser eu = se.getEndUser();
            int n=1;
            ps.setString( n++, se.getSessionApplicationGUID() );        
            ps.setString( n++, se.getSessionId());            
            ps.setLong( n++, se.getSessionStartTime());            
            ps.setLong( n++, se.getSessionEndTime());
            ps.setString( n++, se.getServer().getServerName());            
            ps.setInt( n++, se.getSessionApplicationId());            
            ps.setInt( n++, se.getSessionPages());            
            ps.setInt( n++, se.getSessionFailedPages());            
            ps.setInt( n++, se.getExpectedPagesCount());  
            ps.setLong( n++, se.getSessionBytes());  
            ps.setLong( n++, se.getTotalDownloadTimeForAvailablePages());
            ps.setLong( n++, se.getTotalDownloadTimeForUnavailablePages());
            // Collapses the performance event count into a 0/1 flag, e.g. a count of 3 binds 1 and
            // a count of 0 binds 0; the raw count is still bound separately further down.
            if(se.getEventPerformanceCount() > 0)             
                ps.setInt( n++, 1 );
            else
                ps.setInt( n++, 0);
            
            ps.setString( n++, se.getUserOS());            
            ps.setString( n++, se.getUserBrowser());            
            ps.setString( n++, se.getSessionReferrer());            
            ps.setString( n++, se.getUserHttpVersion());            
            ps.setString( n++, se.getSessionProtocol());            
            ps.setLong( n++, se.getSessionDwellTime());            
            ps.setInt( n++, se.getEventAppErrorCount());            
            ps.setInt( n++, se.getEventHttpErrorCount());            
            ps.setInt( n++, se.getEventInfoCount());            
            ps.setInt( n++, se.getEventPerformanceCount());           
            ps.setInt( n++, eu.getUserRuleID());
            
            // A missing user IP, range start or range end binds 0 instead of failing, so 0 stands
            // for "unknown" in these three integer columns.
            if(null != eu.getUserIp())
                ps.setInt( n++, eu.getUserIp().getIP()); 
            else
                ps.setInt(n++, 0);
            
            if(null != eu.getFromIp())
                ps.setInt( n++, eu.getFromIp().getIP()); 
            else
                ps.setInt(n++, 0);
            
            if(null != eu.getToIp())
                ps.setInt( n++, eu.getToIp().getIP()); 
            else
                ps.setInt(n++, 0);
            
            // Location values go in city, state, country order here, while the update binder uses
            // country, state, city to match its SET clause; a missing location binds three empty
            // strings.
            if(null != eu.getUserLocation())
            {
                ps.setString( n++, eu.getUserLocation().getCity()); 
                ps.setString( n++, eu.getUserLocation().getState()); 
                ps.setString( n++, eu.getUserLocation().getCountry()); 
            }
            else
            {
                ps.setString( n++, ""); 
                ps.setString( n++, ""); 
                ps.setString( n++, ""); 
            }
            // Position 31 always receives an empty string regardless of the session's contents.
            ps.setString( n++, "" );
            ps.setString( n++, eu.getUserName());
            ps.setString( n++, eu.getUserLegacyName());
            ps.setString( n++, eu.getUserDomain());
            ps.setString( n++, eu.getUserHost()); 
            ps.setString( n++, eu.getUserSubnet());
            // Latency is narrowed by the cast to long and the threshold by the cast to int before
            // binding.
            ps.setLong( n++, (long)se.getSessionTotalLatency());
            ps.setInt( n++, (int)eu.getLatencyThreshold());
            
            // Unlike the IP fields above, a missing session manager IP is stored as SQL NULL
            // rather than 0, which keeps such rows out of SQL_SELECT_OPEN_SESSIONS's equality
            // test.
            if(se.getSessionManagerIP() != null)
                ps.setInt( n++, se.getSessionManagerIP().getIP() );
            else
                ps.setNull(n++, java.sql.Types.INTEGER);
            
            // Server, server IP and probe are dereferenced without null checks; a null here raises
            // NullPointerException, which the handler turns into SQLException.
            ps.setInt( n++, se.getServer().getServerIp().getIP());            
            ps.setInt( n++, se.getBacRUMProbe().getIP());            
            ps.setLong( n++, se.getLastPageTime());            
        }
        catch (java.lang.NullPointerException npe) {
            // Wrapping the NullPointerException lets callers handle any missing session field
            // through the same SQLException path as database errors.
            throw new SQLException("Failed to set PreparedStatement params couse of a null parameter in session, " + npe.toString() );}
    
    }
 
    /**
     * The INSERT and UPDATE fragments hold only the VALUES list and SET clause; because VALUES
     * names no columns, its 42 placeholders plus the trailing literal null bind by position in the
     * order setInsertStatementParameters uses.
     */
    public SessionsTable()
    {
        NAME = localName;
        CURRENT_TABLE_NAME = NAME;
        SQL_INSERT = " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,null)";
        // Has 28 placeholders: 27 SET values followed by the GUID in the WHERE clause, matching
        // setUpdateStatementParameters call for call.
        SQL_UPDATE = "\nSET  sessionId = ? ,endTime = ?,\n" +
        "webServers = ?, application = ?,\n" +
        "pageHits = ?, pageFailure = ?,expectedPageHits = ?,\n" +
        "totalBytes = ?, performance = ?,\n" +
        "protocol = ?, dwellTime = ?,\n" +
        "eventAppErrorCount = ?, eventHttpErrorCount = ? , eventInfoCount = ?, \n eventPerformanceCount = ?, \n" +
        "userName = ?,\n" +
        "userHost= ? ,country = ?,state = ?,city = ?,\n"  +
        "userLegacyName= ? ,totalLatency = ?,latencyThreshold = ?,\n" +
        "probeIP = ?,\n" +
        "totalDownloadTimeForAvailablePages = ?, totalDownloadTimeForUnavailablePages = ?,\n" +
        "lastPageTime = ? \nWHERE GUID = ?";
        
        // Only the WHERE clause is kept, with one placeholder bound to the session's application
        // GUID by setDeleteStatementParameters.
        SQL_DELETE = " \n WHERE GUID = ?";
    }
    
    /**
     * 
     * @param sqlSelect the selecting query.
     */
    public void setSqlSelectQuery( String sqlSelect )
    {
        // Replaces the inherited select statement wholesale; nothing here checks that the new
        // query's column order suits getBaseDataObjFromResultSet.
        SQL_SELECT_F = sqlSelect;
    }
    
    /**
     * Binds the 28 placeholders of SQL_UPDATE in order; unlike the insert binder it has no
     * NullPointerException handler, so a null server, end user or probe surfaces as an unchecked
     * exception.
     */
    public void setUpdateStatementParameters(Object data, PreparedStatement ps) throws SQLException
    {
        Session se = (Session)data;
        EndUser eu = se.getEndUser();
        int n=1;
        ps.setString( n++, se.getSessionId());            
        ps.setLong(  n++, se.getSessionEndTime());  
        // The server name fills the webServers column in the SET clause.
        ps.setString(  n++, se.getServer().getServerName());                  
        ps.setInt( n++, se.getSessionApplicationId());
        ps.setInt( n++, se.getSessionPages());                  
        ps.setInt( n++, se.getSessionFailedPages());            
        ps.setInt(  n++, se.getExpectedPagesCount());           
        ps.setLong( n++, se.getSessionBytes());  
        // Same 0/1 performance flag as in the insert: any positive performance event count binds
        // 1.
        if(se.getEventPerformanceCount() > 0)
           ps.setInt( n++, 1);
        else
           ps.setInt( n++, 0);
           
        ps.setString( n++, se.getSessionProtocol());              
        ps.setLong( n++, se.getSessionDwellTime()); 
        ps.setInt( n++, se.getEventAppErrorCount());            
        ps.setInt( n++, se.getEventHttpErrorCount());            
        ps.setInt( n++, se.getEventInfoCount());            
        ps.setInt( n++, se.getEventPerformanceCount());    
        ps.setString( n++, eu.getUserName());              
        ps.setString( n++, eu.getUserHost()); 
        // Order here is country, state, city to follow the SET clause; a missing location binds
        // three empty strings.
        if(null != eu.getUserLocation())
        {
            ps.setString( n++, eu.getUserLocation().getCountry()); 
            ps.setString( n++, eu.getUserLocation().getState()); 
            ps.setString( n++, eu.getUserLocation().getCity()); 
        }
        else
        {
            ps.setString( n++, ""); 
            ps.setString( n++, ""); 
            ps.setString( n++, ""); 
        }
        ps.setString( n++, eu.getUserLegacyName());
        ps.setLong( n++, (long)se.getSessionTotalLatency());
        ps.setInt( n++, (int)eu.getLatencyThreshold());
        ps.setInt( n++, se.getBacRUMProbe().getIP()); 
        ps.setLong( n++, se.getTotalDownloadTimeForAvailablePages());
        ps.setLong( n++, se.getTotalDownloadTimeForUnavailablePages());
        ps.setLong( n++, se.getLastPageTime());
        // The GUID is bound last because it fills the WHERE GUID = ? placeholder at the end of
        // SQL_UPDATE.
        ps.setString( n++, se.getSessionApplicationGUID() );            // GUID
    }
    
    /**
     * Binds only index 1, the GUID placeholder in SQL_DELETE; a non-Session argument throws
     * ClassCastException.
     */
    public void setDeleteStatementParameters(Object data, PreparedStatement ps) throws SQLException
    {
        Session se = (Session)data;      
        ps.setString(1, se.getSessionApplicationGUID());             // GUID        
    }
    
}
