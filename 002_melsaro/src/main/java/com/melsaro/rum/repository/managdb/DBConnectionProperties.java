package com.melsaro.rum.repository.managdb;

import java.util.Properties;

public class DBConnectionProperties
{
	public Properties additionalProperties;
	public int port;	 
	public String user;
	public String password;
	public String host;
	public String dbName;
	
	
	
    /**
     * @return Returns the password.
     */
    public String getPassword() {
        return password;
    }
    /**
     * @param password The password to set.
     */
    public void setPassword(String password) {
        this.password = password;
    }
    /**
     * @return Returns the user.
     */
    public String getUser() {
        return user;
    }
    /**
     * @param user The user to set.
     */
    public void setUser(String user) {
        this.user = user;
    }
    
    
    /*
    Login connection timeout
    */
    public int loginConnectionTimeout = 15;
    
    
    /**
     * @return Returns the loginConnectionTimeout.
     */
    public int getLoginConnectionTimeout() {
        return loginConnectionTimeout;
    }
    /**
     * @param loginConnectionTimeout The loginConnectionTimeout to set.
     */
    public void setLoginConnectionTimeout(int loginConnectionTimeout) {
        this.loginConnectionTimeout = loginConnectionTimeout;
    }
	/**
	 * @param host
	 * @param port
	 * @param dbName
	 * @param user
	 * @param password
	 * @param additionalProperties
	 */
	public DBConnectionProperties(String host,int port,String dbName,String user, String password,Properties additionalProperties)
	{
		this.additionalProperties=additionalProperties;
		this.port=port;
		this.user = user;		 
		this.password=password;
		this.host=host;
		this.dbName=dbName;		
	}
	
	/**
	 * Copies the connection fields of the given properties.
	 * @param properties
	 */
	public DBConnectionProperties(DBConnectionProperties properties)
	{
		additionalProperties=properties.additionalProperties;
		port=properties.port;
		user=properties.user;
		password=properties.password;
		host=properties.host;
		dbName=properties.dbName;
	}
	
}
