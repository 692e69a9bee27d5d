package com.melsaro.rum.repository.dataaccesslayer.writers;

import com.melsaro.rum.engine.common.cache.CacheWriter;
import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayer;
import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayerException;
import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayerFactory;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Abstract base class for all cache writers that are DAL backed. 
 * 
 * <p>
 * This class extends CacheWriter and calls subclass method to perform the actual
 * dump to DAL.  
 */
public abstract class DALCacheWriter extends CacheWriter
{
    protected DataAccessLayer dal;
    
    private final static Category log = LogFactory.getEasyLog(DALCacheWriter.class);

    /**
     * Constructor.
     * 
     * <p>
     * Calls initDAL to set the dal member.
     */
    public DALCacheWriter()
    {
        try
        {
            initDAL();
        }
        catch(DataAccessLayerException dale)
        {
            log.warn("failed create DAL object, will retry later", dale);
        }
    }
    
    /**
     * Initialize the DAL engine. 
     */
    private void initDAL() throws DataAccessLayerException
    {
        if(this.dal == null)
            dal = DataAccessLayerFactory.create();
    }
    
    protected abstract void dumpList(List list) throws DataAccessLayerException;

    /**
     * Try to dump a collection of objects to DAL storage.
     * 
     * <p>
     * If entries ref a {@link List} instance then its dumped to DAL as is, otherwise, 
     * a new LinkedList is constructed from the entries and dumped. 
     * 
     * @param entries
     * @return number of entries successfully dumped. In case of failure, zero is returned.
     */
    public int dump(Collection entries)
    {
        int retval = 0;
        try
        {
            // reinit DAL
            initDAL();
            
            if(entries instanceof List)
                dumpList((List)entries);
            else
                dumpList(new LinkedList(entries));
            
            retval = entries.size();
        }
        catch(DataAccessLayerException dale)
        {
            log.warn("failed to dump "+entries.size()+" entries", dale);
        }
        
        return retval;
    }
}
