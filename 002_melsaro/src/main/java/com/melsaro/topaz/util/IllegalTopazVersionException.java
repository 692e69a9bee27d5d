package com.melsaro.topaz.util;

/**
 * Thrown when a string is not a Topaz version of the form AA.BB.CC.DD (see {@link TopazVersion}).
 */
public class IllegalTopazVersionException extends Exception {

    public IllegalTopazVersionException(String message) {
        super(message);
    }
}
