/*
 * Writes a batch of cached items by passing the whole list to the inherited dal object's
 * insertPages call.
 */
package com.melsaro.rum.repository.dataaccesslayer.writers;

import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayerException;

import java.util.List;

public class DALInsertPageWriter extends DALCacheWriter
{
    public void dumpList(List list) throws DataAccessLayerException
    {
        dal.insertPages(list);
    }
}
