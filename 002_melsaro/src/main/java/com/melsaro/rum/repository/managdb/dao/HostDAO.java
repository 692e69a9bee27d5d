package com.melsaro.rum.repository.managdb.dao;

public interface HostDAO {
	
	
	
	/**
	 * Installation implementation.
	 * Basically add the host and all the host modules
	 * @param hostIP primary ID of host - IP. 
	 * @param hostName host name as was given by user 
	 * @param isPrimery does the host is primary in the cluster
	 * @return true on success 
	 */
	public boolean installOnHost(String hostIP, String hostName, boolean isPrimery);
	
	
	/**
	 * Uninstall from host implementation.
	 * Basically remove the host and all the host modules
	 * @param hostIP primary ID of host - IP. 
	 * @param hostName host name as was given by user 
	 */
	
	public boolean uninstallFromHost(String hostIP, String hostName);
	
	
	/**
	 * Finds out if the specified host is single host or
	 * part of multi-host cluster.
	 * @param hostIP
	 * @param hostName
	 * @return
	 */
	public boolean isPrimaryHost(String hostIP, String hostName);		
	
	
	/**
	 * Get the secondary machines count. 
	 * @return the number of secondary machines in the system 
	 */
	public int getSecondaryMachinesCount();	

}
