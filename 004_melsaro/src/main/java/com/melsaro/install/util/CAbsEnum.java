/*
 * Named enumeration elements register themselves at construction in a static two-level registry
 * that maps a class name to a table of element name to instance. The static getEnum and getEnumMap
 * methods read that registry by class. readResolve swaps a deserialized copy for the registered
 * instance, so the identity-based equals and hashCode still hold after serialization. getClassName
 * supplies the short type name used in toString and error messages.
 */
package com.melsaro.install.util;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class  CAbsEnum  implements Serializable 
{
    /**
     * Keys are Class names and values are HashMaps from element name to element; this map is
     * shared by every subclass.
     */
    private static Map  s_enumClasses = new HashMap( 0 );
    
    private String  m_name = null;
    
    
    protected CAbsEnum( String lName )
    {
        this( lName, true );
    }

    
    protected CAbsEnum( String lName, Class lEnumClass )
    {
        this( lName, true, lEnumClass );
    }
    
    
    protected CAbsEnum( String lName, boolean lboolRegister )
    {
        this( lName, lboolRegister, null );
    }
    

    /**
     * With lboolRegister false, the element keeps its name but getEnum and getEnumMap cannot find
     * it. A null lEnumClass falls back to the runtime class, while passing one registers the
     * element under that class instead. A second element with the same name under the same class
     * replaces the first.
     */
    protected CAbsEnum( String lName, boolean lboolRegister, Class lEnumClass )
    {
        super();
        
        m_name = lName;
        
        if ( !lboolRegister )
        {
            return;
        }
        
        if ( lEnumClass == null )
        {
            lEnumClass = getClass();
        }

        // The per-class table is created when the first registered element of that class is
        // constructed.
        if ( !s_enumClasses.containsKey( lEnumClass.getName() ) )
        {
            s_enumClasses.put( lEnumClass.getName(), new HashMap() );
        }
        
        ( ( Map )s_enumClasses.get( lEnumClass.getName() ) ).
            put( lName, this );
    }

    
    /**
     * Throws IllegalArgumentException when nothing was registered under lEnumClass or when lName
     * is not in its table, so it never returns null.
     */
    protected static CAbsEnum   getEnum( Class lEnumClass, String lName )
    {
        Map         enums = ( Map )s_enumClasses.get( lEnumClass.getName() );
        CAbsEnum    retval = null;
        
        
        if ( enums == null )
        {
            throw new IllegalArgumentException( "Invalid class '"
                + getClassName( lEnumClass ) + "'" );
        }
        
        retval = ( CAbsEnum )enums.get( lName );

        if( retval == null )
        {
            throw new IllegalArgumentException( "Invalid "
                + getClassName( lEnumClass ) + " name '" + lName + "'" );
        }

        return( retval );
    }

    
    /**
     * The result is a read-only view, so callers cannot add or remove elements, but later
     * registrations still show through it.
     */
    protected static Map   getEnumMap ( Class lEnumClass )
    {
        Map         retMap = ( Map )s_enumClasses.get( lEnumClass.getName() );
        
        if( retMap == null )
        {
            throw new IllegalArgumentException( "Invalid class '"
                + getClassName( lEnumClass ) + "'" );
        }

        return( Collections.unmodifiableMap( retMap ) );
    }

    
    public String   getName()
    {
        return( m_name );
    }

    
    /**
     * Serialization calls this after reading an instance. It scans every class table for an
     * element with the same name and exactly the same runtime class, and returns that registered
     * instance in place of the copy. If nothing matches, as for an unregistered element, the copy
     * is kept.
     */
    protected Object    readResolve()
        throws ObjectStreamException
    {
        Iterator    iter = s_enumClasses.values().iterator();
        
        while( iter.hasNext() )
        {
            Object  retval = ( ( Map )iter.next() ).get( getName() );
            
            if( retval != null && retval.getClass() == getClass() )
            {
                return( retval );
            }
        }
        
        return( this );
    }

    
    /**
     * An element RED of a.b.Color prints as Color[RED].
     */
    public String   toString()
    {
        StringBuffer    retString = new StringBuffer();
        
        retString.append( getClassName( getClass() ) );
        retString.append( "[" );
        retString.append( getName()  );
        retString.append( "]" );
        
        return( retString.toString() );
    }
        
    
    /**
     * Final and identity-based, so comparing deserialized elements depends on readResolve
     * returning the registered instance.
     */
    public final boolean   equals( Object lobj )
    {
        return( super.equals( lobj ) );
    }
    
    
    public final int   hashCode()
    {
        return( super.hashCode() );
    }

    
    public static String    getClassName( Class lclass )
    {
        String  className = lclass.getName();
        
        
        if( lclass.isArray() )
        {
            className = className.substring( className.lastIndexOf( '[' ) + 1 );
        
            if( "B".equals( className ) )
            {
                className = "byte";
            }
            else if( "C".equals( className ) )
            {
                className = "char";
            }
            else if( "D".equals( className ) )
            {
                className = "double";
            }
            else if( "F".equals( className ) )
            {
                className = "float";
            }
            else if( "I".equals( className ) )
            {
                className = "int";
            }
            else if( "J".equals( className ) )
            {
                className = "long";
            }
            else if( "S".equals( className ) )
            {
                className = "short";
            }
            else if( "Z".equals( className ) )
            {
                className = "boolean";
            }
            else if( className.startsWith( "L" ) )
            {
                int end = className.length();
                
                if( className.endsWith( ";" ) )
                {
                    --end;
                }
                
                className = className.substring( 1, end );
            } 
        }
        
        if( !lclass.isPrimitive() )
        {
            className = className.substring( className.lastIndexOf( '$' ) + 1 );
            className = className.substring( className.lastIndexOf( '.' ) + 1 );
        }
    
        return( className );
    }
    
    
}
