package com.melsaro.rum.engine.common.sharedobjects.basic;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * This class holds an IPv4 address as an int (the address bytes, most significant first).
 */
public class IP implements Serializable, Externalizable
{
	private int ip;

	/**
	 * Empty constructor, used when reading the object back from its externalized form.
	 */
	public IP()
	{
	}

	public IP(int ip)
	{
		this.ip = ip;
	}

	public IP(IP ip)
	{
		this.ip = ip.ip;
	}

	public int getIP()
	{
		return ip;
	}

	public boolean equals(Object obj)
	{
		return (obj instanceof IP) && ((IP)obj).ip == ip;
	}

	public int hashCode()
	{
		return ip;
	}

	public String toString()
	{
		return ((ip >>> 24) & 0xff) + "." + ((ip >>> 16) & 0xff) + "." + ((ip >>> 8) & 0xff) + "." + (ip & 0xff);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		ip = in.readInt();
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		out.writeInt(ip);
	}
}
