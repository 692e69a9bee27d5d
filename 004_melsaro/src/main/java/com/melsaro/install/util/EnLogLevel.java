package com.melsaro.install.util;

/**
 * This class Enumerates log levels and assigns a static value for each level.
 * The intValue of the level indicate the level importance so it is : EnLogLevel.NONE.intValue()=0.
 * 
 */
public final class EnLogLevel extends CAbsValuedEnum
{
	/**
	 * Label and Value for each element of the Enum
	 */
	static final String NONE_KEY = "NONE";

	static final String ERR_KEY = "ERR";

	static final String WRN_KEY = "WRN";

	static final String FLW_KEY = "FLW";

	static final String DBG_KEY = "DBG";

	static final int NONE_VAL = 0;

	static final int ERR_VAL = 1;

	static final int WRN_VAL = 2;

	static final int FLW_VAL = 3;

	static final int DBG_VAL = 4;

	/**
	 *  The Enum objects
	 */
	public static final EnLogLevel NONE = new EnLogLevel(NONE_KEY, new Integer(NONE_VAL));

	public static final EnLogLevel ERR = new EnLogLevel(ERR_KEY, new Integer(ERR_VAL));

	public static final EnLogLevel WRN = new EnLogLevel(WRN_KEY, new Integer(WRN_VAL));

	public static final EnLogLevel FLW = new EnLogLevel(FLW_KEY, new Integer(FLW_VAL));

	public static final EnLogLevel DBG = new EnLogLevel(DBG_KEY, new Integer(DBG_VAL));
	
	private int m_intValue;

	/**
	 * Constructor.
	 * Assign the specified label and int value for the Enum object
	 * @param key  the enumerator label
	 * @param val the enumerator value
	 */
	private EnLogLevel(String key, Integer val)
	{
		super(key, val);
		m_intValue = val.intValue();
	}

	/**
	 * Get the integer value of the enum object.
	 * @return the integer value
	 */
	public int intValue()
	{
		return m_intValue;
	}
	
	/**
	 * Check if two enum objects have the same integer value.
	 * @param intLogLevelRef Input, the enum to check the equality with.
	 * @return true if the two enum objects have the same integer value, false otherwise.
	 */
	public boolean equals(EnLogLevel intLogLevelRef)
	{
		return m_intValue == intLogLevelRef.m_intValue;
	}
	
	/**
	 * Check if the current enum has bigger value than a given enum object
	 * @param intLogLevelRef Input, the enum object to check against
	 * @return true if the current object has bigger intergerValue, false otherwise
	 */
	public boolean bigger(EnLogLevel intLogLevelRef)
	{
		return m_intValue > intLogLevelRef.m_intValue;
	}
	
	/**
	 * Check if the current enum has bigger or equal intergerValue than a given enum object
	 * @param intLogLevelRef Input, the enum object to check against
	 * @return true if the current object has bigger or equal intergerValue, false otherwise
	 */	
	public boolean biggerEqual(EnLogLevel intLogLevelRef)
	{
		return m_intValue >= intLogLevelRef.m_intValue;		
	}

	/**
	 * Check if the current enum has smaller value than a given enum object
	 * @param intLogLevelRef Input, the enum object to check against
	 * @return true if the current object has smaller intergerValue, false otherwise
	 */
	public boolean lower(EnLogLevel intLogLevelRef)
	{
		return m_intValue < intLogLevelRef.m_intValue;
	}
	
	/**
	 * Check if the current enum has smaller or equal intergerValue than a given enum object
	 * @param intLogLevelRef Input, the enum object to check against
	 * @return true if the current object has smaller  or equal intergerValue, false otherwise
	 */	
	public boolean lowerEqual(EnLogLevel intLogLevelRef)
	{
		return m_intValue <= intLogLevelRef.m_intValue;		
	}
	
	/**
	 * Cast a log level integer to the proper enum object. 
	 * @param intLevel Input, the log level integer value to be casted.
	 * @throws Exception
	 */
	public static EnLogLevel castLogLevel(int intLevel) throws Exception
	{
		switch(intLevel)
		{
			case EnLogLevel.NONE_VAL:
				return EnLogLevel.NONE;
							
			case EnLogLevel.ERR_VAL:
				return EnLogLevel.ERR;
				
			case EnLogLevel.WRN_VAL:
				return EnLogLevel.WRN;
								
			case EnLogLevel.FLW_VAL:
				return EnLogLevel.FLW;
			case EnLogLevel.DBG_VAL:
				return EnLogLevel.DBG;
			default:
				throw new Exception("Invalid log level");				
		}
	}
}
