/*
 * Defines a fixed, ordered set of log levels, each pairing a text key with an integer from 0
 * (NONE) to 4 (DBG). The private constructor means only these five instances exist. The comparison
 * methods order levels by that integer, and castLogLevel turns a stored integer back into its
 * instance.
 */
package com.melsaro.install.util;

/**
 * enum that defines the logging levels.
 */
public final class EnLogLevel extends CAbsValuedEnum
{
    /**
     * These keys match the level strings passed to logEvent calls, such as "FLW" and "ERR".
     */
    static final String NONE_KEY="NONE";
    static final String ERR_KEY="ERR";
    static final String WRN_KEY="WRN";
    static final String FLW_KEY="FLW";
    static final String DBG_KEY="DBG";

    /**
     * A higher value means a more verbose level, and castLogLevel's switch needs these to be
     * compile-time constants.
     */
    static final int NONE_VAL=0;
    static final int ERR_VAL=1;
    static final int WRN_VAL=2;
    static final int FLW_VAL=3;
    static final int DBG_VAL=4;

    public static final EnLogLevel NONE=new EnLogLevel(NONE_KEY, new Integer(NONE_VAL));
    public static final EnLogLevel ERR =new EnLogLevel(ERR_KEY,  new Integer(ERR_VAL));
    public static final EnLogLevel WRN =new EnLogLevel(WRN_KEY,  new Integer(WRN_VAL));
    public static final EnLogLevel FLW =new EnLogLevel(FLW_KEY,  new Integer(FLW_VAL));
    public static final EnLogLevel DBG =new EnLogLevel(DBG_KEY,  new Integer(DBG_VAL));
     
    /**
     * Unboxed copy of the value, so that comparisons work on a plain int.
     */
    private int m_intValue;
    private EnLogLevel(String key, Integer value)
    {
        super(key, value);
        m_intValue = value.intValue();
    }
    
    public int intValue()
    {
        return m_intValue;
    }
    
    /**
     * This overloads Object.equals rather than overriding it and compares only the integer; a null
     * argument throws NullPointerException.
     */
    public boolean equals(EnLogLevel value)
    {
        return( m_intValue == value.m_intValue );
    }   
            
    /**
     * For example FLW.bigger(ERR) is 3 > 1, which is true, while ERR.bigger(ERR) is false.
     */
    public boolean bigger(EnLogLevel value)
    {
        return( m_intValue > value.m_intValue );
    }   
            
    public boolean biggerEqual(EnLogLevel value)
    {
        return( m_intValue >= value.m_intValue );
    }   
        
    public boolean lower(EnLogLevel value)
    {
        return( m_intValue < value.m_intValue );
    }   
            
    public boolean lowerEqual(EnLogLevel value)
    {
        return( m_intValue <= value.m_intValue );
    }   
            
    /**
     * Any value outside 0 to 4, such as 5 or -1, throws an Exception instead of returning a
     * default level.
     */
    static public EnLogLevel castLogLevel(int value) throws Exception
    {
        switch(value)
        {
            case NONE_VAL:
                return NONE;
            case ERR_VAL:
                return ERR;
            case WRN_VAL:
                return WRN;
            case FLW_VAL:
                return FLW;
            case DBG_VAL:
                return DBG;
            default:
                throw new Exception("Invalid log level");                                
        }        
    }
}
