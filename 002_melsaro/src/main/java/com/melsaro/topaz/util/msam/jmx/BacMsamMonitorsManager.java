/*
 * Wraps a BacMsamMonitorsContainer behind an MBean-style interface: registration, listing, monitor
 * calls and statistics requests are passed to the container, and the results come back as maps or
 * flattened into text. start() must run before any other method, because it is the only place the
 * container is created, and every other public method except stop() and convertString2Map
 * dereferences it. Runtime failures from monitors are logged and turned into an error string, an
 * ERROR status map, or a null map, depending on the method. Statistics requests arrive as one
 * string of service names and customer ids, which is parsed into a map from service name to a set
 * of id strings before it reaches the container.
 */
package com.melsaro.topaz.util.msam.jmx;

import com.melsaro.infra.utils.lang.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.msam.BacMsamMonitor;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;
import com.melsaro.topaz.util.msam.MsamStatus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BacMsamMonitorsManager implements BacMsamMonitorsManagerMBean {

    private static final Log _category =
            LogFactory.getInstance().getLog(BacMsamMonitorsManager.class);

    private BacMsamMonitorsContainer _container;

    /**
     * @see com.melsaro.topaz.util.msam.jmx.BacMsamMonitorsManagerMBean#start()
     */
    public void start() throws Exception {
        _category.info("BacMsamMonitorsManager.start() called");
        // Created here rather than in a constructor, so calling registerMonitor or a monitor
        // method before start() throws a NullPointerException.
        this._container = new BacMsamMonitorsContainer();
    }

    /**
     * @see com.melsaro.topaz.util.msam.jmx.BacMsamMonitorsManagerMBean#stop()
     */
    public void stop() throws Exception {
        // Only logs; the container and the monitors registered in it stay in place.
        _category.info("BacMsamMonitorsManager.stop() called");

    }

    /**
     * @see com.melsaro.topaz.util.msam.jmx.BacMsamMonitorsManagerMBean#registerMonitor(com.melsaro.topaz.util.msam.BacMsamMonitor)
     */
    public void registerMonitor(BacMsamMonitor monitor) {
        _category.info("Registering monitor " + monitor.getName());
        _container.registerMonitor(monitor);
    }

    /**
     * @see com.melsaro.topaz.util.msam.jmx.BacMsamMonitorsManagerMBean#showAvaliableMonitors()
     */
    public String showAvaliableMonitors() {
        _category.debug("BacMsamMonitorsManager.showAvaliableMonitor() was called");
        List monitors = _container.getAvailableMonitors();
        return convertMonitorsToString(monitors);

    }

    /**
     * @see com.melsaro.topaz.util.msam.jmx.BacMsamMonitorsManagerMBean#callMonitor(String)
     */
    public String callMonitor(String monitorName) {
        _category.debug("BacMsamMonitorsManager: Monitor " + monitorName + " was called");
        try {
            Map monitorResults = _container.callMonitor(monitorName);
            return convertMonitorResultsToString(monitorResults);
        } catch (RuntimeException e) {
            String errMsg = "A runtime exception was thrown in the application's MSAM monitor, see BAC common log files for details";
            _category.error(errMsg, e);
            return errMsg;
        }
    }

    public Map callMonitorMap(String monitorName) {
        Map monitorResults = null;
        _category.debug("BacMsamMonitorsManager: Monitor " + monitorName + " was called");
        try {
            monitorResults = _container.callMonitor(monitorName);
            return monitorResults;
        } catch (RuntimeException e) {
            String errMsg = "A runtime exception was thrown in the application's MSAM monitor, see BAC common log files for details";
            _category.error(errMsg, e);
            // The fallback map has the same shape as a normal result, holding only the
            // overall-status key with an ERROR status, so map consumers need no special case.
            monitorResults = new HashMap(1);
            monitorResults.put(BacMsamMonitorsContainer.OVERALL_STATUS, new MsamDescribedStatus("Failed to run the " + monitorName + " monitor", MsamStatus.ERROR));
            return monitorResults;
        }

    }

    /**
     * @see com.melsaro.topaz.util.msam.jmx.BacMsamMonitorsManagerMBean#getStatisticsMap(String)
     */
    public Map getStatisticsMap(String serviceCustomersArray) {
        if (_category.isDebugEnabled()) {
            _category.debug("Start call to msam.util.getStatisticsMap with serviceCustomersArray = " + serviceCustomersArray);
        }
        // Empty input returns a fresh empty map without calling the container.
        if (StringUtils.isEmpty(serviceCustomersArray)) {
            return new HashMap();
        }

        if (_category.isInfoEnabled())
            _category.info("msam.util.getStatisticsMap(custStrArray) METHOD START");
        Map statisticsMap = null;
        try {
            Map serviceCustomers = convertString2Map(serviceCustomersArray);
            statisticsMap = _container.getStatisticsMap(serviceCustomers);
        }
        catch (RuntimeException e) {
            String errMsg = "A runtime exception was thrown in the application's MSAM monitor, see BAC common log files for details";
            _category.error(errMsg, e);
            // statisticsMap is still null here, since it is assigned only after the container call
            // returns, so any failure during parsing or the container call yields null.
            return statisticsMap;
        }
        catch (Throwable e) {
            String errMsg = "A runtime exception was thrown in the application's MSAM monitor, see BAC common log files for details";
            _category.error(errMsg, e);
            return statisticsMap;
        }
        _category.info("msam.util.getStatisticsMap(custStrArray) METHOD END");
        return statisticsMap;
    }

    private String convertMonitorsToString(List monitors) {
        StringBuffer sb = new StringBuffer(200);
        Iterator iter = monitors.iterator();
        while (iter.hasNext()) {
            String monitorName = (String) iter.next();
            // A comma goes only between names, e.g. ["a","b"] gives "a,b".
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(monitorName);
        }
        return sb.toString();
    }

    private String convertMonitorResultsToString(Map monitorResults) {
        StringBuffer sb = new StringBuffer(200);
        // remove() changes the caller's map: the overall entry is taken out so the loop below does
        // not print it twice.
        MsamDescribedStatus overallStatus = (MsamDescribedStatus) monitorResults.remove(BacMsamMonitorsContainer.OVERALL_STATUS);
        sb.append(BacMsamMonitorsContainer.OVERALL_STATUS).append('=').append(overallStatus.getStatus().toString());
        // Keys and values are walked in step; this relies on both views of the same unchanged map
        // iterating in matching order.
        Iterator keysIter = monitorResults.keySet().iterator();
        Iterator valuesIter = monitorResults.values().iterator();
        while (keysIter.hasNext()) {
            String key = (String) keysIter.next();
            MsamDescribedStatus value = (MsamDescribedStatus) valuesIter.next();
            // sb already holds the overall status, so this is always true and every detail is
            // prefixed with "; ", e.g. "<overall>=OK; db=(slow, WARNING)".
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(key).append("=(");
            if (value.getDescription() != null) {
                sb.append(value.getDescription()).append(", ");
            }
            sb.append(value.getStatus().toString()).append(')');

        }
        return sb.toString();
    }

    public Map convertString2Map(String serviceCustomersString) throws Exception {
        Map serviceCustomers = new HashMap();

        // Format is name$ids#name$ids. Trace "svcA$1,2#svcB$3": '$' at 4 gives name "svcA", '#' at
        // 8 gives ids "1,2"; the next '$' at 13 gives name substring(9,13)="svcB", and with no '#'
        // the ids run to the end, giving "3". Result: {svcA={"1","2"}, svcB={"3"}}.
        int serviceIndex = serviceCustomersString.indexOf("$");
        int endServiceIndex = -1;
        while (serviceIndex > -1) {
            String serviceName = null;
            String customersString = null;

            serviceName = serviceCustomersString.substring(endServiceIndex + 1, serviceIndex);
            serviceName = serviceName.trim();

            endServiceIndex = serviceCustomersString.indexOf("#", serviceIndex);
            if (endServiceIndex == -1) {
                endServiceIndex = serviceCustomersString.length();
            }

            customersString = serviceCustomersString.substring((serviceIndex + 1), endServiceIndex).trim();

            Set customers = handleCustomersString(customersString);
            // Services with no valid ids are left out; a repeated service name replaces the
            // earlier entry through put.
            if (customers == null || customers.isEmpty()) {
                // no customers for this service
            } else {
                serviceCustomers.put(serviceName, customers);
            }
            serviceIndex = serviceCustomersString.indexOf("$", serviceIndex + 1);

        }

        return serviceCustomers;

    }

    /**
     * Splits on commas and keeps only pieces that parse as integers; ids stay strings, and
     * duplicates collapse in the set, so "1, x,1" gives {"1"}.
     */
    private Set handleCustomersString(String customersString) throws Exception {
        Set customerIDS = new HashSet();
        int commaIndex = customersString.indexOf(",");
        int lastCommaIndex = -1;
        String customerId = null;
        while (commaIndex > -1) {
            customerId = customersString.substring(lastCommaIndex + 1, commaIndex);
            customerId = customerId.trim();
            try {
                // The parse result is discarded; a non-number throws NumberFormatException, and
                // that piece is skipped with a debug log.
                new Integer(customerId).intValue(); // check that we got number, as for the last customer
                customerIDS.add(customerId);
            } catch (NumberFormatException e) {
                _category.debug("customer id = " + customerId + " is not a number");
            }
            lastCommaIndex = commaIndex;
            commaIndex = customersString.indexOf(",", commaIndex + 1);
        }
        // handle last customer
        customerId = customersString.substring(lastCommaIndex + 1, customersString.length());
        customerId = customerId.trim();
        try {
            new Integer(customerId).intValue(); // check that we got number
            customerIDS.add(customerId);
        } catch (Exception e) {
            if (_category.isDebugEnabled()) {
                _category.debug("customer id = " + customerId + " is not a number", e);
            }
        }

        return customerIDS;
    }
}
