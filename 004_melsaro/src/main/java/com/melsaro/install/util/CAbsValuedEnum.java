/*
 * Elements of this enumeration base carry a value object alongside their name, and a reverse
 * lookup finds an element by that value within one registered class. Construction passes the name
 * and registration choice to the base constructor and then stores the value. The lookup scans the
 * read-only table that the base class's getEnumMap returns for that class.
 */
package com.melsaro.install.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Enumeration class abstract parent for enumerations whose elements carry
 * a value object in addition to their name.
 * <br>
 * Elements can be looked up by their value within the enumeration class
 * they were registered for.
 */
public abstract class   CAbsValuedEnum
    extends         CAbsEnum 
{
    private Object  m_value = null;
    
    
    protected CAbsValuedEnum( String lName, Object lValue )
    {
        this( lName, lValue, true );
    }
    
    
    protected CAbsValuedEnum( String lName, Object lValue, boolean lboolRegister )
    {
        this( lName, lValue, lboolRegister, null );
    }
    
    
    protected CAbsValuedEnum( String lName, Object lValue, Class lEnumClass )
    {
        this( lName, lValue, true, lEnumClass );
    }
    
    
    /**
     * The other constructors call this one; a null lEnumClass makes the base constructor register
     * under the runtime class.
     */
    private CAbsValuedEnum( String lName, Object lValue, boolean lboolRegister, Class lEnumClass )
    {
        super( lName, lboolRegister, lEnumClass );
        
        m_value = lValue;
    }
    
    
    /**
     * Runs a linear scan over every element of lEnumClass, and the first element whose value
     * equals lValue wins. When several elements share a value, the table's iteration order decides
     * which is first. Throws IllegalArgumentException for an unregistered class or when no value
     * matches.
     */
    protected static CAbsEnum    getEnum( Class lEnumClass, Object lValue )
    {
        Map                     enumMap = CAbsEnum.getEnumMap( lEnumClass );
        CAbsValuedEnum          match = null;
        Collection              vals = null;
        Iterator                valiter = null;
        
        
        if ( enumMap == null )
        {
            throw new IllegalArgumentException( "Invalid class '"
                + CAbsEnum.getClassName( lEnumClass ) + "'" );
        }
        
        vals = enumMap.values();
        
        // A null lValue matches an element whose value is null, because equals cannot be called on
        // null.
        if ( lValue == null )
        {
            for ( valiter = vals.iterator(); valiter.hasNext(); )
            {
                match = ( CAbsValuedEnum )valiter.next();
                
                if ( match.getValue() == null )
                {
                    break;
                }
                else
                {
                    // Resetting match on each miss leaves it null when the loop ends without a
                    // hit, which leads to the exception below.
                    match = null;
                }
            }
        }
        else
        {
            for ( valiter = vals.iterator(); valiter.hasNext(); )
            {
                match = ( CAbsValuedEnum )valiter.next();
                
                if ( lValue.equals( match.getValue() ) )
                {
                    break;
                }
                else
                {
                    match = null;
                }
            }
        }

        if ( match == null )
        {
            throw new IllegalArgumentException( "Invalid "
                + CAbsEnum.getClassName( lEnumClass ) + " value '"
                + lValue + "'" );
        }
            
        return( match );
    }
    
    
    public Object   getValue()
    {
        return( m_value );
    }
        
    
    /**
     * With name RED and value 1 this gives Color[RED=1], and a null value prints as null.
     */
    public String   toString()
    {
        StringBuffer    retString = new StringBuffer();
        
        retString.append( getClassName( getClass() ) );
        retString.append( "[" );
        retString.append( getName()  );
        retString.append( "=" );
        retString.append( getValue()  );
        retString.append( "]" );
        
        return( retString.toString() );
    }
        
}
