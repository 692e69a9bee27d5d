package com.melsaro.install.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * <code>CAbsEnum</code> extension to support values with enum instances.<br>
 * 
 * To use:
 * <ol>
 * <li>Create a concrete subclass, as described in <code>CAbsEnum</code>. o The
 * Constructor must call <code>super(enumName, enumVal)</code> o Other enum
 * methods are the same as for <code>CAbsEnum</code> (including support for
 * <code>getEnum()</code>)
 * <li>Optionally, override <code>readResolve()</code> as described in
 * <code>CAbsEnum</code>
 * </ol>
 * 
 */

public abstract class CAbsValuedEnum extends CAbsEnum
{
	////
	// Members
	////

	/** Object value of this enum. */
	private Object m_value = null;

	////
	// Methods
	////

	/**
	 * Constructs a valued enum and registers into global enums. <b>This is only
	 * called from the concrete enum's constructor</b>
	 */
	protected CAbsValuedEnum(final String name, final Object value)
	{
		this(name, value, true);
	}

	/**
	 * Constructs a valued enum and registers into global enums. <b>This is only
	 * called from the concrete enum's constructor</b>
	 */
	protected CAbsValuedEnum(final String name, final Object value, final boolean storeEnum)
	{
		this(name, value, storeEnum, null);
	}

	/**
	 * Constructs a valued enum and registers into global enums. <b>This is only
	 * called from the concrete enum's constructor</b>
	 */
	protected CAbsValuedEnum(final String name, final Object value, final Class enumClass)
	{
		this(name, value, true, enumClass);
	}

	/**
	 * Constructor, presumably only called within a concrete subclass.
	 * 
	 * @param name The name of the enum.
	 * @param value The value of the enum.
	 * @param storeEnum If <code>true</code>, then make enum retrievable by
	 *            <code>getEnum()</code>; otherwise, the caller must take
	 *            this into consideration by overriding enum accessors to throw
	 *            <code>UnsupportedOperationException</code> if appropriate.
	 * @param enumClass The <code>Class</code> of the enum; if
	 *            <code>null</code>, it is assumed the enum belongs to the
	 *            instantiating class.
	 */

	private CAbsValuedEnum(final String name, final Object value, final boolean storeEnum, final Class enumClass)
	{
		super(name, storeEnum, enumClass);
		m_value = value;
	}

	/**
	 * Get the enum of the desired class that has the specified enum value.
	 * 
	 * @param enumClass <code>Class</code> of the desired enum.
	 * @param value <code>Object</code> value of the desired enum.
	 * @return The enum with the specified value.
	 * @throws NullPointerException If <code>enumClass</code> is null.
	 * @throws IllegalArgumentException If <code>enumClass</code> is not an
	 *             enum, as registered via construction, or if no enum with the
	 *             specified value is found.
	 */

	protected static CAbsEnum getEnum(final Class enumClass, final Object value)
	{
		Map enums = CAbsEnum.getEnumMap(enumClass);
		if (enums == null)
		{
			throw new IllegalArgumentException("Invalid class '" + getClassName(enumClass) + "'");
		}

		Collection c = enums.values();

		// Check for 'null' value first.
		if (value == null)
		{
			for (Iterator iter = c.iterator(); iter.hasNext();)
			{
				CAbsValuedEnum cave = (CAbsValuedEnum) iter.next();
				if (cave.getValue() == null)
				{
					return cave;
				}
			}
		}
		else
		{
			for (Iterator iter = c.iterator(); iter.hasNext();)
			{
				CAbsValuedEnum cave = (CAbsValuedEnum) iter.next();
				if (value.equals(cave.getValue()))
				{
					return cave;
				}
			}
		}

		throw new IllegalArgumentException("Invalid " + getClassName(enumClass) + " value '" + value + "'");
	}

	/**
	 * Get the value of this enum.
	 * 
	 * @return <code>Object</code> value of this enum.
	 */

	public Object getValue()
	{
		return m_value;
	}

	///
	// Overridden Methods - Object
	///

	/**
	 * Get the string representation of this enum. Follows the convention as for
	 * <code>CAbsEnum</code>, with the added inclusion of the value, e.g.
	 * <code>SEL[COUNT=5]</code>.
	 * 
	 * @return The string representation of this enum.
	 */

	public String toString()
	{
		return getClassName(getClass()) + "[" + getName() + "=" + getValue() + "]";
	}
}
