package com.melsaro.install.util;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Abstract implementation of an enum pattern. To use:<br>
 * <ul>
 * <li>Create a concrete subclass, e.g. "CEnumFoobar", and provide concrete
 * static enumeration members that correspond to the desired enum names.
 * <li>Within each enumeration's constructor, call
 * <code>super(ENUM_NAME)</code>.
 * <li>Optionally, if enums should not be retrievable by <code>getEnum()</code>,
 * pass <code>false</code> to <code>super()</code>, and override any enum
 * accessor methods to throw <code>UnsupportedOperationException</code>.
 * <li>Optionally, override <code>readResolve()</code> to return a re-mapped enum.
 * </ul>
 * an enum instance may benefit from the following:<br>
 * <i>key</i>: the Object to be used as a key in HashMap
 * <i>serialVersionUID</i> private static final long serialVersionUID =
 * enum_serial_version_uid (long) <i>equals</i> public final boolean
 * equals(Object obj) { } <br>
 * 
 */

public abstract class CAbsEnum implements Serializable
{
	////
	// Static Members
	////

	/**
	 * Static mapping of enum instances, keyed by the enum class name.
	 */
	private static Map s_enumClasses = new HashMap(0);

	////
	// Members
	////

	/**
	 * Name of the enum. This should be unique within the enum's class. For
	 * consistency, use constants as the enum names.
	 */
	private String m_name = null;

	////
	// Methods
	////

	/**
	 * Constructor, presumably only called within a concrete subclass.
	 * 
	 * @param name The name of the enum.
	 */

	protected CAbsEnum(final String name)
	{
		this(name, true);
	}

	/**
	 * Constructor, presumably only called within a concrete subclass.
	 * 
	 * @param name The name of the enum.
	 * @param enumClass The <code>Class</code> of the enum; if
	 *            <code>null</code>, it is assumed the enum belongs to the
	 *            instantiating class.
	 */

	protected CAbsEnum(final String name, final Class enumClass)
	{
		this(name, true, enumClass);
	}

	/**
	 * Constructor, presumably only called within a concrete subclass.
	 * 
	 * @param name The name of the enum.
	 * @param storeEnum If <code>true</code>, then make enum retrievable by
	 *            <code>getEnum()</code>; otherwise, the caller must take
	 *            this into consideration by overriding enum accessors to throw
	 *            <code>UnsupportedOperationException</code> if appropriate.
	 */

	protected CAbsEnum(final String name, final boolean storeEnum)
	{
		this(name, storeEnum, null);
	}

	/**
	 * Constructor, presumably only called within a concrete subclass.
	 * 
	 * @param name The name of the enum.
	 * @param storeEnum If <code>true</code>, then make enum retrievable by
	 *            <code>getEnum()</code>; otherwise, the caller must take
	 *            this into consideration by overriding enum accessors to throw
	 *            <code>UnsupportedOperationException</code> if appropriate.
	 * @param enumClass The <code>Class</code> of the enum; if
	 *            <code>null</code>, it is assumed the enum belongs to the
	 *            instantiating class.
	 */

	protected CAbsEnum(final String name, final boolean storeEnum, Class enumClass)
	{
		// The name is stored even when the enum is not registered, so getName() and toString()
		// also work for unregistered enums.
		m_name = name;

		if (!storeEnum)
			return;

		// Passing an explicit class lets an instance of a subclass register under another enum
		// class, so that getEnum() with that class finds it.
		if (enumClass == null)
			enumClass = getClass();

		// The registry is keyed by class name rather than by Class, so classes with the same name
		// from different class loaders share one map. A duplicate name within one class replaces
		// the earlier instance in the map.
		if (!s_enumClasses.containsKey(enumClass.getName()))
			s_enumClasses.put(enumClass.getName(), new HashMap());

		Map entry = (Map) s_enumClasses.get(enumClass.getName());
		entry.put(name, this);
	}

	/**
	 * Get the named <code>CAbsEnum</code> for the desired enum class.
	 * 
	 * @param enumClass <code>Class</code> of the desired enum.
	 * @param name <code>String</code> name of the desired enum.
	 * @return The enum with the specified name.
	 * @throws NullPointerException If <code>enumClass</code> is null.
	 * @throws IllegalArgumentException If <code>enumClass</code> is not an
	 *             enum, as registered via construction, or if no enum with the
	 *             specified name is found.
	 */

