/*
 * Holds the totals of one end user session, together with its server, its end user and two IP
 * addresses. The totals cover page counts, bytes, download times, event counts and latency.
 * writeExternal and readExternal walk the fields in declaration order: primitives with sized
 * calls, strings as objects, and Server, EndUser and the two IP fields through ExternalizerHelper
 * with a type code. The empty constructor exists for readExternal, and fields without a setter get
 * their values only from there.
 */
package com.melsaro.rum.engine.common.sharedobjects.messages;

import com.melsaro.rum.engine.common.sharedobjects.EndUser;
import com.melsaro.rum.engine.common.sharedobjects.RUMObjectTypes;
import com.melsaro.rum.engine.common.sharedobjects.Server;
import com.melsaro.rum.engine.common.sharedobjects.basic.IP;
import com.melsaro.rum.engine.common.utils.externalization.ExternalizerHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * This class holds the data of an end user session of an application, as the engine stores it in the sessions table.
 */
public class Session implements Serializable, Externalizable
{
	private String sessionApplicationGUID;
	private String sessionId;
	/**
	 * Start and end times are separate longs in the stream. Nothing here derives a duration from
	 * them.
	 */
	private long sessionStartTime;
	private long sessionEndTime;
	private Server server;
	private int sessionApplicationId;
	/**
	 * The page counters are ints, while sessionBytes is a long. Keep readInt with writeInt and
	 * readLong with writeLong paired per field, or later fields shift.
	 */
	private int sessionPages;
	private int sessionFailedPages;
	private int expectedPagesCount;
	private long sessionBytes;
	/**
	 * The download time totals are kept apart for available and unavailable pages, each as its own
	 * long.
	 */
	private long totalDownloadTimeForAvailablePages;
	private long totalDownloadTimeForUnavailablePages;
	private String userOS;
	private String userBrowser;
	private String sessionReferrer;
	private String userHttpVersion;
	private String sessionProtocol;
	private long sessionDwellTime;
	/**
	 * The four event counters are consecutive ints, written and read in the order app error, HTTP
	 * error, info, performance.
	 */
	private int eventAppErrorCount;
	private int eventHttpErrorCount;
	private int eventInfoCount;
	private int eventPerformanceCount;
	private EndUser endUser;
	/**
	 * This is the only double, written with writeDouble and read with readDouble as eight bytes.
	 */
	private double sessionTotalLatency;
	/**
	 * Both IP fields go through ExternalizerHelper with RUMObjectTypes.IP, not through a raw
	 * writeInt.
	 */
	private IP sessionManagerIP;
	private IP bacRUMProbe;
	private long lastPageTime;

	/**
	 * Empty constructor, used when reading the object back from its externalized form.
	 */
	public Session()
	{
	}

	public String getSessionApplicationGUID()
	{
		return sessionApplicationGUID;
	}

