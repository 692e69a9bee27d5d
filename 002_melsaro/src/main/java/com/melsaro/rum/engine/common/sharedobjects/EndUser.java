/*
 * Holds one end-user rule: a rule ID, a single IP, an IP range, a location, several names, a
 * domain, a subnet and a latency threshold. Instances sort by their IP range through compareTo.
 * writeExternal and readExternal stream the object by hand, passing the nested IP, Range and
 * Location to ExternalizerHelper under their RUMObjectTypes codes, so the two methods must keep
 * the same field order.
 */
package com.melsaro.rum.engine.common.sharedobjects;

import com.melsaro.rum.engine.common.sharedobjects.basic.IP;
import com.melsaro.rum.engine.common.sharedobjects.basic.Range;
import com.melsaro.rum.engine.common.utils.externalization.ExternalizerHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * This class holds the data for a end_user
 */
public class EndUser implements Comparable, Serializable , Externalizable
{
	private int                 userRuleID;
	/**
	 * This boxed copy of userRuleID is never written to the stream, so after readExternal it is
	 * null until first requested.
	 */
	private transient Integer   userRuleIdAsInteger = null;

	private IP					userIp;
	private String				userName;
	private String				userHost;
	/**
	 * Starts as an empty Range so that setFromIp and setToIp work on a new object without a prior
	 * setRange call.
	 */
	private Range				ipRange = new Range();

	private Location			userLocation;
	
	private String 				userLegacyName;
	private String 				userDomain;
	private String				userSubnet;
	private double				latencyThreshold;

	/**
	 * Copies the IP, Range and Location into new objects, so the copy shares no mutable parts with
	 * e; the strings are shared because they are immutable. The cached boxed rule ID is not copied
	 * and is rebuilt on demand.
	 */
	public EndUser(EndUser e) {
		super();
		this.userRuleID = e.userRuleID;
		this.userIp = new IP(e.userIp);
		this.userName = e.userName;
		this.userHost = e.userHost;
		this.ipRange = new Range (e.ipRange);
		this.userLocation = new Location (e.userLocation);
		this.userLegacyName = e.userLegacyName;
		this.userDomain = e.userDomain;
		this.userSubnet = e.userSubnet;
		this.latencyThreshold = e.latencyThreshold;
	}
	
	/**
	 * Empty constructor, used when reading the object back from its externalized form.
	 */
	public EndUser()
	{
	}
	
	public int getUserRuleID()
	{
		return userRuleID;
	}
	
	/**
	 * Boxes userRuleID once and returns that same Integer on later calls until a setter clears or
	 * replaces it.
	 */
	public Integer getUserRuleIdAsInteger()
	{
		if( userRuleIdAsInteger == null)
		{
			userRuleIdAsInteger = new Integer(userRuleID);
		}
		
		return userRuleIdAsInteger;
	}
	
	public void setUserRuleID(int userRuleID)
	{
		this.userRuleID = userRuleID;
		// Clearing the cache keeps getUserRuleIdAsInteger in step with the new int value.
		userRuleIdAsInteger = null;
	}
	
	public void setUserRuleIdAsInteger(Integer userRuleIdAsInteger)
	{
		this.userRuleIdAsInteger = userRuleIdAsInteger;
		// A null argument throws NullPointerException here, after the cache field has already been
		// set to null.
		this.userRuleID = userRuleIdAsInteger.intValue();
	}

	public IP getUserIp()
	{
		return userIp;
	}
	
	public void setUserIp(IP userIp)
	{
		this.userIp = userIp;
	}
	
	public IP getFromIp()
	{
		return ipRange.getFrom();
	}
	
	/**
	 * Changes the Range object in place, so anyone holding the object returned by getRange sees
	 * the new bound.
	 */
	public void setFromIp(IP fromIp)
	{
		this.ipRange.setFrom(fromIp);
	}
	
	public IP getToIp()
	{
		return ipRange.getTo();
	}
	
