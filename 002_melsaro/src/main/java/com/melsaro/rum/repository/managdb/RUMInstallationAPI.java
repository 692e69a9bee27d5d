package com.melsaro.rum.repository.managdb;

import com.melsaro.rum.engine.common.http.HttpConnectionParams;
import com.melsaro.rum.engine.common.http.TopazHttpSettings;
import com.melsaro.rum.engine.tools.security.jaas.JaasSecurityUtil;
import com.melsaro.rum.repository.managdb.dao.ConfigurationDAO;
import com.melsaro.rum.repository.managdb.dao.DAOFactory;
import com.melsaro.rum.repository.managdb.dao.HostDAO;
import com.melsaro.rum.repository.managdb.mysqldb.MySQLConnectionCreator;
import com.melsaro.rum.repository.managdb.mysqldb.RUMManageDBImpl;

import java.sql.SQLException;

/**
 * The class is a factory for DB operation that have to do
 * with RUM installation 
 */
public class RUMInstallationAPI
{
		
		public static final int DB_TYPE_MYSQL = 1;	
		static final String JBOSS_CONF_PATH_UNDER_RUM = "EJBContainer/server/mercury/conf/";
		static final String DB_PASS_OPAQUE_FILE_NAME = "db.password";
				
		/**
		 * Creates the DB schema.
		 * @param dbConnectionProperties
		 * @param dbType
		 * @return true if succeeded, otherwise returns false
		 * @throws Exception
		 */
		public static boolean createDBSchema(DBConnectionProperties dbConnectionProperties, int dbType) throws Exception 
		{
			RUMManageDBImpl imp = new RUMManageDBImpl();
			return imp.createDBSchema(dbConnectionProperties);
		}
		
		/**
		 * drop the DB schema
		 * @param dbType
		 * @param dbConnectionProperties 
		 * @return returns true if the drop was successful
		 * @throws Exception 
		 */
		public static boolean dropDBSchema(DBConnectionProperties dbConnectionProperties, int dbType) throws Exception
		{
			RUMManageDBImpl imp = new RUMManageDBImpl();
			return imp.dropDBSchema(dbConnectionProperties);
		}
		
		/**
		 * Secures the DB, replacing the old user with the new one.
		 * @param dbConnectionProperties connectionParams
		 * @param oldUser the old user
		 * @param newUser
		 * @param newPassword 
		 * @param dbType
		 * @return boolean true if succeeded false if not
		 * @throws Exception 
		 */
		public static boolean secureDB(DBConnectionProperties dbConnectionProperties, int dbType, String oldUser, String newUser, String newPassword, int dbVersion) throws Exception
		{
			RUMManageDBImpl imp = new RUMManageDBImpl();
			return imp.secureDB(dbConnectionProperties, oldUser, newUser, newPassword);
		}
		
		
		/**
		 * Set the http setting for a BAC specific host 
		 * @param setting  
		 * @param dbConnectionProperties
		 * @param dbType
		 * @param host
		 * @return
		 */
		public static boolean setBACHttpSeting(DBConnectionProperties dbConnectionProperties, int dbType, String host, TopazHttpSettings setting) throws Exception
		{
			DAOFactory dao =  DAOFactory.getDAOFactory(dbType, dbConnectionProperties);
			ConfigurationDAO confDAO = dao.getConfigurationDAO();
			return confDAO.setBACHttpSeting(host, setting);
		}
		
		
		/**
		 * Get the http setting for a BAC specific host 
		 * @param dbConnectionProperties
		 * @param dbType
		 * @param host
		 * @return
		 */
		public static TopazHttpSettings getBACHttpSetting(DBConnectionProperties dbConnectionProperties, int dbType, String host) throws Exception
		{
			DAOFactory dao =  DAOFactory.getDAOFactory(dbType, dbConnectionProperties);
			ConfigurationDAO confDAO = dao.getConfigurationDAO();
			return confDAO.getBACHttpSetting(host);
		}
		
		
		
		
		public static HttpConnectionParams getBacHttpConnectionParams(DBConnectionProperties dbConnectionProperties, int dbType, String host) throws Exception
		{
			DAOFactory dao =  DAOFactory.getDAOFactory(dbType, dbConnectionProperties);
			ConfigurationDAO confDAO = dao.getConfigurationDAO();
			return confDAO.getBACHttpParams(host);
		}
		
		public static boolean setBACHttpSeting(DBConnectionProperties dbConnectionProperties, int dbType, String host, HttpConnectionParams params) throws Exception
		{
			DAOFactory dao =  DAOFactory.getDAOFactory(dbType, dbConnectionProperties);
			ConfigurationDAO confDAO = dao.getConfigurationDAO();
			return confDAO.setBACHttpParams(host, params);			
		}	
		
