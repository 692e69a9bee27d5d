/*
 * Holds one session row in private fields that are filled one by one through setters with no
 * checks, so any value, null strings included, is stored as given, and a field never set keeps its
 * default of 0 or null. Only some fields have getters. Being Serializable with no transient
 * fields, every field travels with the object.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.dataobject;

import java.io.Serializable;

/**
 * A session as read back from the sessions table (see SessionsTable.getBaseDataObjFromResultSet).
 */
public class SessionData implements Serializable
{
    /**
     * Set through setGUID; nothing here checks its form or that it is unique.
     */
    private String guid;
    private long startTime;
    private int application;
    private String userName;
    /**
     * Kept as a raw int; no conversion to dotted address text happens in this class.
     */
    private int endUserIP;
    private String browserType;
    private String operatingSystem;
    private String sessionReferrer;
    /**
     * A long, so a session total can go beyond the int range.
     */
    private long totalBytes;
    /**
     * Nothing ties endTime to startTime, so an end earlier than the start is stored as given.
     */
    private long endTime;
    private String userDomain;
    /**
     * The four event counters and pageHits are plain ints set by callers; none is derived here
     * from the others or from page rows.
     */
    private int eventAppErrorCount;
    private int eventHttpErrorCount;
    private int eventInfoCount;
    private int eventPerformanceCount;
    private int pageHits;
    private String userHost;
    private String userSubnetName;
    /**
     * endUserFromIP and endUserToIP are stored independently; nothing checks that the from value
     * is not above the to value.
     */
    private int endUserFromIP;
    private int endUserToIP;
    /**
     * Country, state and city are separate strings, each null until its setter is called.
     */
    private String endUserCountry;
    private String endUserState;
    private String endUserCity;

    public void setGUID(String guid)
    {
        this.guid = guid;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public void setApplication(int application)
    {
        this.application = application;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public int getEndUserIP()
    {
        return endUserIP;
    }

    public void setEndUserIP(int endUserIP)
    {
        this.endUserIP = endUserIP;
    }

    public void setBrowserType(String browserType)
    {
        this.browserType = browserType;
    }

    public void setOperatingSystem(String operatingSystem)
    {
        this.operatingSystem = operatingSystem;
    }

    public void setSessionReferrer(String sessionReferrer)
    {
        this.sessionReferrer = sessionReferrer;
    }

    public void setTotalBytes(long totalBytes)
    {
        this.totalBytes = totalBytes;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    public void setUserDomain(String userDomain)
    {
        this.userDomain = userDomain;
    }

    public void setEventAppErrorCount(int eventAppErrorCount)
    {
        this.eventAppErrorCount = eventAppErrorCount;
    }

    public void setEventHttpErrorCount(int eventHttpErrorCount)
    {
        this.eventHttpErrorCount = eventHttpErrorCount;
    }

    public void setEventInfoCount(int eventInfoCount)
    {
        this.eventInfoCount = eventInfoCount;
    }

    public void setEventPerformanceCount(int eventPerformanceCount)
    {
        this.eventPerformanceCount = eventPerformanceCount;
    }

    public int getPageHits()
    {
        return pageHits;
    }

    public void setPageHits(int pageHits)
    {
        this.pageHits = pageHits;
    }

    public void setUserHost(String userHost)
    {
        this.userHost = userHost;
    }

    public void setUserSubnetName(String userSubnetName)
    {
        this.userSubnetName = userSubnetName;
    }

    public void setEndUserFromIP(int endUserFromIP)
    {
        this.endUserFromIP = endUserFromIP;
    }

    public void setEndUserToIP(int endUserToIP)
    {
        this.endUserToIP = endUserToIP;
    }

    public String getEndUserCountry()
    {
        return endUserCountry;
    }

    public void setEndUserCountry(String endUserCountry)
    {
        this.endUserCountry = endUserCountry;
    }

    public String getEndUserState()
    {
        return endUserState;
    }

    public void setEndUserState(String endUserState)
    {
        this.endUserState = endUserState;
    }

    public String getEndUserCity()
    {
        return endUserCity;
    }

    public void setEndUserCity(String endUserCity)
    {
        this.endUserCity = endUserCity;
    }
}
