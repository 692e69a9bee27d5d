/*
 * Holds shared constants for the engine: HTTP method and performance codes, the message-type key
 * with its values, topic names, and subscriber and publisher names. The class contains only fixed
 * values, and its public constructor does nothing.
 */
package com.melsaro.rum.engine.common.sharedobjects;

/**
 * Class RUMEngineConsts
 */
public class RUMEngineConsts
{	
    /**
     * Codes start at 1, so an int field left at its default of 0 matches none of them; the
     * performance codes below follow the same pattern.
     */
    public static final int HTTP_METHOD_GET = 1;
    public static final int HTTP_METHOD_POST = 2;    
    
    public	static final int	PERFORMANCE_GOOD		= 1;
    public	static final int	PERFORMANCE_BAD			= 2;
    
    /** 
     * constants for field names
     */
    public static final String MESSAGE_TYPE                     = "msgType";
    /**
     * These are the possible values stored under the MESSAGE_TYPE key. Each value is a distinct
     * string, so a comparison with equals tells them apart.
     */
    public static final String MESSAGE_TYPE_DOMAIN		    		= "Domain";
	public static final String MESSAGE_TYPE_EVENT				        = "Event";
	public static final String MESSAGE_TYPE_MISSING_COMPONENT 	= "MissingComponent";
	public static final String MESSAGE_TYPE_PAGE					      = "Page";
	public static final String MESSAGE_TYPE_RAW_PAGE        		= "RawPage";
	public static final String MESSAGE_TYPE_AGG_BCP             = "AggBCP";
  
	public static final String MESSAGE_TYPE_SERVER_STATISTICS	 = "Server";
	public static final String MESSAGE_TYPE_SESSION			         = "Session";
	public static final String MESSAGE_TYPE_SESSION_START        = "SessionStart";

	public static final String MESSAGE_TYPE_SLOW_DOMAIN			     = "SlowDomain";
	public static final String MESSAGE_TYPE_SLOW_PAGE			       = "SlowPage";
	public static final String MESSAGE_TYPE_TOP_DOMAIN			     = "TopDomain";
	public static final String MESSAGE_TYPE_TOP_PAGE				       = "TopPage";
	public static final String MESSAGE_TYPE_TOP_TRANSACTION        = "Transaction";

  /**
   * These are further keys that sit beside MESSAGE_TYPE. isArray and isBCP are key names, not
   * message-type values.
   */
  public static final String MESSAGE_IS_ARRAY                    = "isArray";
  
  public static final String SESSION_MGR_ID                      = "SessionMgrId";

  public static final String MESSAGE_IS_BCP		    = "isBCP";

	/**
	 * Topic names all share the "topic/" prefix, but a constant's name and its string do not
	 * always match. For example, TOPIC_RUM_RESOLVER holds "topic/RUMRawEntryTopic", so refer to
	 * topics by constant rather than by spelling.
	 */
	public static final String TOPIC_RUM_ENTRY			   = "topic/RUMEntryTopic";
  public static final String TOPIC_RUM_HA			   = "topic/RUMHATopic";
  public static final String TOPIC_RUM_PUBLISHER         = "topic/RUMPublisherTopic";
  public static final String TOPIC_RUM_SAMPLES           = "topic/RUMSamplesTopic";
    
	public static final String TOPIC_RUM_RESOLVER    = "topic/RUMRawEntryTopic";
	public static final String TOPIC_RUM_LOGEVENTS 	 = "topic/RUMEventLoggerTopic";

	public static final String TOPIC_RUM_PROCESSED_DATA = "topic/RUMProcessedDataTopic";

	/**
	 * Each subscriber name is a distinct string. The statistics manager has three of them, one
	 * each for missing components, defined pages and pages.
	 */
	public static final String SUBSCRIBER_SESSION_MGR 	 			= "SessionMgrSubscriber";
	public static final String SUBSCRIBER_STATISTICS_MGR_MISCOMP	= "StatisticsMgrSubscriberMissingComponents";
	public static final String SUBSCRIBER_STATISTICS_MGR_BCP		= "StatisticsMgrSubscriberDefinedPages";
	public static final String SUBSCRIBER_STATISTICS_MGR_PAGE		= "StatisticsMgrSubscriberPages";
	public static final String SUBSCRIBER_PUBLISHER_MGR  			= "PublisherSubscriber";
  public static final String SUBSCRIBER_PUBLISHER_SAMPLE_MGR = "PublisherSampleSubscriber";
	public static final String SUBSCRIBER_RESOLVER_MGR  			= "ResolverSubscriber";
	public static final String SUBSCRIBER_SNAPSHOT_MGR 			  = "SnapshotMgrSubscriber";
	public static final String SUBSCRIBER_CLUSTER_MGR 				= "ClusterMgrSubscriber";
	public static final String SUBSCRIBER_EVENT_LOGGER_SERVER	= "EventLoggerServerSubscriber";		

	/**
	 * These are publisher-side names, one per sending module, and each differs from every
	 * subscriber name above.
	 */
	public static final String PUBLISHER_BB_RETRIEVER       = "BBRetrieverPublisher";
	public static final String PUBLISHER_SESSION_MGR		 = "SessionMgrPublisher";
	public static final String PUBLISHER_STATISTICS_MGR		 = "StatisticsMgrPublisher";
	public static final String PUBLISHER_PUBLISHER		     = "PublisherPublisher";
	public static final String PUBLISHER_RESOLVER_MGR		 = "ResolverPublisher";
	public static final String PUBLISHER_CLUSTER_MGR 		 = "ClusterManagerPublisher";		
	public static final String PUBLISHER_EVENT_LOGGER_CLIENT = "EventLoggerClientPublisher";

  /**
   * Protocol names are lower case, so matching a mixed-case scheme against them needs a
   * case-insensitive comparison.
   */
  public static final String PROTOCOL_HTTP  = "http";
	public static final String PROTOCOL_HTTPS = "https";
	/**
	 * Constructor
	 */
	public RUMEngineConsts()
	{
	
	}	
}
