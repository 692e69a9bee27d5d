/*
 * Carries out MySQL schema creation, schema removal and user securing. Each schema call first
 * checks with a short-lived connection that the server is reachable. It then opens a new
 * connection through the same creator, hands it to RumSchemaBuilder, and closes it in a finally
 * block.
 */
package com.melsaro.rum.repository.managdb.mysqldb;

import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.ManageDB;

/** 
 * MySQL implementation of ManageDB.
 */
public class RUMManageDBImpl implements ManageDB{
	MySQLConnectionCreator conMngr;
	private static final String DEF_MYSQL_USER = "root";
	

	
	/** 
	 * {@inheritDoc} 
	 */
	public boolean createDBSchema(DBConnectionProperties properties)
	throws Exception {
		//Connect without data base name
		
		DBConnectionProperties pureServerProperties = new DBConnectionProperties(properties);
		// Clears the database name on a copy so the connection targets only the server, since the
		// schema may not exist yet. The builder still receives the original properties.
		pureServerProperties.dbName = null;
		connect(pureServerProperties);
		RumSchemaBuilder schemaBuilder = new RumSchemaBuilder(properties);
		try {
			schemaBuilder.buildSchema(conMngr.getConnection());
		}finally {
			conMngr.closeConnetion();
		}
		return true;
	}
	/** 
	   * {@inheritDoc} 
	   */
	  public boolean dropDBSchema(DBConnectionProperties properties) throws Exception{
	    connect(properties);
	    RumSchemaBuilder schemaBuilder = new RumSchemaBuilder(properties);
	    try {
	    schemaBuilder.dropRUMSchema(conMngr.getConnection());
	    } finally {
	      conMngr.closeConnetion();
	    }
	    return true;
	  }
	
	
	/** 
	 * {@inheritDoc} 
	 */
	@Override
	public boolean secureDB(DBConnectionProperties connectionProperties, String oldUser, String newUser, String newPassword)
	throws Exception {

		return MySQLUserManager.secureMySQL(newUser, newPassword, oldUser, connectionProperties);
	}
	/** 
	 * {@inheritDoc} 
	 */
	public boolean doPurge() {
		// Purging is not done by this implementation, and the call always reports false.
		return false;
	}
	 private void connect(DBConnectionProperties pr) throws Exception {
	    
	     // Replaces conMngr on each call, and the calling method reuses it after this check. The
	     // test connection is closed here, so the caller's getConnection opens a new one.
	     conMngr = new MySQLConnectionCreator(pr);
	     try {
	      conMngr.getConnection();
	      if(!conMngr.isConnected()) {
	        throw new Exception("No databse connection");
	      }
	    } finally {
	      conMngr.closeConnetion();
	    }
	    
	  }   
}
