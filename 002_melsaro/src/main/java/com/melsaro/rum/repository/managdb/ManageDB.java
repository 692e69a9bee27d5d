package com.melsaro.rum.repository.managdb;

public interface ManageDB {
	
	/**
	 * The method creates DB schema with DB user.
	 * @param connecPar
	 * @return boolean
	 * @throws Exception
	 */
	public boolean createDBSchema(DBConnectionProperties connecPar) throws Exception;
	
	public boolean dropDBSchema(DBConnectionProperties connecPar) throws Exception;
	
	/**
	 * The method secure DB 
	 * @param connecPar 
	 * @param oldUser the old user
	 * @param newUser
	 * @param newPassword
	 * @return boolean 
	 * @throws Exception 
	 */
	public boolean secureDB(DBConnectionProperties connecPar,String oldUser,String newUser,String newPassword) throws Exception;
	
}