	public void setSessionApplicationGUID(String sessionApplicationGUID)
	{
		this.sessionApplicationGUID = sessionApplicationGUID;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public long getSessionStartTime()
	{
		return sessionStartTime;
	}

	public void setSessionStartTime(long sessionStartTime)
	{
		this.sessionStartTime = sessionStartTime;
	}

	public long getSessionEndTime()
	{
		return sessionEndTime;
	}

	public void setSessionEndTime(long sessionEndTime)
	{
		this.sessionEndTime = sessionEndTime;
	}

	public Server getServer()
	{
		return server;
	}

	public void setServer(Server server)
	{
		this.server = server;
	}

	public int getSessionApplicationId()
	{
		return sessionApplicationId;
	}

	public int getSessionPages()
	{
		return sessionPages;
	}

	public void setSessionPages(int sessionPages)
	{
		this.sessionPages = sessionPages;
	}

	public int getSessionFailedPages()
	{
		return sessionFailedPages;
	}

	public int getExpectedPagesCount()
	{
		return expectedPagesCount;
	}

	public long getSessionBytes()
	{
		return sessionBytes;
	}

	public long getTotalDownloadTimeForAvailablePages()
	{
		return totalDownloadTimeForAvailablePages;
	}

	public long getTotalDownloadTimeForUnavailablePages()
	{
		return totalDownloadTimeForUnavailablePages;
	}

	public String getUserOS()
	{
		return userOS;
	}

	public String getUserBrowser()
	{
		return userBrowser;
	}

	public String getSessionReferrer()
	{
		return sessionReferrer;
	}

	public String getUserHttpVersion()
	{
		return userHttpVersion;
	}

	public String getSessionProtocol()
	{
		return sessionProtocol;
	}

	public long getSessionDwellTime()
	{
		return sessionDwellTime;
	}

	public int getEventAppErrorCount()
	{
		return eventAppErrorCount;
	}

	public int getEventHttpErrorCount()
	{
		return eventHttpErrorCount;
	}

	public int getEventInfoCount()
	{
		return eventInfoCount;
	}

	public int getEventPerformanceCount()
	{
		return eventPerformanceCount;
	}

	public EndUser getEndUser()
	{
		return endUser;
	}

	public void setEndUser(EndUser endUser)
	{
		this.endUser = endUser;
	}

	public double getSessionTotalLatency()
	{
		return sessionTotalLatency;
	}

	public IP getSessionManagerIP()
	{
		return sessionManagerIP;
	}

	public IP getBacRUMProbe()
	{
		return bacRUMProbe;
	}

	public void setBacRUMProbe(IP bacRUMProbe)
	{
		this.bacRUMProbe = bacRUMProbe;
	}

	public long getLastPageTime()
	{
		return lastPageTime;
	}

	/**
	 * Reads the stream written by writeExternal in the same order. A mismatched stream shows up as
	 * an IOException, or as a ClassCastException on the string casts.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		sessionApplicationGUID = (String)in.readObject();
		sessionId = (String)in.readObject();
		sessionStartTime = in.readLong();
		sessionEndTime = in.readLong();
		// The SERVER code must match the type writeExternal wrote at this position.
		server = (Server) ExternalizerHelper.readExternalRUMObject(in, RUMObjectTypes.SERVER);
		sessionApplicationId = in.readInt();
		sessionPages = in.readInt();
		sessionFailedPages = in.readInt();
		expectedPagesCount = in.readInt();
		sessionBytes = in.readLong();
		totalDownloadTimeForAvailablePages = in.readLong();
		totalDownloadTimeForUnavailablePages = in.readLong();
		userOS = (String)in.readObject();
		userBrowser = (String)in.readObject();
		sessionReferrer = (String)in.readObject();
		userHttpVersion = (String)in.readObject();
		sessionProtocol = (String)in.readObject();
		sessionDwellTime = in.readLong();
		eventAppErrorCount = in.readInt();
		eventHttpErrorCount = in.readInt();
		eventInfoCount = in.readInt();
		eventPerformanceCount = in.readInt();
		// This is read with the ENDUSER code, between the event counters and the latency double.
		endUser = (EndUser) ExternalizerHelper.readExternalRUMObject(in, RUMObjectTypes.ENDUSER);
		sessionTotalLatency = in.readDouble();
		// The two IP reads come in a row, sessionManagerIP first. Swapping them in only one method
		// quietly exchanges the two addresses.
		sessionManagerIP = (IP) ExternalizerHelper.readExternalRUMObject(in, RUMObjectTypes.IP);
		bacRUMProbe = (IP) ExternalizerHelper.readExternalRUMObject(in, RUMObjectTypes.IP);
		// This is the last field, so any field added to the class goes here and at the end of
		// writeExternal.
		lastPageTime = in.readLong();
	}

	/**
	 * Each call here pairs with the read at the same position in readExternal, with the same width
	 * and the same type code.
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		out.writeObject(sessionApplicationGUID);
		out.writeObject(sessionId);
		out.writeLong(sessionStartTime);
		out.writeLong(sessionEndTime);
		// The server is written through the helper so the SERVER-typed read can restore it.
		ExternalizerHelper.writeExternalRUMObject(server, out);
		out.writeInt(sessionApplicationId);
		out.writeInt(sessionPages);
		out.writeInt(sessionFailedPages);
		out.writeInt(expectedPagesCount);
		out.writeLong(sessionBytes);
		out.writeLong(totalDownloadTimeForAvailablePages);
		out.writeLong(totalDownloadTimeForUnavailablePages);
		out.writeObject(userOS);
		out.writeObject(userBrowser);
		out.writeObject(sessionReferrer);
		out.writeObject(userHttpVersion);
		out.writeObject(sessionProtocol);
		out.writeLong(sessionDwellTime);
		out.writeInt(eventAppErrorCount);
		out.writeInt(eventHttpErrorCount);
		out.writeInt(eventInfoCount);
		out.writeInt(eventPerformanceCount);
		ExternalizerHelper.writeExternalRUMObject(endUser, out);
		// The latency is written as a double, the only eight-byte floating value in the stream.
		out.writeDouble(sessionTotalLatency);
		// This order, manager address then probe address, is the order readExternal expects.
		ExternalizerHelper.writeExternalRUMObject(sessionManagerIP, out);
		ExternalizerHelper.writeExternalRUMObject(bacRUMProbe, out);
		out.writeLong(lastPageTime);
	}
}
