package com.melsaro.security.legacy;

/**
 * The running seed of LegacyCrypt: each encoded character advances it, so
 * it is passed by reference and its value is changed in place.
 */
public class LegacySeed {

    /** The current seed value. */
    public int value;

    public LegacySeed(int value) {
        this.value = value;
    }
}
