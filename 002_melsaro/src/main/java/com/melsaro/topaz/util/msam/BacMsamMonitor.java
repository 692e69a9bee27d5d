package com.melsaro.topaz.util.msam;

import com.melsaro.topaz.util.msam.statistics.Statistics;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface BacMsamMonitor extends Serializable{
  /**
   *  gets the name of the monitor
   * @return name of the monitor
   */
  public String getName();
  
  /**
   * Get a list of details names, these names should be the same as the keys in the map that 
   * callMonitor method returns (expect calc overall status)
   */
  public List getDetailNames();
  
  /** 
   * this method gets a map (from detail name to its status) and calculates 
   * the overall status for this monitor 
   * @param statusMap the resutes of calling callMonitor() method for the monitor.
   * @return MsamStatus, poyntin to one of OK, WARNING, ERROR.
   */
  public MsamStatus calcOverallStatus(Map statusMap);
  
  /**
   * This method will call the monitor and will return all details of the monitor
   * please note tha when throwing warning or error this method should log these exceptions.
   * @return Map. the returned key is the detail name and the returned value is the status of the detail
   */
   public Map callMonitor();
    
   /**
    * this method will be called in order to send statistics to the interested listeners (the
    * listeners are decided by the customersIDs and the services that will handle their request.
    * customersIDs - the list of customer IDs. This list was composed of: the customers 
    * that are monitored for the running servers. 
    * If the list is null, then the service should ask for all the statistics he can get.
    * 
    * 
    * The service name - the key will be taken from the name of the method in config parameter
    * @param custIds
    */
    
   public Statistics getStatistics(int[] custIds);
   
   public String getNameResourceKey();
   

}
