/*
 * Pairs an MsamStatus with its description, both fixed at construction; toString joins them with a
 * space, e.g. "Disk full ERROR".
 */
package com.melsaro.topaz.util.msam;

import java.io.Serializable;

/**
 * An MSAM status with the text that describes it.
 */
public class MsamDescribedStatus implements Serializable {

    private final String description;
    private final MsamStatus status;

    public MsamDescribedStatus(String description, MsamStatus status) {
        this.description = description;
        this.status = status;
    }

    public MsamStatus getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String toString() {
        return description + " " + status;
    }
}
