/*
 * Writes a batch of cached items by passing the whole list to the inherited dal object's
 * insertRequestSnapShot call.
 */
package com.melsaro.rum.repository.dataaccesslayer.writers;

import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayerException;

import java.util.List;

public class DALSnapshotRequestWriter extends DALCacheWriter
{
    public void dumpList(List list) throws DataAccessLayerException
    {
        dal.insertRequestSnapShot(list);
    }
}
