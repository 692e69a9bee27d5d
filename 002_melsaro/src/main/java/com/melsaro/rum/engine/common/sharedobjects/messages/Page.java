/*
 * Holds the timings, sizes, user and server details of one page hit, and moves them through Java
 * externalization. writeExternal writes each field in declaration order, using a primitive write
 * or writeObject, and readExternal reads them back in that same order. Server and EndUser go
 * through ExternalizerHelper with their RUMObjectTypes codes. The empty constructor exists for
 * readExternal, and fields without a setter get their values only from there.
 */
package com.melsaro.rum.engine.common.sharedobjects.messages;

import com.melsaro.rum.engine.common.sharedobjects.EndUser;
import com.melsaro.rum.engine.common.sharedobjects.RUMObjectTypes;
import com.melsaro.rum.engine.common.sharedobjects.Server;
import com.melsaro.rum.engine.common.utils.externalization.ExternalizerHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * This class holds the data of a page hit within a session, as the engine stores it in the pages tables.
 */
public class Page implements Serializable, Externalizable
{
	/**
	 * String fields are null until set or read. They go through writeObject and readObject, so a
	 * null value comes back null.
	 */
	private String sessionBBGUID;
	private String sessionId;
	private long timestamp;
	private int pageId;
	private String bcpName;
	private int sessionCompSeq;
	private String userOS;
	private String userBrowser;
	/**
	 * This field is written through ExternalizerHelper, so readExternal must pass
	 * RUMObjectTypes.SERVER at the same position to read it back.
	 */
	private Server server;
	private long pageServerTime;
	private String url;
	private String urlPostData;
	private String urlHttpMethod;
	private long pageDownloadTime;
	private long pageNetworkTime;
	private long pageClientTime;
	/**
	 * Byte and component counts are ints, read and written with four-byte calls, unlike the long
	 * time fields.
	 */
	private int pageBytes;
	private int pageComponents;
	private boolean pageStop;
	private long pageDownloadThreshold;
	private long pageDwellTime;
	/**
	 * Like server, this goes through ExternalizerHelper, here with RUMObjectTypes.ENDUSER as the
	 * type code.
	 */
	private EndUser endUser;
	private String sessionApplicationName;
	private boolean ssOnError;
	private int serverResponseCode;
	private int clientPort;
	private long sessionStartTime;
	private int sessionApplicationId;

	/**
	 * Empty constructor, used when reading the object back from its externalized form.
	 */
	public Page()
	{
	}

	public String getSessionBBGUID()
	{
		return sessionBBGUID;
	}

