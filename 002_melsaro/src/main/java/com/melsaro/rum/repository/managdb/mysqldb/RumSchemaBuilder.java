/*
 * Creates a MySQL schema for RUM on a JDBC connection from SQL scripts loaded by ScriptLoader, and
 * can drop it again. buildSchema refuses to run only when a catalog of the configured name exists
 * and holds the expected version row. Otherwise it runs the create-schema script and the fixed
 * table scripts in order on one auto-commit statement, fills the dates relations table, batches
 * the suffixed page and snapshot tables, and writes the version row last. Each script gets an
 * argument array whose first slot is the database name and whose second is a table-name suffix. An
 * SQLException after the schema itself was created drops the schema again.
 */
package com.melsaro.rum.repository.managdb.mysqldb;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.repository.dbschema.Catalog;
import com.melsaro.rum.repository.dbschema.SystemTable;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.mysqldb.sqlscipts.ScriptLoader;
import com.melsaro.rum.repository.managdb.mysqldb.sqlscipts.ScriptName;
import com.melsaro.rum.repository.sqlutils.DatesCache;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.log4j.Category;

public class RumSchemaBuilder {

	private static Category log = LogFactory.getEasyLog(RumSchemaBuilder.class);
	/**
	 * Version string written to the system table under the DB_VERSION key and compared
	 * case-insensitively by checkDBVersion; changing it means schemas holding the old value no
	 * longer count as existing.
	 */
	final String DB_VERSION = "1.1";
	/**
	 * Count of suffixed table sets; the loop in buildSchema creates suffixes _0 to _101.
	 */
	final int NUMBER_OF_TABLES = 102;

	//Number of days back from now where filling of the date cache starts
	final int DATE_TO_SAVE = 30;  
	//Exclusive upper bound of the loop that fills the date cache
	final int DATE_TO_ENTER_IN_DATE_CACHE = 32;
	/**
	 * Becomes true only once every suffixed table set is created, just before the version row is
	 * written, and is never reset to false.
	 */
	private boolean newDB = false;

	private DBConnectionProperties connectionProperties;
	private ScriptLoader scriptLoader=new ScriptLoader();

	public RumSchemaBuilder(DBConnectionProperties connectionProperties) {
		this.connectionProperties=connectionProperties;
	}

	public boolean isNewDB(){
		return newDB ;
	}

