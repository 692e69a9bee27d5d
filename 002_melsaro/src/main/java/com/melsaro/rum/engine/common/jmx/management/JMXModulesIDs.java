/*
 * Defines numeric module IDs 0 through 11 and a table that pairs each ID with a display name and
 * four further integer attributes. The table lists modules in ID order, so an ID also serves as
 * the index of its own entry. The private constructor means the class is used only through its
 * static members.
 */
package com.melsaro.rum.engine.common.jmx.management;

/**
 * This class holds the modules ID's for this PC.
 */
public class JMXModulesIDs
{
    /**
     * IDs are consecutive from 0, so a new module needs the next free number and a matching entry
     * at that position in MODULE_NAMES.
     */
    public static final int MODULE_ID_BBRETRIEVER         = 0;
    public static final int MODULE_ID_STAT_MANAGER        = 1;
    public static final int MODULE_ID_CONFIG_MANAGER      = 2;
    public static final int MODULE_ID_SESSION_MANAGER     = 3;
    public static final int MODULE_ID_PUBLISHER           = 4;
    public static final int MODULE_ID_SNAPSHOT_MANAGER    = 5;
    public static final int MODULE_ID_RESOLVER            = 6;
    public static final int MODULE_ID_CLUSTER_MANAGER     = 7;
    public static final int MODULE_ID_EVENT_LOGGER        = 8;
    public static final int MODULE_ID_GATEWAY_SERVER      = 9 ;
    public static final int MODULE_ID_DATA_ACCESS_LAYER   = 10;
    public static final int MODULE_ID_MAINTENANCE_DB = 11;
    
    /**
     * Entry i holds the module whose ID is i, so MODULE_NAMES[MODULE_ID_RESOLVER] is the Resolver
     * entry; reordering or skipping an entry breaks that lookup. The four trailing integers are
     * interpreted by RUMModuleAttributes.
     */
    public static final RUMModuleAttributes[] MODULE_NAMES = {
        new RUMModuleAttributes(MODULE_ID_BBRETRIEVER,          "BBRetriever",              1, 1, 1, 7),
        new RUMModuleAttributes(MODULE_ID_STAT_MANAGER,         "StatisticsManager",        1, 1, 1, 5),
        new RUMModuleAttributes(MODULE_ID_CONFIG_MANAGER,       "ConfigurationManager",     1, 1, 1, 8),
        new RUMModuleAttributes(MODULE_ID_SESSION_MANAGER,      "SessionsManager",          3, 1, 1, 4),
        new RUMModuleAttributes(MODULE_ID_PUBLISHER,            "Publisher",                1, 1, 1, 2),
        new RUMModuleAttributes(MODULE_ID_SNAPSHOT_MANAGER,     "SnapshotManager",          1, 1, 1, 6),
        new RUMModuleAttributes(MODULE_ID_RESOLVER,             "Resolver",                 3, 1, 1, 3),
        new RUMModuleAttributes(MODULE_ID_CLUSTER_MANAGER,      "ClusterManager",           3, 0, 1, -1),
        new RUMModuleAttributes(MODULE_ID_EVENT_LOGGER,         "EventLogger",              1, 1, 1, 1),
        new RUMModuleAttributes(MODULE_ID_GATEWAY_SERVER,       "GatewayServer",            1, 0, 1, -1),
        new RUMModuleAttributes(MODULE_ID_DATA_ACCESS_LAYER,    "DataAccessLayer",          3, 0, 1, -1),
        new RUMModuleAttributes(MODULE_ID_MAINTENANCE_DB,       "MaintenanceDB",            1, 1, 1, 9),

    };

    /**
     * constructor
     */
    private JMXModulesIDs()
    {
    }

}
