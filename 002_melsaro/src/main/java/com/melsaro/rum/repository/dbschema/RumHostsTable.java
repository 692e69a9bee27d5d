/*
 * Describes the rum_hosts table for the shared table base class. The constructor fills the
 * inherited name and SQL clause fragments, which are not complete statements and start after the
 * table name. Static strings hold complete queries, and the two setters bind positional parameters
 * in the order those fragments expect.
 */
package com.melsaro.rum.repository.dbschema;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class RumHostsTable extends BasicTable
{

    /**
     * Static copy of the table name, assigned to NAME and CURRENT_TABLE_NAME by the constructor.
     */
    public static final String localName = "rum_hosts";

    RumHostModulesTable hostModuleTable = new RumHostModulesTable();

    /**
     * Joins modules to hosts through the rum_host_modules link table for the one moduleID bound to
     * the single parameter. It returns five module columns then four host columns, whatever the
     * host's isActive value.
     */
    public static String SQL_SELECT_ALL_HOST_CONTAINING_MODULE =
        "SELECT rum_modules.moduleID, " +
               "rum_modules.moduleName, " +
               "rum_modules.serviceControl, " +
               "rum_modules.mandatory, "+
               "rum_modules.sequence, " +
               "rum_hosts.hostID, " +
               "rum_hosts.hostIP, " +
               "rum_hosts.hostName, " +
               "rum_hosts.isActive\n" +
                
        "FROM rum_modules,rum_hosts,rum_host_modules\n" +
        "WHERE rum_modules.moduleID=? AND rum_modules.moduleID=rum_host_modules.moduleID AND rum_hosts.hostID=rum_host_modules.hostID";
    
    /**
     * Same join as above, but it returns only host columns and keeps hosts whose isActive is
     * greater than zero.
     */
    public static String SQL_SELECT_ALL_ACTIVE_HOST_CONTAINING_MODULE =
            "SELECT rum_hosts.hostID, " +
                   "rum_hosts.hostIP, " +
                   "rum_hosts.hostName, " +
                   "rum_hosts.isActive\n" +
                    
            "FROM rum_modules,rum_hosts,rum_host_modules\n" +
            "WHERE rum_modules.moduleID=? AND rum_hosts.isActive > 0 AND rum_modules.moduleID=rum_host_modules.moduleID AND rum_hosts.hostID=rum_host_modules.hostID";
    
    public static final String SQL_SELECT_HOST_IP_AND_NAME =
        "select hostIP, hostName from rum_hosts where hostID=?";
    
    public static final String SQL_SELECT_ALL_HOSTS =
        "select hostID, hostIP, hostName, isActive from rum_hosts";
    
    /**
     * Same column order as the unfiltered listing above, so one row reader can serve both.
     */
    public static final String SQL_SELECT_ALL_ACTIVE_HOSTS =
        "select hostID, hostIP, hostName, isActive from rum_hosts where isActive > 0";
      
    
    /**
     * Matches on IP alone; the next query also requires the host name.
     */
    public static final String SQL_SELECT_HOSTID = 
        "SELECT hostID "
       +"FROM rum_hosts "
       +"WHERE hostIP=?";

    public static final String SQL_SELECT_HOSTID_BY_IP_AND_HOST_NAME = 
        "SELECT hostID "
       +"FROM rum_hosts "
       +"WHERE hostIP=? AND hostName=?";
  
    /**
     * Parameter 1 is the new isActive value and parameter 2 is the host id.
     */
    public static final String SQL_UPDATE_IS_ACTIVE_RUM_HOST =
         "update rum_hosts set isActive=? where hostid=?";
         
    public RumHostsTable()
    {
        NAME = RumHostsTable.localName;
        CURRENT_TABLE_NAME = NAME;
        // Parameter 1 is hostIP and parameter 2 is hostName, the order setInsertParams binds.
        SQL_INSERT = "(hostIP,hostName) values(?,?)";
        // Three parameters in order: hostIP, hostName, then the hostID that selects the row.
        SQL_UPDATE = "\nSET hostIP = ? , hostName = ? \nWHERE hostID = ?";
        // Deletes by IP, so every row carrying that hostIP is removed.
        SQL_DELETE = " \n WHERE hostIP = ?";
    }

    /**
     * set the sql insert statement parameters.
     * @param hostIP
     * @param hostName
     * @param ps
     * @throws SQLException
     */
    public void setInsertParams(String hostIP, String hostName, PreparedStatement ps) throws SQLException
    {
        ps.setString(1, hostIP);
        ps.setString(2, hostName);        
    }

    /**
     * 
     * @param hostIP the host IP.
     */
    public void setDeleteStatementParameters(String hostIP, PreparedStatement ps) throws SQLException
    {
        ps.setString(1,hostIP);
    }
}
