package com.melsaro.rum.engine.common.sharedobjects.basic;

import com.melsaro.rum.engine.common.sharedobjects.RUMObjectTypes;
import com.melsaro.rum.engine.common.utils.externalization.ExternalizerHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * This class holds a range of IP addresses, from and to included.
 * Ranges are ordered by their from address, then by their to address (unsigned, as addresses are);
 * a missing address comes first.
 */
public class Range implements Comparable, Serializable, Externalizable
{
	private IP from;
	private IP to;

	/**
	 * Empty constructor, used when reading the object back from its externalized form.
	 */
	public Range()
	{
	}

	public Range(Range r)
	{
		this.from = r.from == null ? null : new IP(r.from);
		this.to = r.to == null ? null : new IP(r.to);
	}

	public Range(IP from, IP to)
	{
		this.from = from;
		this.to = to;
	}

	public IP getFrom()
	{
		return from;
	}

	public void setFrom(IP from)
	{
		this.from = from;
	}

	public IP getTo()
	{
		return to;
	}

	public void setTo(IP to)
	{
		this.to = to;
	}

	public int compareTo(Object o)
	{
		Range r = (Range)o;
		int res = compareIP(from, r.from);
		return res != 0 ? res : compareIP(to, r.to);
	}

	private static int compareIP(IP a, IP b)
	{
		if (a == null || b == null)
			return (a == null ? 0 : 1) - (b == null ? 0 : 1);
		return Integer.compareUnsigned(a.getIP(), b.getIP());
	}

	public String toString()
	{
		return "Range{" + from + "-" + to + "}";
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		from = (IP) ExternalizerHelper.readExternalRUMObject(in, RUMObjectTypes.IP);
		to = (IP) ExternalizerHelper.readExternalRUMObject(in, RUMObjectTypes.IP);
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		ExternalizerHelper.writeExternalRUMObject(from, out);
		ExternalizerHelper.writeExternalRUMObject(to, out);
	}
}
