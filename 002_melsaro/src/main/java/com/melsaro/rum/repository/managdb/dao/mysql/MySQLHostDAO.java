/*
 * Registers and removes a host and its module rows in the RUM repository, and answers primary and
 * secondary questions about hosts, over one MySQLConnectionCreator owned by the DAO. installOnHost
 * first runs uninstallFromHost to clear earlier rows for the IP, then inserts the host row to get
 * its ID, then batch-inserts one row per module that fits the host's role. Each public method
 * closes the connection in its finally block, and failures are logged and turned into return
 * values rather than thrown.
 */
package com.melsaro.rum.repository.managdb.dao.mysql;

import com.melsaro.rum.engine.common.jmx.management.JMXModulesIDs;
import com.melsaro.rum.engine.common.jmx.management.RUMModuleAttributes;
import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.sharedobjects.RUMException;
import com.melsaro.rum.repository.dataaccesslayer.DataSourceWrapper;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.ModulesTabelsHelper;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.RUMHost;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.RUMHostModule;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.RumHostModulesBatch;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.RumModulesBatch;
import com.melsaro.rum.repository.dbschema.SQLAction;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.dao.HostDAO;
import com.melsaro.rum.repository.managdb.mysqldb.MySQLConnectionCreator;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Category;

public class MySQLHostDAO  implements HostDAO {

	private static Category log = LogFactory.getEasyLog(MySQLHostDAO.class);

	private MySQLConnectionCreator conMngr;  
	
	private RumModulesBatch rumModulesBatch = new RumModulesBatch();
	
	private ModulesTabelsHelper modulesTabelsHelper = new ModulesTabelsHelper();
	
	private RumHostModulesBatch rumHostModulesBatch = new RumHostModulesBatch(); 
	
		 public MySQLHostDAO(DBConnectionProperties connectionProperties)
		 {
		 	conMngr = new MySQLConnectionCreator(connectionProperties);
		 }
		
		 
			/**
			 * Reinstalling the same IP replaces its rows, because the uninstall runs first and any
			 * exception from it is only logged. Returns false when the host insert gives -1 or no
			 * module rows were written.
			 */
			public boolean installOnHost(String hostIP, String hostName, boolean isPrimery)  
			{
				try
				{
					try
					{
						uninstallFromHost(hostIP, hostName);
					}																						 
					catch (Exception e)
					{
						if (log.isInfoEnabled())
							log.info("Failed to remove existing IP" + e);
					}
					
					// uninstallFromHost has already called closeConnetion in its own finally, so
					// the connection is requested again here before inserting.
					Connection con = conMngr.getConnection();
					int hostID = insertHost(hostIP, hostName,con);
					if (hostID == -1 || !runSQLOnModulesList(SQLAction.INSERT,hostID,isPrimery, conMngr))
					{
						return false;
					}
					return true;
					
					
				}
				catch (SQLException e)
				{
					log.error("Failed to create DB connection", e);
					return false;
				}
				finally
				{ 
					conMngr.closeConnetion();
				}
			}
			
			
			
			
			/**
			 * Module rows are deleted before the host row. A RUMException from either delete is
			 * only logged and the method still returns true; false comes only from a SQLException
			 * while getting a connection.
			 */
			public boolean uninstallFromHost(String hostIP, String hostName) 
			{
				
				try
				{
					Connection con = conMngr.getConnection();
					try
					{
						modulesTabelsHelper.deleteFromRumHostModules(hostIP, conMngr);
					}
					catch (RUMException e)
					{
						log.error("Failed to delete rum host modules IP:"+hostIP+", "+e.toString());
					}		
					
					con = conMngr.getConnection();
					try
					{
						modulesTabelsHelper.deleteFromRumHost(hostIP,con);
					}
					catch (RUMException e)
					{
						log.error("Failed to delete rum host IP:"+hostIP+", "+e.toString());
					}					
				}
				catch (SQLException e)
				{
					log.error("Failed to create DB connection", e);
					return false;
				}
				finally
				{
					conMngr.closeConnetion();
				}
				return true;					
								
			}





			/**
			 * Returns false both for a non-primary host and for any failure, so a false result
			 * does not prove the host is secondary.
			 */
			public boolean isPrimaryHost(String hostIP, String hostName) 
			{
				boolean bRetVal=false;;
				try
				{
					Connection con= conMngr.getConnection();
					try
					{				
						bRetVal=modulesTabelsHelper.isPrimaryHost(con,hostIP,hostName);
					}
					catch (RUMException e)
					{
						log.error("Failed to retrive secondary machines count", e);
					}
				}
				catch (SQLException e)
				{
					log.error("Failed to create DB connection", e);
				}
				finally
				{
					conMngr.closeConnetion();
				}
				return bRetVal;
			}




			public int getSecondaryMachinesCount() 
			{
				// -1 marks a failed lookup, so callers can tell it apart from a real count of
				// zero.
				int nRetVal=-1;
				try
				{
					Connection con= conMngr.getConnection();
					try
					{
						nRetVal=modulesTabelsHelper.getSecondaryMachinesCount(con);
					}
					catch (RUMException e)
					{
						log.error("Failed to retrive secondary machines count ", e);						
					}					
				}
				catch (SQLException e)
				{
					log.error("Failed to create DB connection ", e);
				}
				finally
				{
					conMngr.closeConnetion();
				}
				return nRetVal;
			}
			
			/**
			 * -1 is returned when the helper throws; installOnHost checks for it before inserting
			 * modules.
			 */
			private int insertHost (String ip,String hostName, Connection con)
			{
				try
				{
					return modulesTabelsHelper.insertToRumHost(ip, hostName, con);
				}
				catch (RUMException e)
				{
					log.error("Failed to inset host IP and host name to DB",e);
					return -1;
				}
			}
			
			/**
			 * A primary host gets each module whose isOnPrimary is true, a secondary host each
			 * whose isOnSecondary is true. For example, a module marked for secondary only is
			 * added when primery is false and skipped when it is true.
			 */
			private boolean runSQLOnModulesList(SQLAction sqlAction,int hostID,boolean primery,DataSource dataSource)
			{
				List hostModules = new ArrayList();
				for (int i=0;i<JMXModulesIDs.MODULE_NAMES.length;i++)
				{
					
					RUMModuleAttributes moduleIdent = JMXModulesIDs.MODULE_NAMES[i];
					if (!primery && moduleIdent.isOnSecondary())
					{
						RUMHost rumHost  = new RUMHost(hostID);
						hostModules.add(new RUMHostModule(rumHost,moduleIdent));
					}
					else if (primery && moduleIdent.isOnPrimary())
					{
						RUMHost rumHost  = new RUMHost(hostID);
						hostModules.add(new RUMHostModule(rumHost,moduleIdent));
					}				
				}
				// An empty module list returns false without touching the database, which makes
				// installOnHost report failure.
				if(hostModules.size()>0)
				{
					try {
						// The data source is cast to DataSourceWrapper, so a caller must pass an
						// object of that type or the cast throws ClassCastException.
						rumHostModulesBatch.doActionOnItems(sqlAction, hostModules, (DataSourceWrapper)dataSource);
						return true;
					} catch (RUMException e) {
						log.error("Failed to insert host ID and modules ID list" ,e);
						return false;
					}	
				}
					
				return false;
			}
			
}
