/*
 * Keeps a registry of status monitors keyed by each monitor's own name and runs them on demand. A
 * single monitor can be called to produce a status map with an added overall entry, or every
 * monitor can be asked for statistics covering the customer ids listed for it in a caller-supplied
 * map. Monitors must be registered before either call can reach them; unknown names produce an
 * error status rather than an exception.
 */
package com.melsaro.topaz.util.msam.jmx;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.msam.BacMsamMonitor;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;
import com.melsaro.topaz.util.msam.MsamStatus;
import com.melsaro.topaz.util.msam.statistics.Statistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.RuntimeErrorException;

class BacMsamMonitorsContainer {

    /**
     * Maps monitor name to monitor; registering a second monitor under the same name replaces the
     * first.
     */
    private Map _monitorsMap;

    /**
     * Reserved key added to every map that callMonitor returns.
     */
    final static String OVERALL_STATUS = "Overall Status";
    private static final Log log_ = LogFactory.getInstance().getLog(BacMsamMonitorsContainer.class);

    public BacMsamMonitorsContainer() {
        _monitorsMap = new HashMap();
    }

    public void registerMonitor(BacMsamMonitor monitor) {
        _monitorsMap.put(monitor.getName(), monitor);
    }

    public Map callMonitor(String name) {
        Map statusMap = null;
        BacMsamMonitor monitor = getMonitor(name);
        if (monitor == null) {
            // Register the error that the monitor not found.
            statusMap = new HashMap(1);
            statusMap.put(OVERALL_STATUS, new MsamDescribedStatus("Monitor " + name + " not found", MsamStatus.ERROR));
        } else {
            // The monitor's own map is changed in place by adding the overall entry below.
            statusMap = monitor.callMonitor();
            // Computed before the overall entry is added, so the status does not take its own
            // entry into account.
            MsamStatus overallStatus = monitor.calcOverallStatus(statusMap);
            statusMap.put(OVERALL_STATUS, new MsamDescribedStatus("Overall status = ", overallStatus));
        }
        return statusMap;
    }

    /**
     * Returns a new list, so the caller can change it without touching the registry; order follows
     * the hash map and is not fixed.
     */
    public List getAvailableMonitors() {
        List monitorNames = new ArrayList(_monitorsMap.size());
        Iterator iter = _monitorsMap.keySet().iterator();
        while (iter.hasNext()) {
            String name = (String) iter.next();
            monitorNames.add(name);
        }

        return monitorNames;

    }

    private BacMsamMonitor getMonitor(String name) {
        return (BacMsamMonitor) _monitorsMap.get(name);
    }

    /**
     * Results are keyed by each monitor's resource key, not its name, so two monitors returning
     * the same key leave only one entry.
     */
    public Map getStatisticsMap(Map serviceCustomersMap) {
        Map statisticsMap = new HashMap();
        List monitorsNames = getAvailableMonitors();
        Iterator iter = monitorsNames.iterator();
        while (iter.hasNext()) {
            String monitorName = (String) iter.next();
            // Runs outside the try, so a malformed customer id stops the whole loop instead of
            // skipping one monitor.
            int[] custArray = getMonitorCustomers(monitorName, serviceCustomersMap);
            if (custArray == null) { // no cutomers for this monitor - go on to the next monitor
                continue;
            }
            // call monitors
            BacMsamMonitor monitor = getMonitor(monitorName);
            // catch the exception that may be raises if the monitor doesn't implements getStatistics
            try {
                log_.info("call one monitor msam.util.monitor.getStatistics(" + custArray + ") monitor=" + monitorName + " METHOD START");
                long startTime = System.currentTimeMillis();
                Statistics statistics = monitor.getStatistics(custArray);
                // get the monitor's name resource key from the monitor
                String resourceKey = monitor.getNameResourceKey();
                log_.debug("monitorName:" + monitorName + " nameResourceKey:" + resourceKey);
                long endTime = System.currentTimeMillis();
                log_.info("call one monitor msam.util.monitor.getStatistics(" + custArray + ") monitor=" + monitorName + " METHOD END");

                statisticsMap.put(resourceKey, statistics);

                // Covers the statistics call, the key lookup and the debug log; for example, a
                // start of 1000 and an end of 4500 give 3500, which triggers the warning, while
                // exactly 3000 does not.
                long execDurationTimeMilis = endTime - startTime;

                if (execDurationTimeMilis > 3000L) {
                    log_.warn("monitor.getStatisticsMap() for monitor:" + monitorName + " takes too long!,time  duration in milis:" + execDurationTimeMilis);
                }
            } catch (RuntimeErrorException e) {
                log_.error("Monitor:" + monitorName + " Must implement Map getStatistics(int[] custArray) method!");
            } catch (Throwable e) {
                log_.error("Monitor:" + monitorName + " Must implement Map getStatistics(int[] custArray) method!");
            }
        }
        return statisticsMap;
    }

    /**
     * Returns null when the map has no entry for the monitor, which tells the caller to skip it;
     * an empty set yields an empty array instead.
     */
    private int[] getMonitorCustomers(String monitorName, Map serviceCustomersMap) {
        Set serviceCustomers = (Set) serviceCustomersMap.get(monitorName);
        if (serviceCustomers == null) {
            log_.debug("no customers for monitor " + monitorName);
            return null;
        }
        int[] custArray = new int[serviceCustomers.size()];
        int i = 0;
        Iterator iterator = serviceCustomers.iterator();
        while (iterator.hasNext()) {
            // Each set element must be a String holding a decimal integer, such as "42"; otherwise
            // a cast or number format exception is thrown.
            custArray[i] = new Integer((String) iterator.next()).intValue();
            i++;
        }
        return custArray;
    }
}
