package com.melsaro.rum.repository.dataaccesslayer;

import java.util.List;

/**
 * The RUM repository as the engine's cache writers see it: each call stores one list of entries.
 */
public interface DataAccessLayer
{
    /**
     * Stores events.
     */
    public void insertEvents(List events) throws DataAccessLayerException;

    /**
     * Stores pages ({@link com.melsaro.rum.engine.common.sharedobjects.messages.Page}).
     */
    public void insertPages(List pages) throws DataAccessLayerException;

    /**
     * Stores new sessions and updates existing ones
     * ({@link com.melsaro.rum.engine.common.sharedobjects.messages.Session}); either list may be null.
     */
    public void insertSessions(List inserts, List updates) throws DataAccessLayerException;

    /**
     * Stores request snapshots.
     */
    public void insertRequestSnapShot(List snapshots) throws DataAccessLayerException;

    /**
     * Stores response snapshots.
     */
    public void insertResponseSnapShot(List snapshots) throws DataAccessLayerException;
}
