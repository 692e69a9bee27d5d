/*
 * Resolves the configuration for a probe host by layering up to three property sets: built-in
 * defaults, the shared probe.default.properties file, and a per-IP file, both files in the probes
 * directory under the configuration path from Environment. Each layer is a java.util.Properties
 * whose defaults are the layer below, so getProperty lookups fall through from the per-IP values
 * to the file defaults to the built-in ones. A single lazily created instance holds the two paths,
 * fixed when it is built. Missing or unreadable files never throw; they are logged and the method
 * falls back to the deepest layer that loaded.
 */
package com.melsaro.rum.engine.common.configuration;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.sharedobjects.RUMException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Category;

public class ProbeProperties
{
//------------------------------------------------------------------------------
//    Class Field(s) starts
//------------------------------------------------------------------------------
    static Class probePropertiesClass; /* synthetic field */
    /**
     * The logger is created in a static initializer, so the lock Class object is already cached in
     * probePropertiesClass before getInstance first runs.
     */
    private static Category _logger = LogFactory.getEasyLog(probePropertiesClass == null ? (probePropertiesClass = classForName("com.melsaro.rum.engine.common.configuration.ProbeProperties")) : probePropertiesClass);
//------------------------------------------------------------------------------
//    Class Final Field(s) starts
//------------------------------------------------------------------------------
public final static String PROBE_PROPERTIES_DIR = "probes";

public final static String PROBE_DEFAULT_FILE_NAME = "probe.default.properties";

public final static String PROBE_PROPERTIES_FILE_NAME_SUFFIX = ".properties";

public final static String PROBE_PROPERTIES_FILE_NAME_PREFIX = "probe.";

/**
 * Built-in bottom layer used by the one-argument getProbePropertiesByIP; when the default file is
 * missing or unreadable, this same object is returned to the caller.
 */
public final static Properties DEFAULT_PROPERTIES = new Properties();
   static {
    // Set up the default values
       DEFAULT_PROPERTIES.setProperty("networkHandler.connection.type",             "SSH");
       DEFAULT_PROPERTIES.setProperty("networkHandler.connection.port",             "22");
       DEFAULT_PROPERTIES.setProperty("networkHandler.connection.socketTimeout",    "30000");
       DEFAULT_PROPERTIES.setProperty("networkHandler.shell.class",                 "Standard");
       DEFAULT_PROPERTIES.setProperty("networkHandler.shell.commandTimeout",        "30000");

       DEFAULT_PROPERTIES.setProperty("channelReader.type",                                 "remote");
       DEFAULT_PROPERTIES.setProperty("snapshot.channelReader.type",                        "remote");


       DEFAULT_PROPERTIES.setProperty("channels.use.temp.file",                     "true");
       DEFAULT_PROPERTIES.setProperty("channels.base.path",                         "/var/spool/beatbox/channels");

       DEFAULT_PROPERTIES.setProperty("channel.pages.subdir",                       "rum-pages");
       DEFAULT_PROPERTIES.setProperty("channel.pages.tempFileName",                 "rum-pages.tmp");
       DEFAULT_PROPERTIES.setProperty("channel.pages.linesToRead",                  "4000");
       DEFAULT_PROPERTIES.setProperty("channel.pages.readIntervalMS",               "3000");
       DEFAULT_PROPERTIES.setProperty("channel.pages.linesToPublish",               "60");
       DEFAULT_PROPERTIES.setProperty("channel.pages.publishIntervalMS",            "1000");
       DEFAULT_PROPERTIES.setProperty("channel.pages.buffer",                       "4000");

       DEFAULT_PROPERTIES.setProperty("channel.sessions.subdir",                    "rum-sessions");
       DEFAULT_PROPERTIES.setProperty("channel.sessions.tempFileName",              "rum-sessions.tmp");
       DEFAULT_PROPERTIES.setProperty("channel.sessions.linesToRead",               "4000");
       DEFAULT_PROPERTIES.setProperty("channel.sessions.readIntervalMS",            "10000");
       DEFAULT_PROPERTIES.setProperty("channel.sessions.linesToPublish",            "50");
       DEFAULT_PROPERTIES.setProperty("channel.sessions.publishIntervalMS",         "2000");
       DEFAULT_PROPERTIES.setProperty("channel.sessions.buffer",                    "4000");

       DEFAULT_PROPERTIES.setProperty("channel.missingComponents.subdir",           "rum-components");
       DEFAULT_PROPERTIES.setProperty("channel.missingComponents.tempFileName",     "rum-components.tmp");
       DEFAULT_PROPERTIES.setProperty("channel.missingComponents.linesToRead",      "4000");
       DEFAULT_PROPERTIES.setProperty("channel.missingComponents.readIntervalMS",   "10000");
       DEFAULT_PROPERTIES.setProperty("channel.missingComponents.linesToPublish",   "50");
       DEFAULT_PROPERTIES.setProperty("channel.missingComponents.publishIntervalMS","2000");
       DEFAULT_PROPERTIES.setProperty("channel.missingComponents.buffer",           "4000");

       DEFAULT_PROPERTIES.setProperty("snapshotToBeIgnored",                        "false");

       DEFAULT_PROPERTIES.setProperty("rawDataStorageChannel",                      "response-content");
       DEFAULT_PROPERTIES.setProperty("rawDataStoragePath",                         "/var/spool/beatbox/rawstorage");

       DEFAULT_PROPERTIES.setProperty("config.probe",                               "true");
       DEFAULT_PROPERTIES.setProperty("config.protocol",                            "http");

       DEFAULT_PROPERTIES.setProperty("probe.logdir",                               "/var/log/beatbox");

    }
public final static String RAW_DATA_STORAGE_PATH_PROP_NAME = "rawDataStoragePath";
public final static String RAW_DATA_STORAGE_CHANNEL_PROP_NAME = "rawDataStorageChannel";
public final static String SNAPSHOT_TO_BE_IGNORED_PROP_NAME = "snapshotToBeIgnored";
public final static String SNAPSHOT_CHANNELREADER_TYPE_PROP_NAME = "snapshot.channelReader.type";
public final static String NETWORKHANDLER_CONNECTION_PORT = "networkHandler.connection.port";
public final static String NETWORKHANDLER_SOCKET_TIMEOUT = "networkHandler.connection.socketTimeout";
public final static String CHANNELREADER_TYPE_PROP_NAME = "channelReader.type";
public final static int SNAPSHOT_CHANNELREADER_SFTP_TYPE = 0;
public final static int SNAPSHOT_CHANNELREADER_LOCAL_TYPE = 1;
public final static String CONFIG_PROBE = "config.probe";
public final static String CONFIG_PROTOCOL = "config.protocol";
public final static String CHANNELS_BASE_PATH = "channels.base.path";
public final static String LOGDIR_PROP_NAME = "probe.logdir";
public final static String PROBE_HOST_NAME = "probe.host.name";
private final static String LOGDIR_PATH = "/var/log/beatbox";

//------------------------------------------------------------------------------
//    Field(s) starts
//------------------------------------------------------------------------------
   private String probePropertiesRepositoryPath;
   private String probeDefaultPropertiesAbsoluteFilename;
   private static ProbeProperties instance;

//------------------------------------------------------------------------------
//    Instance initializer
//------------------------------------------------------------------------------
{
  // Runs before the constructor body; a RUMException from Environment.getInstance leaves this
  // instance unbuilt and is passed on through the constructor's throws clause to getInstance.
  probePropertiesRepositoryPath = new StringBuffer(Environment.getInstance().getConfPath()).
           append(File.separatorChar).append(PROBE_PROPERTIES_DIR).toString();

   // Example: with a configuration path of /opt/rum/conf this becomes
   // /opt/rum/conf/probes/probe.default.properties.
   probeDefaultPropertiesAbsoluteFilename = new StringBuffer(probePropertiesRepositoryPath).
                   append(File.separatorChar).
                   append(PROBE_DEFAULT_FILE_NAME).toString();
}

// =============
// Constructors
// =============
private ProbeProperties() throws RUMException
{
}

/**
 * Creates the single instance on the first call, using the same check, lock and re-check steps as
 * Environment.getInstance; a failed build leaves instance null, so a later call tries again.
 */
public static ProbeProperties getInstance() throws RUMException
{
   if (instance == null)
   {
     synchronized(probePropertiesClass == null ? probePropertiesClass = classForName("com.melsaro.rum.engine.common.configuration.ProbeProperties") : probePropertiesClass)
     {//double checking is here
      if (instance == null)
      {
         instance = new ProbeProperties();
      }
     }
   }
   return instance;
}
    /**
     * Returns probe properties repository path
     *
     * @return String
     */
    public final String getProbePropertiesRepositoryPath() {
        return probePropertiesRepositoryPath;
    }

