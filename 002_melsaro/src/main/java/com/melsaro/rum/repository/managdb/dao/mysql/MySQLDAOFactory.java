package com.melsaro.rum.repository.managdb.dao.mysql;

import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.dao.ConfigurationDAO;
import com.melsaro.rum.repository.managdb.dao.DAOFactory;
import com.melsaro.rum.repository.managdb.dao.HostDAO;

import java.sql.Connection;

public class MySQLDAOFactory extends DAOFactory {
	
	
	 static final String JDBC_DRIVER="com.mysql.jdbc.Driver";
	 
	 /**
	  * the connection established to the database
	  */
	 Connection m_connection;
	 
	 /**
	  * flag that say if the connection has been created yet
	  */
	 boolean m_connected;
	 
	 /**
	  * the connection String 
	  */
	 String m_connectionString;
	 
	 /**
	  *	the connection URL 
	  */
	 String m_connecitonURL="jdbc:mysql://";
	 
	 /**
	  * the database version
	  */
	 String m_dbVersion;
	 
	 /**
	  * the connection properties used to create the specific connection
	  */
	 DBConnectionProperties m_connectionProperties;

	 
	 public MySQLDAOFactory(DBConnectionProperties connectionProperties) throws Exception
	 {
	 	m_connectionProperties = connectionProperties;
	 }

	
	
	
	
	/**
	 * Create a new configuration DAO object 
	 */
	public ConfigurationDAO getConfigurationDAO() {
		return new MySQLConfigurationDAO(m_connectionProperties);
	}




	
	public HostDAO getHostDAO() {		
		return new MySQLHostDAO(m_connectionProperties);
	}

	
	
}
