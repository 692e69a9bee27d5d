package com.melsaro.util.exceptions;

/**
 * NestableDelegate contains logic to simplify the implementation of Nestable.
 * To use it, create an instance variable and then delegate the Nestable methods
 * to the NestableDelegate instance.
 */
public class NestableDelegate extends com.melsaro.infra.utils.exceptions.NestableDelegate {

    /**
     * Constructor NestableDelegate must be told the object to which it belongs.
     * 
     * @param cause
     *            the owning Nestable
     */
    public NestableDelegate(Nestable cause) {
        super(cause);
    }

}