	/**
	 * Throws a plain Exception both when the schema already exists and when any SQLException
	 * occurs during the build, with the SQL details in its message.
	 */
	public void buildSchema(Connection connection) throws Exception {
		// The check only reports an existing schema when the name matches and its version row
		// equals DB_VERSION; a same-named catalog with another version or no version passes, and
		// creation goes ahead.
		if (checkIfRumSchemaExist(connection)) {
			log.error("Catalog '"+connectionProperties.dbName+"' already exist");
			throw new Exception("Can’t create schema, schema name '"+ connectionProperties.dbName +"' already exist in database.");
		}

		try {
			// Each script then commits as soon as it runs; a failure to switch is only logged and
			// the build continues.
			connection.setAutoCommit(true);
		} catch (SQLException e) {
			log.info("Failed to set auto commit, "+e.toString());
		}
		Statement createDBst = null;
		// Stays 0 unless the create-schema update returns 1, and the catch block relies on it to
		// decide whether the schema should be dropped.
		int retVal = 0;
		try {
			createDBst = connection.createStatement();

			// Slot 0 is the database name and slot 1 the table suffix, empty for the fixed tables;
			// the same array is reused and its suffix slot is overwritten in the loop below.
			Object[] scriptArguments={connectionProperties.dbName,""};
			String createSchema = scriptLoader.loadScript(ScriptName.create_schema, scriptArguments);
			retVal = createDBst.executeUpdate(createSchema);
			if (retVal == 1) // 1 is the rturn value for successfull DB create otherwise it returns 0.
				log.info(connectionProperties.dbName+ " databse empty schema created");

			//Building Configuration table
			String tableCreationScript = scriptLoader.loadScript(ScriptName.create_table_configuration,scriptArguments);
			createDBst.executeUpdate(tableCreationScript);
			log.info(ScriptName.create_table_configuration.toString()+" script ended");
			
			//Building Persistence table
			tableCreationScript = scriptLoader.loadScript(ScriptName.create_table_persistence,scriptArguments);
			createDBst.executeUpdate(tableCreationScript);
			log.info(ScriptName.create_table_persistence.toString()+" script ended");
			
			//Building RUM System Table
			tableCreationScript = scriptLoader.loadScript(ScriptName.create_table_rum_system,scriptArguments);
			createDBst.executeUpdate(tableCreationScript);
			if (log.isInfoEnabled())
				log.info(ScriptName.create_table_rum_system.toString()+" script ended");

			
			//Building RUM Modules Table
			tableCreationScript = scriptLoader.loadScript(ScriptName.create_table_rum_modules,scriptArguments);
			createDBst.executeUpdate(tableCreationScript);
			if (log.isInfoEnabled())
				log.info(ScriptName.create_table_rum_modules.toString()+" script ended");

			//fill RUM Modules Table
			String fullfil_modules_table_script = scriptLoader.loadScript(ScriptName.fulfill_modules_table,scriptArguments); 
			createDBst.executeUpdate(fullfil_modules_table_script);
			if (log.isInfoEnabled())
				log.info(ScriptName.fulfill_modules_table.toString()+" script ended");

			
			//Building RUM Hosts Table
			tableCreationScript = scriptLoader.loadScript(ScriptName.create_table_rum_hosts,scriptArguments);
			createDBst.executeUpdate(tableCreationScript);
			if (log.isInfoEnabled())
				log.info(ScriptName.create_table_rum_hosts.toString()+" script ended");

			
			//Building RUM Host Modules Table
			tableCreationScript = scriptLoader.loadScript(ScriptName.create_table_rum_host_modules,scriptArguments);
			createDBst.executeUpdate(tableCreationScript);
			if (log.isInfoEnabled())
				log.info(ScriptName.create_table_rum_host_modules.toString()+" script ended");

			
			//DatesRelations
			tableCreationScript = scriptLoader.loadScript(ScriptName.create_table_dates_relations,scriptArguments);
			createDBst.executeUpdate(tableCreationScript);
			if (log.isInfoEnabled())
				log.info(ScriptName.create_table_dates_relations.toString()+" script ended");

			
			//Sessions
			tableCreationScript = scriptLoader.loadScript(ScriptName.create_table_sessions,scriptArguments);
			createDBst.executeUpdate(tableCreationScript);
			if (log.isInfoEnabled())
				log.info(ScriptName.create_table_sessions.toString()+" script ended");

			
			//OpenSessions
			tableCreationScript = scriptLoader.loadScript(ScriptName.create_table_open_sessions_events,scriptArguments);
			createDBst.executeUpdate(tableCreationScript);
			if (log.isInfoEnabled())
				log.info(ScriptName.create_table_open_sessions_events.toString()+" script ended");

			//Populating the date cache
			populateDatesRelations(connection);


			//Getting Pages tables scripts 			
			for(int i=0; i<NUMBER_OF_TABLES;i++){
				// For i = 7 the suffix is "_7", so each iteration adds one pages, one response
				// snapshot and one request snapshot table to the batch.
				String sufix = "_"+i;
				scriptArguments[1]=sufix;
				
				String eventsCrtScrp = null;
				String pagesCrtScrp = scriptLoader.loadScript(ScriptName.create_table_pages,scriptArguments);
				String sanpShotCrtScrp = scriptLoader.loadScript(ScriptName.create_table_response_snapshot, scriptArguments);
				String requestDataScrp = scriptLoader.loadScript(ScriptName.create_table_request_snapshot, scriptArguments);
				try{
					createDBst.addBatch(pagesCrtScrp);
					createDBst.addBatch(sanpShotCrtScrp);
					createDBst.addBatch(requestDataScrp);
				}catch(SQLException e){
					log.info(eventsCrtScrp+ "\n"+pagesCrtScrp+"\n"+sanpShotCrtScrp);
					throw e;
				}
				// Batches are flushed when i is a multiple of ten: i = 0 runs the first three
				// statements, i = 10 runs the thirty for i = 1 to 10, and so on up to i = 100; the
				// three for i = 101 are run by the executeBatch after the loop.
				if(i%10==0){
					createDBst.executeBatch();
					createDBst.clearBatch();
				}
				if(i%10==0)
					log.info("Finished to create "+i + " tables out of "+ NUMBER_OF_TABLES +" for Pages, Events, SanpShotOnPage and End Users.");

			}
			createDBst.executeBatch();
			log.info("Created "+NUMBER_OF_TABLES+" tables for Pages, Events and snap shots.");

			createDBst.close();
			newDB = true;

			//writing the DB version to admin table
			setDBVersion(connection);

		} catch (SQLException e) {
			if (retVal == 1) // only a database this build created is dropped
				dropRUMSchema(connection);
			// The driver's SQL state and error code are folded into the message of the wrapping
			// exception.
			throw new Exception("Error on createSchema, " + getSQLExceptionString(e));
		}finally{
			// On success the statement was already closed above; closing a closed JDBC statement
			// again has no effect.
			try{
				if(createDBst!=null)
					createDBst.close();
			}
			catch(SQLException sqlEx){
				createDBst = null;
			}
		}

	}

