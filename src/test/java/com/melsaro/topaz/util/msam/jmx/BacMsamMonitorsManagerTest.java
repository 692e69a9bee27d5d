/*
 * Registers a BacMsamMonitorsManager on the platform MBean server before each test, starts it and
 * hands it a disk monitor. The tests then drive it only through MBeanServer.invoke, with operation
 * names and signatures given as strings. They check the monitor listing, a call to one monitor
 * returning text or a map, and the parsing of statistics requests. Each test unregisters the MBean
 * afterwards so the fixed ObjectName is free for the next registration.
 */
package com.melsaro.topaz.util.msam.jmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.melsaro.topaz.util.msam.BacMsamMonitor;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;
import com.melsaro.topaz.util.msam.MsamStatus;
import com.melsaro.topaz.util.msam.statistics.ResourceStatistics;
import com.melsaro.topaz.util.msam.statistics.Statistics;

import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * BacMsamMonitorsManager as an MBean on the platform MBean server, with monitors the application hands in.
 */
public class BacMsamMonitorsManagerTest
{
    /** a monitor of free disk space: WARNING under 20% */
    static class DiskMonitor implements BacMsamMonitor
    {
        /**
         * 12 is below the 20 threshold, so the monitor reports WARNING.
         */
        int percentFree = 12;

        public String getName()
        {
            return "disk";
        }

        public List getDetailNames()
        {
            return Collections.singletonList("free");
        }

        public MsamStatus calcOverallStatus(Map statusMap)
        {
            // The overall status is the status of the single "free" detail.
            return ((MsamDescribedStatus)statusMap.get("free")).getStatus();
        }

        public Map callMonitor()
        {
            Map m = new HashMap();
            // With 12 the detail is ("12%", WARNING); with 20 or more it would be OK.
            m.put("free", new MsamDescribedStatus(percentFree + "%", percentFree < 20 ? MsamStatus.WARNING : MsamStatus.OK));
            return m;
        }

        public Statistics getStatistics(int[] custIds)
        {
            // A TreeMap keeps the customer ids in ascending order, which the expected strings such
            // as {1=..., 2=...} depend on.
            Map customers = new TreeMap();
            for (int i = 0; i < custIds.length; i++)
                customers.put(Integer.valueOf(custIds[i]), new ResourceStatistics("disk.usage"));
            // One Statistics named disk.usage, carrying one ResourceStatistics for each requested
            // customer id.
            Statistics s = new Statistics(new HashSet(Arrays.asList("disk.usage")));
            s.setResourceCustomers(customers);
            return s;
        }

        public String getNameResourceKey()
        {
            return "msam.disk";
        }
    }

    private final MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
    private ObjectName name;

    @Before
    public void register() throws Exception
    {
        name = new ObjectName("Topaz:service=BacMsamMonitorsManager");
        mbs.registerMBean(new BacMsamMonitorsManager(), name);
        // start takes no arguments, so both params and signature are null; the manager is started
        // before any monitor is registered.
        mbs.invoke(name, "start", null, null);
        // The signature names the interface type, because invoke matches the declared parameter
        // type, not the argument's class.
        mbs.invoke(name, "registerMonitor", new Object[] {new DiskMonitor()}, new String[] {BacMsamMonitor.class.getName()});
    }

    @After
    public void unregister() throws Exception
    {
        mbs.unregisterMBean(name);
    }

    private Object call(String operation, String arg) throws Exception
    {
        // Invokes an operation that takes a single String argument.
        return mbs.invoke(name, operation, new Object[] {arg}, new String[] {String.class.getName()});
    }

    @Test
    public void monitorsAnswerThroughTheMBean() throws Exception
    {
        assertEquals("disk", mbs.invoke(name, "showAvaliableMonitors", null, null));
        // The text form is "Overall Status=..." followed by "; name=(text, status)" for each
        // detail.
        assertEquals("Overall Status=WARNING; free=(12%, WARNING)", call("callMonitor", "disk"));
        // A monitor name that is not registered gives an ERROR overall status with no details.
        assertEquals("Overall Status=ERROR", call("callMonitor", "cpu"));
        Map results = (Map)call("callMonitorMap", "disk");
        assertEquals(MsamStatus.WARNING, ((MsamDescribedStatus)results.get("Overall Status")).getStatus());

        // The request lists monitor$ids entries separated by '#'. cpu has no monitor, so only
        // disk's entry appears, keyed by its resource key msam.disk.
        Map stats = (Map)call("getStatisticsMap", "disk$1,2#cpu$3");
        assertEquals(Collections.singleton("msam.disk"), stats.keySet());
        assertEquals("{1=disk.usage, 2=disk.usage}", stats.get("msam.disk").toString());
    }

    @Test
    public void statisticsStringSkipsIdsThatAreNotNumbers() throws Exception
    {
        // Spaces around the parts are ignored, and x and y are skipped as non-numbers, leaving
        // only customer 2.
        Map stats = (Map)call("getStatisticsMap", " disk $ x, 2 ,y ");
        assertNotNull(stats);
        assertEquals("{2=disk.usage}", stats.get("msam.disk").toString());
        // An empty request, and a request whose only id is not a number, both give an empty map.
        assertEquals(Collections.EMPTY_MAP, call("getStatisticsMap", ""));
        assertEquals(Collections.EMPTY_MAP, call("getStatisticsMap", "disk$x"));
    }
}
