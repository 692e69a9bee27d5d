/*
 * Supplies one shared application context, created lazily, whose configuration is a CDummyCnfg
 * holding a site admin URL.
 */
package com.melsaro.install.util;

import com.melsaro.optane.core.CAbsApplicationContext;
import com.melsaro.optane.core.EnApplicationType;
import com.melsaro.optane.core.IApplicationContext;

public class CDummyAppCtx extends CAbsApplicationContext implements IApplicationContext
{
    private static CDummyAppCtx m_ApplicationContext = null;
    
    private CDummyAppCtx( String sSiteAdminURL )
    {
        super( "DDB Installer", new CDummyCnfg( sSiteAdminURL ), EnApplicationType.COMMON );
    } 
    
    public synchronized static CDummyAppCtx getInstance( String sSiteAdminURL )
    {
        // Only the first call's URL is kept; later calls return that instance and ignore their
        // argument.
        if( m_ApplicationContext == null )
        {
            m_ApplicationContext = new CDummyAppCtx( sSiteAdminURL );
        }
        
        return( m_ApplicationContext );
    }
}