	/**
	 * Drops the configured database with the statement built by Catalog; an SQLException is logged
	 * and swallowed, so callers cannot tell whether the drop happened.
	 */
	public void dropRUMSchema(Connection connection) {

		Statement dropDBst = null;

		try {
			dropDBst = connection.createStatement();
			dropDBst.executeUpdate(Catalog.getSqlDropDB(connectionProperties.dbName));
			log.info(connectionProperties.dbName+ " database droped");
		} catch (SQLException e) {
			log.error("Failed to drop schema ("+ Catalog.getSqlDropDB(connectionProperties.dbName)+ ")",e);
		}
		finally{
			try{
				if(dropDBst!=null)
					dropDBst.close();
			}
			catch(SQLException sqlEx){
				dropDBst = null;
			}
		}

	}
	/**
	 * Writes the DB_VERSION key with the DB_VERSION value into the system table, first by insert
	 * and, when the insert affects no rows, by an update with the same two parameters. The closing
	 * info log runs in either case. An SQLException is logged and rethrown, which in buildSchema
	 * leads to dropping the new schema.
	 */
	private void setDBVersion(Connection connection) throws SQLException {

		SystemTable sysTable = new SystemTable();
		PreparedStatement setVersion = null;

		try {

			String insertSql = sysTable.getSqlInsertQuery(connectionProperties.dbName);
			setVersion = connection.prepareStatement(insertSql);

			List params = new ArrayList(2);
			params.add("DB_VERSION");
			params.add(DB_VERSION);
			sysTable.setInsertStatementParameters(params, setVersion);
			int i = setVersion.executeUpdate();
			if (i ==0) {
				setVersion.clearParameters();
				setVersion = connection.prepareStatement(sysTable.getSqlUpdateQuery(connectionProperties.dbName));
				sysTable.setUpdateStatementParameters(params, setVersion);

				i =setVersion.executeUpdate();
				if (i >0) {
					log.info("Database version parameter updated to version "+DB_VERSION );
				}
				else
					log.warn("Failed to updated database version to "+DB_VERSION);
			} 
			log.info("Databse version inserted to admin table, value:" + DB_VERSION);

		} catch (SQLException e) {
			log.error("Failed executing sql db version insert/update",e);
			throw e;
		}finally{
			try{
				if(setVersion!=null)
					setVersion.close();
			}
			catch(SQLException sqlEx){
				setVersion = null;
			}
		}
	}




