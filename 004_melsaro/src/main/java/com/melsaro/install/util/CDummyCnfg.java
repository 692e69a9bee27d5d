/*
 * Configuration backed by no file: the directory, name and directory-property getters return empty
 * strings, and only one lookup answers with a stored value.
 */
package com.melsaro.install.util;

import com.melsaro.optane.core.CAbsConfigFile;
import com.melsaro.optane.core.IConfigFile;

public class CDummyCnfg extends CAbsConfigFile implements IConfigFile
{
    private String m_sSiteAdminURL;
    
    public CDummyCnfg( String sSiteAdminURL )
    {
        m_sSiteAdminURL=sSiteAdminURL;
    }
    
    public String getConfigFileDir()
    {
        return( "" );
    }

    /** Returns the configuration file name. */
    public String getConfigFileName()
    {
        return( "" );
    }


    /** Returns the property that holds the folder path where the config file is located. */
    public String getConfigFileDirProperty()
    {
        return( "" );
    }
    
    public String getProfileValue( String sSectionName, String sKeyName, String sDefaultValue )
    {
        String retValue = sDefaultValue; 
        
        try
        {
            // The match ignores case: ("tdsiteadmin", "url", "x") returns the stored URL, and
            // ("TdSiteAdmin", "Port", "x") returns "x"; a null section throws, is caught, and
            // gives the default.
            if( sSectionName.equalsIgnoreCase( "TdSiteAdmin" ) && sKeyName.equalsIgnoreCase( "URL" ) )
            {
                retValue = m_sSiteAdminURL;
            }
        }
        catch( Exception e )
        {
            retValue = sDefaultValue;
        } 
        
        return( retValue );
    }
}
