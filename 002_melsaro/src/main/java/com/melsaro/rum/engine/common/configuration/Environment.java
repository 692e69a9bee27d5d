/*
 * Builds and holds a single process-wide set of installation paths, all derived from the
 * "rum.home" system property. The first getInstance call creates the instance, and its constructor
 * runs init, which resolves the paths and makes sure the persistency directory exists. After that,
 * the getters only return the strings computed then. The XMBean data path is built from the
 * "jboss.server.data.dir" system property instead of "rum.home".
 */
package com.melsaro.rum.engine.common.configuration;

import com.melsaro.rum.engine.common.sharedobjects.RUMException;
import com.melsaro.rum.engine.common.utils.FileUtils;

import java.io.File;

/**
 * <pre>
 *
 * ---------------
 * Usage Example:
 * ---------------
 * Environment env = Environment.getInstance();
 * String configurationPath = env.getConfPath();
 *
 * </pre>
 *
 *
 */
public class Environment
{

    // ---------------
    // - PRIVATE
    // ---------------

    private static final String CONF_DIR = "conf";

    private static final String PERSISTENT_DIR = "persistency";

    private static final String LOG_DIR = "log";

    private static final String DAT_DIR = "dat";

    private static final String XMBEAN_DATA_SUFFIX_DIR = "xmbean-attrs";

    /**
     * Shared singleton, set at most once inside the synchronized block of getInstance and never
     * reset afterwards.
     */
    private static Environment instance = null;
    /**
     * Stays null until init reads it; init throws before any path is built if the property is
     * missing.
     */
    private String rumHome = null;
    private String configurationBasicPath = "";
    private String configurationCommonPath = "";
    private String persistencyPath = "";
    private String logPath = "";
    private String datPath = "";
    private String jmxAttributesPersistentPath = "";

    // ---------------
    // - PUBLIC
    // ---------------
    static Class environmentClass; /* synthetic field */

    /**
     * Returns the shared instance, creating it on the first call; a RUMException from init reaches
     * the caller, leaves instance null, and the next call tries again.
     */
    public static Environment getInstance() throws RUMException
    {
        if(instance == null)
        {
            // Locks on the Class object for Environment, looked up once through classForName and
            // cached in environmentClass, so concurrent first calls all share one monitor.
            synchronized (environmentClass == null ? environmentClass = classForName("com.melsaro.rum.engine.common.configuration.Environment") : environmentClass)
            {
                // Checked again under the lock so that a thread which waited on the monitor does
                // not build a second instance.
                if(instance == null)
                {
                    instance = new Environment();
                }
            }
        }
        return instance;
    }

    //=======================
//      Constructor
    //=======================
    /**
     * Initialize
     * @throws RUMException
     */
    private Environment() throws RUMException
    {
        init();
    }

    /**
     * @throws RUMException
     */
    private void init() throws RUMException
    {

        // Init paths
        rumHome = getSystemProperty("rum.home");

        // An empty value is treated like an unset one, so every path below always has a non-empty
        // root.
        if ( rumHome == null || rumHome.length() == 0)
            throw new RUMException("Environment variable 'rum.home' is not defined !!!");

        // Example: with rum.home set to /opt/rum on a system whose separator is '/', this gives
        // /opt/rum/conf, and the next line gives /opt/rum/conf/common.
        configurationBasicPath=(new StringBuffer()).append(rumHome).append(File.separatorChar).append(CONF_DIR).toString();
        configurationCommonPath=(new StringBuffer()).append(configurationBasicPath).append(File.separatorChar).append("common").toString();
        persistencyPath = ( new StringBuffer() ).append( rumHome ).append( File.separatorChar ).append( Environment.PERSISTENT_DIR).toString();

        // Make sure the persistency repository exists
        FileUtils.ensureDirReady(rumHome, PERSISTENT_DIR);

        logPath = ( new StringBuffer() ).append( rumHome ).append( File.separatorChar ).append( Environment.LOG_DIR).toString();
        datPath = ( new StringBuffer() ).append( rumHome ).append( File.separatorChar ).append( Environment.DAT_DIR).toString();

        // If "jboss.server.data.dir" is unset, StringBuffer.append(String) writes the text "null",
        // so the result is "null" plus the separator plus "xmbean-attrs"; no exception is thrown
        // here.
        jmxAttributesPersistentPath = (new StringBuffer()).
                            append(getSystemProperty("jboss.server.data.dir")).append(File.separatorChar).
                            append(XMBEAN_DATA_SUFFIX_DIR).toString();
    }

    //=======================
//      get Methods
    //=======================
    /**
     * Returns the RUM Home Dir
     *
     * @return String
     */
    public String getRUMHome() {
        return rumHome;
    }

    /**
     * Returns configuration path
     *
     * @return String
     */
    public String getConfPath() {
        return configurationBasicPath;
    }

    /**
     * Returns configuration common path - the path to the common configuration files
     *
     * @return String
     */
    public String getConfCommonPath() {
        return configurationCommonPath;
    }

    /**
     * Returns persistency path
     *
     * @return String
     */
    public String getPersistencyPath() {
        return persistencyPath;
    }

    /**
     * Returns System property
     *
     * @param p String
     * @return String
     */
    public String getSystemProperty( String p )
    {
      // Reads the JVM system properties, set for example with -D on the command line, not OS
      // environment variables.
      return System.getProperty( p );
    }


    /**
     * Returns root of log directory
     * @return String
     */
    public String getLogPath() {
        return logPath;
    }

    public String getDatPath()
    {
        return datPath;
    }

    /**
     *
     * Returns XMBean path for persistency of JMX attribute values
     *
     * @return jmxAttributesPersistentPath
     */
    public String getXmbeanDataDir()
    {
        return jmxAttributesPersistentPath;
    }

    /**
     * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError so that
     * getInstance's lock expression needs no try block.
     */
    static Class classForName(String className) {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
