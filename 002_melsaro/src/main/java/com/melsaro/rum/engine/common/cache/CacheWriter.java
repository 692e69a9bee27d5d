package com.melsaro.rum.engine.common.cache;

import java.util.Collection;

public abstract class CacheWriter {

    /** Write the content of a collection to the repository
     *
     * @param lines  Collection
     * @return int
     */
    public abstract int dump(Collection lines);
}