		public static boolean installOnHost(DBConnectionProperties dbConnectionProperties, int dbType, String hostIP, String hostName, boolean isPrimery) throws Exception
		{
			DAOFactory dao =  DAOFactory.getDAOFactory(dbType, dbConnectionProperties);
			HostDAO hostDAO = dao.getHostDAO();
			return hostDAO.installOnHost(hostIP, hostName, isPrimery);									
		}
		
		public static boolean uninstallFromHost(DBConnectionProperties dbConnectionProperties, int dbType, String hostIP, String hostName) throws Exception
		{
			DAOFactory dao =  DAOFactory.getDAOFactory(dbType, dbConnectionProperties);
			HostDAO hostDAO = dao.getHostDAO();
			return hostDAO.uninstallFromHost(hostIP, hostName);
		}
		
		public static boolean isPrimaryHost(DBConnectionProperties dbConnectionProperties, int dbType, String hostIP, String hostName) throws Exception
		{
			DAOFactory dao =  DAOFactory.getDAOFactory(dbType, dbConnectionProperties);
			HostDAO hostDAO = dao.getHostDAO();
			return hostDAO.isPrimaryHost(hostIP, hostName);															
		}
		
		public static int getSecondaryMachinesCount(DBConnectionProperties dbConnectionProperties, int dbType) throws Exception
		{
			DAOFactory dao =  DAOFactory.getDAOFactory(dbType, dbConnectionProperties);
			HostDAO hostDAO = dao.getHostDAO();
			return hostDAO.getSecondaryMachinesCount();
		}
		
		
		/**
		 * Checks If we can connect to the DB with the parameters
		 * given as function parameters
		 * @param dbConnectionProperties
		 * @param dbType  
		 * @return true if the connection was established, false if not
		 */
		public static final boolean checkDBConnectivity(DBConnectionProperties dbConnectionProperties, int dbType) throws SQLException
		{
			boolean connectivity=false;
			MySQLConnectionCreator mcc = null;
			try
			{
				mcc= new MySQLConnectionCreator(dbConnectionProperties);
				if (mcc.getConnection()!=null)
					connectivity = true;
			}
			finally 
			{
				if (null !=mcc)
				{
					mcc.closeConnetion();
				}
			}
			
			return connectivity;
		 }
		
		/**
		 * encrypt the db password
		 * 
		 * @param password the db password to encrypt
		 * @param rumInstallationRootDir rum installation root directory, must not be null or empty
		 * @return encrypted db password
		 * @throws Exception
		 */
		public static final String encryptDBPassword(String password,String rumInstallationRootDir) throws Exception
		{
			if(rumInstallationRootDir == null || rumInstallationRootDir.length() == 0)
			{
				throw new Exception("rumInstallationRootDir must have a value");
			}
			
			if(password == null)
			{
				throw new Exception("Password parameter can’t be null");
			}
			
			if(!rumInstallationRootDir.endsWith("\\") && !rumInstallationRootDir.endsWith("/"))
			{
				rumInstallationRootDir += "/";
			}
			
			String fullPath = rumInstallationRootDir+JBOSS_CONF_PATH_UNDER_RUM;
			return JaasSecurityUtil.createSecurePass(password, fullPath, DB_PASS_OPAQUE_FILE_NAME);
		}
		
		/**
		 * returns the original db password that was encrypted
		 * 
		 * @param encryptedPassword the encrypted db password
		 * @param rumInstallationRootDir rum installation root directory, must not be null or empty
		 * @return the db password
		 * @throws Exception
		 */
		public static final String decryptDBPassword(String encryptedPassword,String rumInstallationRootDir)  throws Exception
		{
			if(rumInstallationRootDir == null || rumInstallationRootDir.length() == 0)
			{
				throw new Exception("rumInstallationRootDir must have a value");
			}
			
			if(encryptedPassword == null)
			{
				throw new Exception("EncryptedPassword parameter can’t be null");
			}
			
			if(!rumInstallationRootDir.endsWith("\\") && !rumInstallationRootDir.endsWith("/"))
			{
				rumInstallationRootDir += "/";
			}
			
			String fullPath = rumInstallationRootDir+JBOSS_CONF_PATH_UNDER_RUM;
			return JaasSecurityUtil.decryptSecurePass(encryptedPassword, fullPath, DB_PASS_OPAQUE_FILE_NAME);
		}
}