	public void setToIp(IP toIp)
	{
		this.ipRange.setTo(toIp);	
	}

	public Range getRange()
	{
		return ipRange;
	}

	/**
	 * Stores the given Range by reference, so later changes the caller makes to it show up in this
	 * object.
	 */
	public void setRange(Range range)
	{
		ipRange = range;
	}

	public void setRange(IP from, IP to)
	{
		ipRange = new Range(from, to);
	}
	
	public String getUserLegacyName()
	{
		return userLegacyName;
	}
	
	public void setUserLegacyName(String userLegacyName)
	{
		this.userLegacyName = userLegacyName;
	}

	public Location getUserLocation()
	{
		return userLocation;
	}

	public void setUserLocation(Location userLocation)
	{
		this.userLocation = userLocation;
		
	}
	
	public String getUserDomain()
	{
		return userDomain;
	}
	
	public void setUserDomain(String userDomain)
	{
		this.userDomain = userDomain;
	}

   /**
    * Orders end users by IP range only; an argument of any other type throws ClassCastException.
    */
   public int compareTo(Object o)
   {
      return this.ipRange.compareTo(((EndUser)o).getRange());
   }

	public Range getIpRange()
	{
		return ipRange;
	}
	
	public void setIpRange(Range ipRange)
	{
		this.ipRange = ipRange;
	}

	public String getUserSubnet()
	{
		return userSubnet;
	}

	public void setUserSubnet(String userSubnet)
	{
		this.userSubnet = userSubnet;
	}
	
	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getUserHost()
	{
		return userHost;
	}

	public void setUserHost(String userHost)
	{
		this.userHost = userHost;
	}

	public double getLatencyThreshold()
	{
		return latencyThreshold;
	}

	public void setLatencyThreshold(double latencyThreshold)
	{
		this.latencyThreshold = latencyThreshold;
	}
   
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		
		buf.append("EndUser{");
		buf.append("\nuserRuleID="+userRuleID);
		buf.append("\nuserIp="+userIp);
		buf.append("\nuserName="+userName);
		buf.append("\nuserHost="+userHost);
		buf.append("\nipRange="+ipRange);
		buf.append("\nuserLocation="+userLocation);
		buf.append("\nuserLegacyName="+userLegacyName);
		buf.append("\nuserDomain="+userDomain);
		buf.append("\nuserSubnet="+userSubnet);
		buf.append("\nlatencyThreshold="+latencyThreshold);
		buf.append("\n}");
		
		return buf.toString();
	}

	/**
	 * Fields are read in exactly the order writeExternal writes them: int rule ID, IP, name, host,
	 * range, location, legacy name, domain, subnet, then the double threshold. Any change to one
	 * method needs the same change in the other.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException 
	{
		userRuleID = in.readInt();

		userIp = (IP) ExternalizerHelper.readExternalRUMObject(in, RUMObjectTypes.IP);
		userName = (String)in.readObject();
		userHost = (String)in.readObject();
		ipRange = (Range) ExternalizerHelper.readExternalRUMObject(in, RUMObjectTypes.RANGE);

		userLocation = (Location) ExternalizerHelper.readExternalRUMObject(in, RUMObjectTypes.LOCATION);

		userLegacyName = (String)in.readObject();
		userDomain = (String)in.readObject();
		userSubnet = (String)in.readObject();
		latencyThreshold = in.readDouble();
	}

	public void writeExternal(ObjectOutput out) throws IOException 
	{
		out.writeInt(userRuleID);

		ExternalizerHelper.writeExternalRUMObject(userIp, out);
		out.writeObject(userName);
		out.writeObject(userHost);
		ExternalizerHelper.writeExternalRUMObject(ipRange, out);

		ExternalizerHelper.writeExternalRUMObject(userLocation, out);
		
		out.writeObject(userLegacyName);
		out.writeObject(userDomain);
		out.writeObject(userSubnet);
		out.writeDouble(latencyThreshold);
	}
}
