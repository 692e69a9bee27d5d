/*
 * Carries an end user's city, state and country as three strings, with a copy constructor and a
 * fixed three-object externalized form.
 */
package com.melsaro.rum.engine.common.sharedobjects;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * This class holds the geographical location of an end user.
 */
public class Location implements Serializable, Externalizable
{
	private String city;
	private String state;
	private String country;

	/**
	 * Empty constructor, used when reading the object back from its externalized form.
	 */
	public Location()
	{
	}

	/**
	 * Copies the three string references from l, which must not be null.
	 */
	public Location(Location l)
	{
		this.city = l.city;
		this.state = l.state;
		this.country = l.country;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getCountry()
	{
		return country;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}

	public String toString()
	{
		return "Location{" + city + ", " + state + ", " + country + "}";
	}

	/**
	 * Reads in the order writeExternal writes: city, state, country. Changing the order in only
	 * one of the two methods puts values into the wrong fields.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		city = (String)in.readObject();
		state = (String)in.readObject();
		country = (String)in.readObject();
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		out.writeObject(city);
		out.writeObject(state);
		out.writeObject(country);
	}
}