	protected static CAbsEnum getEnum(final Class enumClass, final String name)
	{
		// A null class throws NullPointerException here. A class whose instances all passed
		// storeEnum false was never registered and fails with IllegalArgumentException.
		Map entry = (Map) s_enumClasses.get(enumClass.getName());
	
		if (entry == null)
			throw new IllegalArgumentException("Invalid class '" + CAbsEnum.getClassName(enumClass) + "'");
	
		CAbsEnum cae = (CAbsEnum) entry.get(name);
	
		if (cae == null)
			throw new IllegalArgumentException("Invalid " + CAbsEnum.getClassName(enumClass) + " name '" + name + "'");

		return cae;
	}

	/**
	 * Used for accessing enums for other classes. An enum class must provide
	 * accessor methods for additional static helper methods and attributes.
	 * 
	 * @param enumClass <code>Class</code> of enum for which to retrieve map of
	 *            enums.
	 * @return The immutable map.
	 * @throws IllegalArgumentException If <code>enumClass</code> is not
	 *             supported.
	 */

	protected static Map getEnumMap(final Class enumClass)
	{
		Map entry = (Map) s_enumClasses.get(enumClass.getName());
	
		if (entry == null)
			throw new IllegalArgumentException("Invalid class '" + CAbsEnum.getClassName(enumClass) + "'");

		// This is a read-only view of the live map, so instances registered later still appear in
		// it.
		return Collections.unmodifiableMap(entry);
	}

	/**
	 * Get the name of this enum.
	 * 
	 * @return The name of this enum.
	 */

	public String getName()
	{
		return m_name;
	}

	/**
	 * Intercept deserialization of this enum, and ensure that the canonical
	 * instance is what will be returned.
	 * 
	 * @return The corresponding canonical enum for this entry.
	 * @throws ObjectStreamException When object creation fails.
	 */

	protected Object readResolve() throws ObjectStreamException
	{
		// Every registered class map is searched for this name, and only an instance of exactly
		// this runtime class is accepted, so an enum registered under another enumClass is still
		// found. If nothing matches, for example with storeEnum false, the deserialized copy is
		// returned and no longer compares equal to existing instances.
		Iterator iter = s_enumClasses.values().iterator();

		while (iter.hasNext())
		{
			Object cae = ((Map) iter.next()).get(getName());

			if (cae != null && cae.getClass() == getClass())
				return cae;
		}

		return this;
	}

	///
	// Overridden Methods - Object
	///

	/**
	 * Get the string representation of this enum. Follows the convention for
	 * enum class names, followed by the enum name in square brackets, e.g.
	 * <code>SEL[COUNT]</code>.
	 * 
	 * @return The string representation of the enum.
	 */

	public String toString()
	{
		return getClassName(getClass()) + "[" + getName() + "]";
	}

	/**
	 * Determine if two enums are the same instance.
	 * 
	 * @param obj The other enum to be compared to this instance.
	 * @return <code>true</code> if <code>obj</code> is the same instance as
	 *         this; <code>false</code> otherwise.
	 */

	public final boolean equals(Object obj)
	{
		// Equality is by identity, which holds across serialization only because readResolve swaps
		// copies for the registered instance. Being final, it cannot be overridden by subclasses.
		return super.equals(obj);
	}

	/**
	 * Get the hash code for the instance.
	 */

	public final int hashCode()
	{
		return super.hashCode();
	}

	/**
	 * Utility method to get the name of a class.
	 * 
	 * @param c <code>Class</code> of which the name is desired.
	 * @return The class's name, without package information; for primitives and
	 *         arrays, the short name is returned.
	 */

	public static String getClassName(Class c)
	{
		String className = c.getName();

		// if it's an array, the element type name follows the last "[" in the name
		if (c.isArray())
		{
			// For example, "[[I" becomes "I" and then "int", and "[Ljava.lang.String;" becomes
			// "java.lang.String" and then "String" below.
			className = className.substring(className.lastIndexOf('[') + 1);

			if ("B".equals(className))
				className = "byte";
			else if ("C".equals(className))
				className = "char";
			else if ("D".equals(className))
				className = "double";
			else if ("F".equals(className))
				className = "float";
			else if ("I".equals(className))
				className = "int";
			else if ("J".equals(className))
				className = "long";
			else if ("S".equals(className))
				className = "short";
			else if ("Z".equals(className))
				className = "boolean";
			else if (className.startsWith("L"))
			{
				// trim off L and trailing ;
				int endIndex = className.length();

				if (className.endsWith(";"))
					endIndex--;

				className = className.substring(1, endIndex);
			}
		}

		// if it's not a primitive, trim off any package name (and nested class names)
		if (!c.isPrimitive())
		{
			// Nested class names keep only the innermost part, so "java.util.Map$Entry" gives
			// "Entry". Primitive names such as "int" are left untouched.
			className = className.substring(className.lastIndexOf('$') + 1);
			className = className.substring(className.lastIndexOf('.') + 1);
		}

		return className;
	}
}