    public final String getProbeDefaultPropertiesFilename() {
        return probeDefaultPropertiesAbsoluteFilename;
    }

   public final String getProbePropertiesFilenameByIP(String aProbeIP)
   {
     StringBuffer probePropAbsFilename = new StringBuffer(probePropertiesRepositoryPath);
           probePropAbsFilename.append(File.separatorChar).
           append(PROBE_PROPERTIES_FILE_NAME_PREFIX).append(aProbeIP).
           append(PROBE_PROPERTIES_FILE_NAME_SUFFIX);

     return probePropAbsFilename.toString();
   }


   /**
    * Uses the class-wide DEFAULT_PROPERTIES as the bottom layer.
    */
   public final Properties getProbePropertiesByIP(String aProbeIP) {
     return getProbePropertiesByIP(aProbeIP, DEFAULT_PROPERTIES);
   }

  /**
  * This method is used to load properties from file.
  * The properties are in fact loaded from 2 files:
  * 1. Default properties from probe.default.properties file from conf/probes directory.
  * 2. Properties specific for ProbeHost (IP) which file's name is probe.XX.XX.XX.XX.properties,
  * where XX.XX.XX.XX is probe host IP
  * <p>
  * Probe specific properties (2) will always override the default ones (1).<br>
  *
  * If probe specific properties cannot be found, default properties will be returned.<br>
  * <p>If the default properties file from conf/probes cannot be found, the given default
  * properties will be returned.<br>
  * <p>Parameter: String aProbeIP - representing the IP of ProbeHost
  * <p>Return Type: Properties
  * <p>Exception: if some IO problems will happen, exception will not be thrown,
  * but <i><b>error</b></i> messages dumped to logger.
  * <p>The probe default properties are always loaded, even if the probe specific
  * properties are loaded successfully. Keys missing from the probe specific
  * properties are taken from probe.default.properties.
  *
  */
   public final Properties getProbePropertiesByIP(String aProbeIP, Properties aDefaultProperties)
   {
     // Starts at the bottom layer; each branch below replaces it with the highest layer that was
     // loaded without error.
     Properties finalProps = aDefaultProperties;

     // Wraps the caller's set as defaults, so a key missing from the file is still found by
     // getProperty; keys from these defaults are not returned by get() or keySet().
     Properties defaultFromFile = new Properties(aDefaultProperties);

     File defaultPropFile = new File(probeDefaultPropertiesAbsoluteFilename);

     // A missing shared file is logged at warn, and the per-IP file is then not read at all, even
     // if it exists.
     if (!defaultPropFile.exists())
       {
      //report an error in log file
        _logger.warn(formatReportProblemWithDefaultPropertiesFile("File does not exist."));
        finalProps = aDefaultProperties;
       }
       else
       {
        FileInputStream defaultPropFIS = null;
        try
        {
          defaultPropFIS = new FileInputStream(defaultPropFile);
          // If load throws after reading some keys, the outer catch discards this object and
          // returns aDefaultProperties instead.
          defaultFromFile.load(defaultPropFIS);
          // Open Per-IP file
          Properties perIPProps = new Properties(defaultFromFile);
          String perIpFileName = getProbePropertiesFilenameByIP(aProbeIP);
          File propPerIPFile = new File(perIpFileName);
          // A missing per-IP file is normal for hosts with no overrides, so it is logged only at
          // debug.
          if (!propPerIPFile.exists())
            {
        //report an error in log file
              _logger.debug(formatReportProblemWithPerIPPropertiesFile("File does not exist.", perIpFileName));
              finalProps = defaultFromFile;
            }
            else
            {
            FileInputStream propPerIPFIS = null;
             try
             {
                propPerIPFIS = new FileInputStream(propPerIPFile);
                // If reading fails partway, the partly filled per-IP set is dropped and the
                // already loaded file defaults are returned.
                perIPProps.load(propPerIPFIS);
                finalProps = perIPProps;
             }
             catch(IOException pre)
             {
              _logger.error(formatReportProblemWithPerIPPropertiesFile("File cannot be read.", perIpFileName), pre);
              // The shared defaults loaded without error, so they are still used even though this
              // file could not be read.
              finalProps = defaultFromFile;
             }
             finally
             {
               // Close failures are logged only at debug level and do not change the chosen
               // result.
               try
               {
                 if (propPerIPFIS != null)
                   propPerIPFIS.close();
               }
               catch(IOException ipre)
               {
                if (_logger.isDebugEnabled())
                  _logger.debug("getProbePropertiesByIP: problem closing the file "+perIpFileName, ipre);
               }
             }
            }
        }
        catch(IOException ex)
        {
         // This also catches an IOException thrown while the per-IP file is being opened, because
         // only the per-IP load is inside the inner try; in both cases the caller's defaults are
         // returned.
         _logger.error(formatReportProblemWithDefaultPropertiesFile("File cannot be read."), ex);
         finalProps = aDefaultProperties;
        }
        finally
        {
          // Runs after the per-IP branch has finished, so the shared file stays open while the
          // per-IP file is read.
          try
          {
            if (defaultPropFIS != null)
              defaultPropFIS.close();
          }
          catch(IOException ioe)
          {
           if (_logger.isDebugEnabled())
             _logger.debug("getProbePropertiesByIP: problem closing the file "+probeDefaultPropertiesAbsoluteFilename, ioe);    
          }
        }
       }

    // Callers get whichever layer was chosen, so they should read values through getProperty to
    // see keys inherited from the lower layers.
    return finalProps;
   }

   /**
    * The message says that built-in properties will be used, which matches the aDefaultProperties
    * fallback on both paths that call it.
    */
   private String formatReportProblemWithDefaultPropertiesFile(String aProblemDesc)
   {
     StringBuffer lgMsg = new StringBuffer();
     lgMsg.append("getProbePropertiesByIP: ").append(probeDefaultPropertiesAbsoluteFilename).append(" - ").append(aProblemDesc);
     lgMsg.append(" Default built-in properties will be used.");
     return lgMsg.toString();
   }

   /**
    * The message names both files, since the fallback here is the shared defaults file and not the
    * built-in set.
    */
   private String formatReportProblemWithPerIPPropertiesFile(String aProblemDesc, String aProbeSpecificFN)
   {
     StringBuffer lgMsg = new StringBuffer();
     lgMsg.append("getProbePropertiesByIP: ").append(aProbeSpecificFN).append(" - ").append(aProblemDesc);
     lgMsg.append(" Properties from file ").append(probeDefaultPropertiesAbsoluteFilename).append(" will be used.");
     return lgMsg.toString();
   }

   /**
    * Converts ClassNotFoundException into an unchecked NoClassDefFoundError, so the static logger
    * field and getInstance can call it without declaring or catching a checked exception.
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
