/*
 * Stores and reads per-host configuration strings through a ConfigRepositoryHelper over a MySQL
 * connection, and keeps HTTP connection settings as XML text under one configuration name. The
 * HTTP setters build an "http_settings" XML document and pass its text to setConfiguration, and
 * the getters read it back through getConfiguration and parse it. One MySQLConnectionCreator
 * serves every method and is closed in each finally block, so each call gets and releases its own
 * connection.
 */
package com.melsaro.rum.repository.managdb.dao.mysql;

import com.melsaro.rum.engine.common.http.HttpConfigurationException;
import com.melsaro.rum.engine.common.http.HttpConnectionParams;
import com.melsaro.rum.engine.common.http.TopazHttpSettings;
import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.xml.ElementWrapper;
import com.melsaro.rum.engine.common.xml.XMLException;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.ConfigRepositoryHelper;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.dao.ConfigurationDAO;
import com.melsaro.rum.repository.managdb.mysqldb.MySQLConnectionCreator;

import java.sql.Connection;

import org.apache.log4j.Category;

public class MySQLConfigurationDAO implements ConfigurationDAO {

	private static Category log = LogFactory.getEasyLog(MySQLConfigurationDAO.class);    
											 
	private MySQLConnectionCreator  m_conMngr;
	
	private ConfigRepositoryHelper configHelper = new ConfigRepositoryHelper();
	

	
	
	/**
	 * Both HTTP setters and getBACHttpParams use this name with component ID 2, so the two write
	 * forms overwrite the same stored value and one reader serves both.
	 */
	private static final String BAC_HTTP_SETTINGS = "HTTP_SETTINGS";
			
	public MySQLConfigurationDAO(DBConnectionProperties connectionProperties)
	{
		m_conMngr = new MySQLConnectionCreator(connectionProperties);
	}
	
	/**
	 * Returns false instead of throwing on any failure, after logging it; the connection is closed
	 * whether or not the write succeeded.
	 */
	public boolean setConfiguration(int componentID,String componentIP, String configurationName,String Configuration) 
	{
		Connection con = null;
		try
		{
			con = m_conMngr.getConnection();
			configHelper.setComponentConfiguration(componentID, componentIP, configurationName, Configuration, con);			 
			return true;
		}
		catch (Exception e)
		{
			log.error("Failed to set configuration for component ID:"+componentID, e);
			return false;
		}
		finally
		{
			con = null;
			m_conMngr.closeConnetion();
		}		
	}	
	
	
	public String  getConfiguration(int componentID, String componentIP, String configurationName) 
	{
		try
		{
			// Any failure, including a failed connection, is logged and yields null, which
			// getBACHttpParams treats as having no stored settings.
			return configHelper.getComponentConfiguration(componentID, componentIP, configurationName, m_conMngr.getConnection());				   
			
		}
		catch (Exception e)
		{
			log.error("Failed to get configuration for component ID:"+componentID, e);
			return null;
		}
		finally
		{
			m_conMngr.closeConnetion();
		}
	}	

	public boolean setBACHttpSeting(String host,TopazHttpSettings setting)
	{
		String settingsStr=null;
		try 
		{
			ElementWrapper settingsElement=ElementWrapper.createNewDocument("http_settings");
			setting.saveToDOM(settingsElement);
			settingsStr=settingsElement.writeToString();
		}
		catch (XMLException e)
		{
			log.error("Failed to create xml String from setting object", e);
			return false;
		}
		
		// Reached only after serialization succeeded; an XMLException above returns false without
		// touching the database.
		return setConfiguration(2,host, BAC_HTTP_SETTINGS, settingsStr);
	}
	
	public TopazHttpSettings getBACHttpSetting(String host)
	{		
		try
		{
			// getBACHttpParams never returns null, since it falls back to default parameters, so
			// null here comes only from a HttpConfigurationException in the TopazHttpSettings
			// constructor.
			return new TopazHttpSettings(getBACHttpParams(host));
		}
		catch (HttpConfigurationException e)
		{
			log.error("failed to create topaz http setting object, "+e.toString() ,e);
			return null;
		}
	}

	
	public boolean setBACHttpParams(String host, HttpConnectionParams params) {
		String settingsStr=null;
		try 
		{
			ElementWrapper settingsElement=ElementWrapper.createNewDocument("http_settings");
			params.save(settingsElement);
			settingsStr=settingsElement.writeToString();
		}
		catch (XMLException e)
		{
			log.error("Failed to create xml String from setting object", e);
			return false;
		}
		
		return setConfiguration(2,host, BAC_HTTP_SETTINGS, settingsStr);
	}

	public HttpConnectionParams getBACHttpParams(String host) {
		String settingStr = getConfiguration(2,host,BAC_HTTP_SETTINGS);
		
		// A missing value and unparsable XML both fall through to a default-constructed
		// HttpConnectionParams, so callers always get an object.
		if (settingStr !=null)
		{
			try
			{
				ElementWrapper settingsElement=ElementWrapper.parse(settingStr);
				return new HttpConnectionParams(settingsElement);
			}
			catch (XMLException e)
			{
				log.error("failed to create topaz http setting object, "+e.toString() ,e);
			}
		}
		return new HttpConnectionParams();


	}

}
