package com.melsaro.topaz.util.msam.jmx;

import com.melsaro.topaz.util.msam.BacMsamMonitor;

import java.util.Map;

public interface BacMsamMonitorsManagerMBean {

    public void start() throws Exception;

    public void stop() throws Exception;

    /**
     * This method register a given monitor to the manager container.
     * @param monitor - the monitor to register
     */ 
    public void registerMonitor(BacMsamMonitor monitor);

    /**
     * This method returns a String that represents the names of the avaliable monitors.
     */
    public String showAvaliableMonitors();
    
    
    public String callMonitor(String monitorName);
    
    public Map callMonitorMap(String monitorName);

   
    public Map getStatisticsMap(String serviceCustomersArray);
}
