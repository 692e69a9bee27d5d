package com.melsaro.topaz.util.msam.statistics;

import java.io.Serializable;

/**
 * The statistics of one resource customer in MSAM, kept by {@link Statistics} under the resource key they belong to.
 */
public class ResourceStatistics implements Serializable {

    private final String resourceKey;

    public ResourceStatistics(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    public String getResourceKey() {
        return resourceKey;
    }

    public String toString() {
        return resourceKey;
    }
}