	public void setSessionBBGUID(String sessionBBGUID)
	{
		this.sessionBBGUID = sessionBBGUID;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public int getPageId()
	{
		return pageId;
	}

	public void setPageId(int pageId)
	{
		this.pageId = pageId;
	}

	public String getBcpName()
	{
		return bcpName;
	}

	public void setBcpName(String bcpName)
	{
		this.bcpName = bcpName;
	}

	public int getSessionCompSeq()
	{
		return sessionCompSeq;
	}

	public String getUserOS()
	{
		return userOS;
	}

	public String getUserBrowser()
	{
		return userBrowser;
	}

	public Server getServer()
	{
		return server;
	}

	public void setServer(Server server)
	{
		this.server = server;
	}

	public long getPageServerTime()
	{
		return pageServerTime;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getUrlPostData()
	{
		return urlPostData;
	}

	public String getUrlHttpMethod()
	{
		return urlHttpMethod;
	}

	public long getPageDownloadTime()
	{
		return pageDownloadTime;
	}

	public void setPageDownloadTime(long pageDownloadTime)
	{
		this.pageDownloadTime = pageDownloadTime;
	}

	public long getPageNetworkTime()
	{
		return pageNetworkTime;
	}

	public long getPageClientTime()
	{
		return pageClientTime;
	}

	public void setPageClientTime(long pageClientTime)
	{
		this.pageClientTime = pageClientTime;
	}

	public int getPageBytes()
	{
		return pageBytes;
	}

	public int getPageComponents()
	{
		return pageComponents;
	}

	public boolean isPageStop()
	{
		return pageStop;
	}

	public long getPageDownloadThreshold()
	{
		return pageDownloadThreshold;
	}

	public long getPageDwellTime()
	{
		return pageDwellTime;
	}

	public EndUser getEndUser()
	{
		return endUser;
	}

	public void setEndUser(EndUser endUser)
	{
		this.endUser = endUser;
	}

	public String getSessionApplicationName()
	{
		return sessionApplicationName;
	}

	public void setSessionApplicationName(String sessionApplicationName)
	{
		this.sessionApplicationName = sessionApplicationName;
	}

	public boolean isSsOnError()
	{
		return ssOnError;
	}

	public int getServerResponseCode()
	{
		return serverResponseCode;
	}

	public void setServerResponseCode(int serverResponseCode)
	{
		this.serverResponseCode = serverResponseCode;
	}

	public int getClientPort()
	{
		return clientPort;
	}

	public long getSessionStartTime()
	{
		return sessionStartTime;
	}

	public int getSessionApplicationId()
	{
		return sessionApplicationId;
	}

	/**
	 * The stream carries no field names or boundaries, so each read must match writeExternal call
	 * for call and width for width. A readInt where writeLong wrote shifts every later field.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		sessionBBGUID = (String)in.readObject();
		sessionId = (String)in.readObject();
		timestamp = in.readLong();
		pageId = in.readInt();
		bcpName = (String)in.readObject();
		sessionCompSeq = in.readInt();
		userOS = (String)in.readObject();
		userBrowser = (String)in.readObject();
		// The type code tells ExternalizerHelper what to read, and it must match the type written
		// at this position.
		server = (Server) ExternalizerHelper.readExternalRUMObject(in, RUMObjectTypes.SERVER);
		pageServerTime = in.readLong();
		url = (String)in.readObject();
		urlPostData = (String)in.readObject();
		urlHttpMethod = (String)in.readObject();
		pageDownloadTime = in.readLong();
		pageNetworkTime = in.readLong();
		pageClientTime = in.readLong();
		pageBytes = in.readInt();
		pageComponents = in.readInt();
		// pageStop is read with readBoolean, which takes one byte, matching the writeBoolean at
		// the same place.
		pageStop = in.readBoolean();
		pageDownloadThreshold = in.readLong();
		pageDwellTime = in.readLong();
		// This is the second helper-read object, after server, and it uses the ENDUSER code.
		endUser = (EndUser) ExternalizerHelper.readExternalRUMObject(in, RUMObjectTypes.ENDUSER);
		sessionApplicationName = (String)in.readObject();
		ssOnError = in.readBoolean();
		serverResponseCode = in.readInt();
		clientPort = in.readInt();
		sessionStartTime = in.readLong();
		// This is the last field. A new field has to be added to both methods at the same
		// position.
		sessionApplicationId = in.readInt();
	}

	/**
	 * Mirrors readExternal step by step. Reordering a write without reordering its read breaks
	 * deserialization of every later field.
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		out.writeObject(sessionBBGUID);
		out.writeObject(sessionId);
		out.writeLong(timestamp);
		out.writeInt(pageId);
		out.writeObject(bcpName);
		out.writeInt(sessionCompSeq);
		out.writeObject(userOS);
		out.writeObject(userBrowser);
		// The server goes through the helper, paired with the SERVER-typed read in readExternal.
		ExternalizerHelper.writeExternalRUMObject(server, out);
		out.writeLong(pageServerTime);
		out.writeObject(url);
		out.writeObject(urlPostData);
		out.writeObject(urlHttpMethod);
		out.writeLong(pageDownloadTime);
		out.writeLong(pageNetworkTime);
		out.writeLong(pageClientTime);
		out.writeInt(pageBytes);
		out.writeInt(pageComponents);
		out.writeBoolean(pageStop);
		out.writeLong(pageDownloadThreshold);
		out.writeLong(pageDwellTime);
		// The end user likewise pairs with the ENDUSER-typed read.
		ExternalizerHelper.writeExternalRUMObject(endUser, out);
		out.writeObject(sessionApplicationName);
		out.writeBoolean(ssOnError);
		out.writeInt(serverResponseCode);
		out.writeInt(clientPort);
		out.writeLong(sessionStartTime);
		// This closing write must stay paired with the readInt of sessionApplicationId at the end
		// of readExternal.
		out.writeInt(sessionApplicationId);
	}
}
