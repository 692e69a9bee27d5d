package com.melsaro.topaz.util.msam;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * The status of an MSAM monitor or of one of its details: one of {@link #OK}, {@link #WARNING}, {@link #ERROR}.
 */
public final class MsamStatus implements Serializable {

    public static final MsamStatus OK = new MsamStatus("OK");
    public static final MsamStatus WARNING = new MsamStatus("WARNING");
    public static final MsamStatus ERROR = new MsamStatus("ERROR");

    private final String name;

    private MsamStatus(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }

    /**
     * Keeps the three statuses unique when read back from a stream (e.g. through JMX).
     */
    private Object readResolve() throws ObjectStreamException {
        return ERROR.name.equals(name) ? ERROR : WARNING.name.equals(name) ? WARNING : OK;
    }
}
