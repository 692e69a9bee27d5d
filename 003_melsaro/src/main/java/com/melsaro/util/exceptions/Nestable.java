package com.melsaro.util.exceptions;

/**
 * Alias of com.melsaro.infra.utils.exceptions.Nestable in this package.
 */
public interface Nestable extends com.melsaro.infra.utils.exceptions.Nestable {
}
