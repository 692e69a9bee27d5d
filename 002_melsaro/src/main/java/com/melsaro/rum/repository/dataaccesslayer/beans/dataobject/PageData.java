/*
 * Carries one page row in public fields with no accessors or checks, so callers assign and read
 * them directly, and any field left unset keeps 0 or null.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.dataobject;

import java.io.Serializable;

/**
 * A page as read back from a pages table (see PagesTable.getBaseDataObjFromResultSet).
 */
public class PageData implements Serializable
{
    public int componentSeq;
    public String pageUrl;
    public String pagePostData;
    public int pageID;
    public String pageName;
    public int downloadTime;
    public int serverTime;
    public int networkTime;
    public int clientTime;
    public int totalBytes;
    public int isStopped;
    public long timeStamp;
    public String applicationName;
    public int httpResponseCode;
}
