/*
 * Restores files kept in the "backup" folder of the install location during uninstall. Each
 * top-level entry except "_jvm" and "_uninst" is copied into the directory two levels above the
 * install location and then deleted. The backup folder itself is removed last. execute starts this
 * restore and logs any failure instead of letting it escape. build registers a fixed set of helper
 * classes with the builder, caching each loaded Class in a static field.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;
import com.melsaro.install.util.InstallUtils;

import java.io.File;

public class RestoreBackupFiles extends WizardAction
{
   
    public void execute( WizardBeanEvent wizardbeanevent )
    {
        try
        {
            InstallUtils.logEvent(this, "DBG", "uninstall","Start" );
            // RestoreFiles catches and logs its own exceptions, so this catch sees only failures
            // from the logging call above.
            RestoreFiles();
        }
        catch( Exception e )
        {
            InstallUtils.logEvent(this, "ERR", "uninstall",e.getMessage(), e );
        }
    }
    
    private void RestoreFiles()
    {
        try
        {
            FileService fs = (FileService) getService( "fileService" );
            // For example, an installLocation of /opt/app/current gives /opt/app/current/backup on
            // a system whose separator is "/".
            String srcDir = resolveString( "$P(installLocation)" )
                    + File.separator + "backup";
            srcDir = fs.normalizeFileName( srcDir );
            
            File file  = new File(srcDir);
            
            // If the backup path is missing or is not a directory, nothing is restored and only an
            // error is logged.
            if ( file.isDirectory() )
            {
                // The returned names are relative to srcDir, so each one is joined back onto
                // srcDir and the destination below.
                String[] filepaths = fs.getDirectoryList( srcDir , 1 );
                for ( int index = 0; index != filepaths.length ; index++ )
                {
                    if (  filepaths[ index ].equals( "_jvm" )
                            || filepaths[ index ].equals( "_uninst" ) )
                        continue;
                    
                    // Each entry keeps its name under the target. With /opt/app/current,
                    // backup/lib is copied to /opt/lib.
                    fs.copyDirectory( srcDir + "/" + filepaths[ index ] , getParentInstallLocation()
                            + "/" + filepaths[ index ], true,
                            true );
                    
                    // Each entry is removed right after it is copied. An exception ends the loop
                    // and skips the final delete, so entries already handled are gone from backup
                    // while later ones remain.
                    fs.deleteDirectory( srcDir + "/" + filepaths[ index ],false, true );
                }
                
                // This is reached only after every listed entry has been copied and deleted or
                // skipped.
                fs.deleteDirectory( srcDir, false, true );
            }
            else
            {
                InstallUtils.logEvent(this, "ERR" ,"RestoreFiles",srcDir  + "  isn't directory!");    
                
            }

        } catch ( Exception e )
        {
            InstallUtils.logEvent(this, "ERR", "RestoreFiles",e.getMessage(), e );
        }
    }
    
    /**
     * Returns the directory two levels above the install location.
     */
    private String getParentInstallLocation()
    {
        // If the install location has fewer than two parent levels, a null parent makes this throw
        // NullPointerException. RestoreFiles catches and logs that exception.
        File file = new File( resolveString( "$P(installLocation)" ) );
        return file.getParentFile().getParent();
        
    }
    /**
     * Build method.
     *
     * @param  support ide support interface that allows a programmatic
     * build experience.
     */
    public void build( WizardBuilderSupport support )
    {
    	try
        {
    		support.logEvent(this,"dbg","Start build "+getClass().getName());
	        // Each class is loaded only on the first build and then read from its static field. A
	        // missing class raises NoClassDefFoundError, which is an Error, so it escapes the
	        // catch below.
	        support.putClass( ( absEnumClass == null ? ( absEnumClass = classForName( "com.melsaro.install.util.CAbsEnum" ) ) : absEnumClass ).getName() );
	        support.putClass( ( absLoggerClass == null ? ( absLoggerClass = classForName( "com.melsaro.install.util.CAbsLogger" ) ) : absLoggerClass ).getName() );
	        support.putClass( ( absValuedEnumClass == null ? ( absValuedEnumClass = classForName( "com.melsaro.install.util.CAbsValuedEnum" ) ) : absValuedEnumClass ).getName() );
	        support.putClass( ( logManagerClass == null ? ( logManagerClass = classForName( "com.melsaro.install.util.CLogManager" ) ) : logManagerClass ).getName() );
	        support.putClass( ( myLoggerClass == null ? ( myLoggerClass = classForName( "com.melsaro.install.util.CMyLogger" ) ) : myLoggerClass ).getName() );
	        support.putClass( ( stdoutLoggerClass == null ? ( stdoutLoggerClass = classForName( "com.melsaro.install.util.CStdoutLogger" ) ) : stdoutLoggerClass ).getName() );
	        support.putClass( ( logLevelClass == null ? ( logLevelClass = classForName( "com.melsaro.install.util.EnLogLevel" ) ) : logLevelClass ).getName() );
	        support.putClass( ( loggerClass == null ? ( loggerClass = classForName( "com.melsaro.install.util.ILogger" ) ) : loggerClass ).getName() );
	        support.putClass( ( logParametersClass == null ? ( logParametersClass = classForName( "com.melsaro.install.util.ILogger$CLogParameters" ) ) : logParametersClass ).getName() );
	        support.putClass( ( installUtilsClass == null ? ( installUtilsClass = classForName( "com.melsaro.install.util.InstallUtils" ) ) : installUtilsClass ).getName() );
	        support.putClass( ( patchInstallInfoClass == null ? ( patchInstallInfoClass = classForName( "com.melsaro.install.util.patch.PatchInstallInfo" ) ) : patchInstallInfoClass ).getName() );
	        support.putClass( ( patchInstallInfoStackClass == null ? ( patchInstallInfoStackClass = classForName( "com.melsaro.install.util.patch.PatchInstallInfoStack" ) ) : patchInstallInfoStackClass ).getName() );
    		support.logEvent(this,"dbg","End build "+getClass().getName());

        }
        catch ( Exception e )
        {
            support.logEvent(this,"wrn","build failed in "+getClass().getName()+" "+e.getMessage());
            e.printStackTrace();
        }
    }

	/**
	 * These static caches are shared by all instances. Each one is filled by the first build that
	 * needs it.
	 */
	static Class absEnumClass;

	static Class absLoggerClass;

	static Class absValuedEnumClass;

	static Class logManagerClass;

	static Class myLoggerClass;

	static Class stdoutLoggerClass;

	static Class logLevelClass;

	static Class loggerClass;

	static Class logParametersClass;

	static Class installUtilsClass;

	static Class patchInstallInfoClass;

	static Class patchInstallInfoStackClass;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked error, so the expressions in
	 * build need no try of their own.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
    
}
