package com.melsaro.infra.utils.exceptions;

/**
 * An exception that can wrap another exception (its cause) and report the
 * whole chain of messages and stack traces. Hands on to commons-lang's
 * Nestable, which carries the members.
 */
public interface Nestable extends org.apache.commons.lang.exception.Nestable {
}
