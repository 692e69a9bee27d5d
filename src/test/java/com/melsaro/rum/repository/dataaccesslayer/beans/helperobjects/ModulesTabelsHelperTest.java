/*
 * Installs one primary and two secondary hosts into a freshly dropped MySQL schema. It then checks
 * primary detection and the secondary count as hosts are uninstalled and installed again.
 * createDBSchema runs first because every host call needs the schema's tables.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.RUMInstallationAPI;
import com.melsaro.rum.repository.managdb.RumTestDB;

import org.junit.Test;

/** Primary and secondary hosts as RUMInstallationAPI's host calls see them. */
public class ModulesTabelsHelperTest {

    @Test
    public void primaryAndSecondaryHostsAreTold() throws Exception {
        // freshSchema drops any leftover schema of this name and skips the test when no database
        // is configured.
        DBConnectionProperties db = RumTestDB.freshSchema("rumt_counts");
        int mysql = RUMInstallationAPI.DB_TYPE_MYSQL;
        RUMInstallationAPI.createDBSchema(db, mysql);
        assertTrue(RUMInstallationAPI.installOnHost(db, mysql, "10.1.1.1", "prim", true));
        assertTrue(RUMInstallationAPI.installOnHost(db, mysql, "10.1.1.2", "sec2", false));
        assertTrue(RUMInstallationAPI.installOnHost(db, mysql, "10.1.1.3", "sec3", false));
        assertTrue(RUMInstallationAPI.isPrimaryHost(db, mysql, "10.1.1.1", "prim"));
        assertFalse(RUMInstallationAPI.isPrimaryHost(db, mysql, "10.1.1.2", "sec2"));
        assertEquals(2, RUMInstallationAPI.getSecondaryMachinesCount(db, mysql));
        assertTrue(RUMInstallationAPI.uninstallFromHost(db, mysql, "10.1.1.2", "sec2"));
        // Only sec3 is left after sec2 is removed.
        assertEquals(1, RUMInstallationAPI.getSecondaryMachinesCount(db, mysql));
        // installing a host again replaces its rows: still one secondary
        assertTrue(RUMInstallationAPI.installOnHost(db, mysql, "10.1.1.3", "sec3", false));
        assertEquals(1, RUMInstallationAPI.getSecondaryMachinesCount(db, mysql));
    }
}
