package com.melsaro.rum.repository.dbschema;

import com.melsaro.rum.engine.common.sharedobjects.messages.Page;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.PageData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * An insatnce of this class represents the pages table in the rum_smrObject database.
 * 
 * <P>The table contans the information regarding pages found in a session associated with a give application and a give user.
 * 
 */

public class PagesTable extends BasicTable{
    
   /**
    * The value represents the max number of pages returned by the sql statement.
    */
    public static final String RETURN_PAGES_LIMIT = " LIMIT 200";

    /**
     * The constructor sets the public members of BasicTable.
     * 
     * <p>   
     * NAME :&nbsp;The table name.
     * <p> 
     * SQL_INSERT :&nbsp;The string contains the statement prepare of the insert statement.
     * <p>
     * SQL_SELECT_WHERE :&nbsp; The string contains the statement prepare of the select statement with where condition.
     * <p>
     * SQL_SELECT_WHAT :&nbsp;The string contains the statement prepare of the select part of the select statement.
     * <p>
     */
    public PagesTable(){
        
        NAME = "pages";
        CURRENT_TABLE_NAME = NAME;
        SQL_INSERT = " values( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQL_SELECT_WHERE = " WHERE GUID=? "+ RETURN_PAGES_LIMIT;
        SQL_SELECT_WHAT = "SELECT componentSeq,pageUrl,postData,pageID,pageName,downloadTime,serverTime,networkTime,externalTime,totalBytes,isStopped,timeStamp,application,httpResponseCode ";
    }
    
    /**
     * returns a PageData instance converted from the current rs record.
     * @param rs
     * @return an PageData instance.
     * @throws SQLException
     */
    public Object getBaseDataObjFromResultSet(ResultSet rs) throws SQLException {
        
            PageData gtPage = new PageData();
            int n = 1;
            gtPage.componentSeq = rs.getInt(n++);
            gtPage.pageUrl = rs.getString(n++);
            gtPage.pagePostData = rs.getString(n++);
            gtPage.pageID = rs.getInt(n++);
            gtPage.pageName = rs.getString(n++);
            gtPage.downloadTime = rs.getInt(n++);
            gtPage.serverTime = rs.getInt(n++);
            gtPage.networkTime = rs.getInt(n++);
            gtPage.clientTime = rs.getInt(n++);
            gtPage.totalBytes = rs.getInt(n++);
            gtPage.isStopped = rs.getInt(n++);
            gtPage.timeStamp = rs.getLong(n++);
            gtPage.applicationName = rs.getString(n++);
            gtPage.httpResponseCode = rs.getInt(n++);
            return gtPage;
    }

    /**
     * set the select statement prepear  with the given 'data' objects i.e the session GUID.
     * @param data the session GUID sting.
     * @param ps the PreparedStatement we need to set thr parameter in.
     * @throws SQLException
     */
    public void setSelectStatementParameters(Object data, PreparedStatement ps) throws SQLException {
        ps.setString( 1, (String)data );
    }

    /**
     * Sets the insert statement parameters for a single page.
     * @param obj: {@link Page} object - a page descriptor.
     * @param ps: {@link PreparedStatement} PreparedStatement to insert.
     */
    public void setInsertStatementParameters( Object obj, PreparedStatement ps )
    throws SQLException     {
        Page page = (Page)obj;
        int n = 1;
        
        ps.setString( n++, page.getSessionBBGUID() );
        ps.setString( n++, page.getSessionId() );
        ps.setLong( n++, page.getTimestamp() );
        ps.setInt( n++, page.getPageId() ); 
        ps.setString( n++, page.getBcpName() );
        ps.setInt( n++, page.getSessionCompSeq() );
        ps.setString( n++, page.getUserOS() );
        ps.setString( n++, page.getUserBrowser() );
        ps.setInt( n++, page.getServer().getServerIp().getIP() );
        ps.setString( n++, page.getServer().getServerName() );
        ps.setLong( n++, page.getPageServerTime() );
        ps.setString( n++, page.getUrl() );
        ps.setString( n++, page.getUrlPostData() );
        ps.setString( n++, page.getUrlHttpMethod() );
        ps.setLong( n++, page.getPageDownloadTime() );
        ps.setLong( n++, page.getPageNetworkTime() );
        ps.setLong( n++, page.getPageClientTime() );
        ps.setInt( n++, page.getPageBytes() );
        ps.setInt( n++, page.getPageComponents() );
        ps.setBoolean( n++, page.isPageStop() );
        ps.setLong( n++, page.getPageDownloadThreshold() );
        ps.setLong( n++, page.getPageDwellTime() );
        ps.setString( n++, page.getEndUser().getUserName() );
        ps.setString( n++, page.getSessionApplicationName() );
        ps.setBoolean( n++, page.isSsOnError() );
        ps.setInt( n++, page.getServerResponseCode() );
        ps.setInt( n++, page.getClientPort() );
        ps.setLong( n++, page.getSessionStartTime());
        ps.setInt( n++, page.getSessionApplicationId() );
    }

}
