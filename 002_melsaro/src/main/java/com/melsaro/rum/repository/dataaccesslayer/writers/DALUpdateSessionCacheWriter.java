/*
 * Writes a batch of cached items by passing the list to the inherited dal object's insertSessions,
 * with null as its first argument.
 */
package com.melsaro.rum.repository.dataaccesslayer.writers;

import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayerException;

import java.util.List;

public class DALUpdateSessionCacheWriter extends DALCacheWriter
{
    public void dumpList(List list) throws DataAccessLayerException
    {
        dal.insertSessions(null, list);
    }
}
