package com.melsaro.rum.repository.managdb.dao;

import com.melsaro.rum.engine.common.http.HttpConnectionParams;
import com.melsaro.rum.engine.common.http.TopazHttpSettings;

/**
 * Configuration data access object. it allows to get and change
 * the bac runtime configuration. 
 */
public interface ConfigurationDAO {
	
	/**
	 * Set the configuration for the apprpreate component 
	 * @param componentID The ID of the componenet.  
	 * @param componentIP
	 * @param configurationName The name of the configuration
	 * @param configuration   
	 * @return
	 */
	public boolean setConfiguration(int componentID, String componentIP, String configurationName, String configuration) throws Exception;   
	
	
	/**
	 * Get the configuration for the apprpreate component.
	 * @param componentID The ID of the componenet 
	 * @param componentIP   
	 * @param configurationName The name of the configuration to get 
	 * @return  
	 */
	public String getConfiguration(int componentID, String componentIP, String configurationName);		
	
	
	/**
	 * Set the http settings for a specific host.
	 * @param host  
	 * @param setting
	 * @return
	 */
	public boolean setBACHttpSeting(String host,TopazHttpSettings setting);
	
	/**
	 * Get the HTTP settings for a specific host  
	 * @param host
	 * @return
	 */
	public TopazHttpSettings getBACHttpSetting(String host);

	boolean setBACHttpParams(String host, HttpConnectionParams params);
	HttpConnectionParams getBACHttpParams(String host);
	

}
