package com.melsaro.infra.utils.exceptions;

/**
 * NestableDelegate contains logic to simplify the implementation of Nestable.
 * Hands on to commons-lang's NestableDelegate, which does the work.
 */
public class NestableDelegate extends org.apache.commons.lang.exception.NestableDelegate {

    /**
     * Constructor NestableDelegate must be told the object to which it belongs.
     * 
     * @param nestable
     *            the owning Nestable
     */
    public NestableDelegate(Nestable nestable) {
        super(nestable);
    }

}
