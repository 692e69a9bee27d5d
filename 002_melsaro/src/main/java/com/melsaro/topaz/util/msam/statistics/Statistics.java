package com.melsaro.topaz.util.msam.statistics;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * In MSAM, Statistics holds the statistics data of the resources relevant for the MSAM application.<br>
 * <b>Implementation</b><br>
 * The resource customers are kept in a map whose values are {@link ResourceStatistics};
 * the resource keys metadata is kept in a set.
 *
 * @see ResourceStatistics
 */
public class Statistics implements Serializable {

	Set resourceKeysSet_ = null;
	Map resourceCustomersMap_ = null;

	Set resourceKeysMetadataSet_ = null;

	public Statistics(Set resourceKeys) {

		setResourceKeysMetadata(resourceKeys);
	}

	public void setResourceCustomers(Map statisticMap) {

		resourceCustomersMap_ = statisticMap;
	}

	public Set getResourceKeysMetadata() {

		return resourceKeysMetadataSet_;
	}

	
	public void setResourceKeysMetadata(Set statisticsMetadata) {

		resourceKeysMetadataSet_ = statisticsMetadata;
	}

	
	public Set getResourceKeys() {

		Set resourceKeys_temp = new HashSet();
		Iterator it = resourceCustomersMap_.values().iterator();
		while (it.hasNext()) {

			ResourceStatistics resourceStatistics = (ResourceStatistics) it.next();
			String resourceKey = resourceStatistics.getResourceKey();
			resourceKeys_temp.add(resourceKey);

		}

		return resourceKeys_temp;
	}

	public Map getResourceCustomers() {

		return resourceCustomersMap_;

	}

	public String toString() {

		return resourceCustomersMap_.toString();

	}

}