	/**
	 * Reads the first row of the version query and returns true only when its value column equals
	 * DB_VERSION, ignoring case; no row, a null value, a different value or an SQLException all
	 * yield false.
	 */
	private boolean checkDBVersion(Connection connection) {

		Statement checkVersion=null;
		ResultSet rs=null;
		SystemTable sysTable = new SystemTable();

		try {
			checkVersion= connection.createStatement();
			rs=checkVersion.executeQuery(sysTable.getSqlSelectDBVersion(connectionProperties.dbName));
			if (rs.next()) {
				String value = rs.getString("value");
				if(value != null && value.equalsIgnoreCase(DB_VERSION)){
					log.info("Database version OK ( version "+DB_VERSION+")");
					return true ;
				}
			}
		} catch (SQLException e) {
			log.error("Failed executing ' WHERE keyName='DB_VERSION''",e);
		}finally{
			try{
				if(rs!=null)
					rs.close();
			}
			catch(SQLException sqlEx){
				rs = null;
			}
			try{
				if(checkVersion!=null)
					checkVersion.close();
			}
			catch(SQLException sqlEx){
				checkVersion = null;
			}
		}
		return false;
	}


	//checking if a DB with the same name already exists and has the expected version
	private boolean checkIfRumSchemaExist(Connection connection) {

		ResultSet resSet = null;
		boolean returnValue =false;

		try {
			// Catalog names from the driver metadata are compared with the database name ignoring
			// case, so "Rum" matches "rum"; the first match ends the scan.
			DatabaseMetaData metaData = connection.getMetaData();
	        resSet = metaData.getCatalogs();
	
	        String schema;
	
	        while (resSet.next()){
	
	            schema = resSet.getString("TABLE_CAT");
	
	            if (schema != null) {
	        		//check if schema name is equals
	                if( connectionProperties.dbName.equalsIgnoreCase(schema)) {
	                returnValue =true;
	                break;
	                }
	            }
	        }
		} catch (SQLException e) {
			log.error("Failed checking existing of RUM schema",e);
		}finally{
			try{
				if(resSet!=null)
					resSet.close();
			}
			catch(SQLException sqlEx){
				resSet = null;
			}
		
		}
		// The version query runs only for a matching name, so the result is true only when both
		// name and version match; an SQLException while listing catalogs gives false.
		if(returnValue){
			returnValue=checkDBVersion(connection);
		}		
		return returnValue;
	}


	/**
	 * Builds a text of three lines, each starting with a newline: the exception itself, its SQL
	 * state and its vendor error code.
	 */
	public static String getSQLExceptionString(SQLException e)
	{
		StringBuffer errorMsg = new StringBuffer(200);
		errorMsg.append("\nException : " + e.toString());
		errorMsg.append("\nSQL state : " + e.getSQLState());
		errorMsg.append("\nError code : " + e.getErrorCode());
		return errorMsg.toString();
	}



	/* 
	 * DatesRelations table filling.
	 * inserting dates starting DATE_TO_SAVE days back from now
	 * 
	 */
	private  void populateDatesRelations(Connection con) throws SQLException{
		// Starts at now minus DATE_TO_SAVE days; the loop advances one day before each add, so
		// with 30 and 32 it collects 31 dates, from 29 days ago through tomorrow.
		GregorianCalendar dateInstance = new GregorianCalendar();
		 
		 //starting from DATE_TO_SAVE days before the date from now
		 dateInstance.add(Calendar.DATE,-DATE_TO_SAVE);
		 
		 DatesCache datesCache;
		datesCache = new DatesCache(getClass().getName());
		 
		 
		 for (int i =1;i<DATE_TO_ENTER_IN_DATE_CACHE;i++){
			 dateInstance.add(Calendar.DATE,1);
			 Date date = dateInstance.getTime();
			 // Each date is turned from its epoch milliseconds into the suffix string that
			 // DatesCache stores.
			 String dateStr = DatesCache.getSufixByTime(date.getTime());
			 datesCache.addDate(dateStr);
		 }
		 if(log.isDebugEnabled()){
			 	log.debug("Dates Relations Data:"+datesCache.toString());
		 }
		 try{
			 // Writes all collected dates into the named database with one call; an SQLException
			 // is logged and rethrown so buildSchema can drop the schema.
			 datesCache.flushToDB(con,connectionProperties.dbName);
		 }catch (SQLException e) {
			log.error("Failed populating DatesRelation table, "+e.toString(),e);
			throw e;
		} 
	}

}
