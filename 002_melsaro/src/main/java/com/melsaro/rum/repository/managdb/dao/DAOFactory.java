package com.melsaro.rum.repository.managdb.dao;

import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.dao.mysql.MySQLDAOFactory;

public abstract class DAOFactory
{
	
	// List of DAO types supported by the factory
	public static final int MySQL = 1;

	public abstract ConfigurationDAO getConfigurationDAO();
	
	public abstract HostDAO getHostDAO();		 

	/**
	 * Returns a factory for the given type of data source.
	 * 
	 * @param whichFactory –
	 *                Integer value that indicates the data source type.
	 */
	public static DAOFactory getDAOFactory(int whichFactory, DBConnectionProperties connectionProperties) throws Exception
	{

		switch (whichFactory)
		{
			case MySQL:
				return new MySQLDAOFactory(connectionProperties);
			default:
				return null;
		}
	}
}
