/*
 * Finds the major version of a WebLogic server by running weblogic.Admin with the "version"
 * command in a child JVM and parsing what it prints. getVersion starts the process and polls it
 * until it exits or about two minutes pass. On a nonzero exit it throws the text from readError;
 * otherwise readAdminCmdOutput scans standard output for a version marker. noPwd masks the
 * password before the command is logged.
 */
package com.melsaro.install.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WebLogicUtils 
{
    /**
     * Version codes returned by getVersion; VERSION6 is also the starting value before any output
     * is parsed.
     */
    public static final int VERSION6   = 6;
    public static final int VERSION7   = 7;
    public static final int VERSION8   = 8;

	public WebLogicUtils() 
	{
	}

    public static int getVersion (String javaCmd, String classPath, String url,
                                  String userName, String passwd )
            throws Exception
    {
        int version = VERSION6;
        // Built only for logging; exec takes the arguments as an array, so a value containing
        // spaces stays one argument.
        String command = javaCmd + " -Xms32m -Xmx215m -cp " +
                         classPath + " weblogic.Admin -url "  +
                         url + " -username " + userName +
                         " -password " + passwd + " " + "version";

        System.out.println("getVersion command <" + WebLogicUtils.noPwd(command, "version") + ">");

        try
        {
	        Process p = Runtime.getRuntime().exec(new String[] {
                    javaCmd, "-Xms32m", "-Xmx215m", "-cp", classPath,
                    "weblogic.Admin", "-url", url, "-username", userName,
                    "-password", passwd, "version" });
            int returnCode = 0;
	        boolean running = true;
	        int cummulativeWaitTime = 0;
            final int tmo = 2 * 60 * 1000; // 2 minutes timeout

	        // exitValue throws while the process is still running, so each failed call sleeps one
	        // second and adds 1000 ms, until the total passes two minutes.
	        while( running && cummulativeWaitTime <= tmo )
            {
		        try
                {
                    returnCode = p.exitValue();
                    running = false;
		        }
                catch( Exception x )
                {
			        Thread.sleep(1000);
                    cummulativeWaitTime += 1000;
			        running = true;
		        }
	        }

            if( cummulativeWaitTime >= tmo )
                throw new Exception("Time out");
            if( returnCode != 0 )
            {
                System.out.println ("WebLogicCredentialValidator: the return code of the process is <" + returnCode + ">");
                String err = readError(p);
                throw new Exception(err);
            }

            version = readAdminCmdOutput (p);

            System.out.println("getVersion: version is " + version);
        }
        catch( Exception e )
        {
            System.out.println("getVersion: received exception <" + e.getMessage () +">");
            throw e;
        }

        return version;
    }

    /**
     * Takes the version from the first stdout line containing "6.", "7." or "8.", checked in that
     * order, so a line holding both "6." and "8." gives VERSION6; throws with the stderr text if
     * stderr had content or no line matched.
     */
    private static int readAdminCmdOutput (Process p)
            throws Exception
    {
        String line = "";
        String buf = "";
        boolean foundVersion = false;
        int version = VERSION6;

        InputStream is = p.getInputStream();
        BufferedReader rd = new BufferedReader(new InputStreamReader (is)); 
        while( (line = rd.readLine()) != null && foundVersion == false )
        {
            foundVersion = true;
            System.out.println("getVersion (readAdminCmdOutput):"+ line);
            if (line.indexOf ("6.") >= 0 )
                version = VERSION6;
            else
                if (line.indexOf ("7.") >= 0 )
                    version = VERSION7;
                else
                    if (line.indexOf ("8.") >= 0 )
                        version = VERSION8;
                    else
                        foundVersion = false;
        }


        String err = readError (p);
        if (err.equals ("") == false || foundVersion == false)
            throw new Exception (err);

        return version;
    }

    /**
     * Collects stderr lines, each ending in a newline, up to but not including the first line
     * containing "trace"; a read failure appends the exception text instead of throwing.
     */
    public static String readError (Process p) 
    {
		String line = "";
		String buf = "";
		boolean beforeTrace = true;
        
		try
        {
			InputStream is = p.getErrorStream();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			while( (line = rd.readLine()) != null && beforeTrace == true )
            {
                if( line.indexOf("trace") >= 0 )
                    beforeTrace = false;
                else
                    buf += line + "\n";
			}    
			is.close();        
		}
        catch (Exception e)
        {
            buf += e.toString();
		}
        
		return buf;
	}
    
    /**
     * Replaces the text from the first "password" up to the keyword, e.g. "-password secret
     * version" with keyword "version" becomes "-password ***** version".
     */
    public static String noPwd (String command, String keyword)
    {
		String buf = command;
		int index = command.indexOf ("password");
		if( index >= 0 )
        {
			buf = command.substring (0, index) + "password ***** " +
                    command.substring (command.indexOf (keyword));
		}
        
		return buf;
		
	}
    
    /**
     * Reads to end of stream, so it returns only once the process closes its output.
     */
    public static String readOutput (Process p) throws Exception
    {
		String line = "";
		String buf = "";
		
		InputStream is = p.getInputStream();
		BufferedReader rd = new BufferedReader(new InputStreamReader (is)); 

		while( (line = rd.readLine()) != null )
        {
            buf += line + "\n";
		}    
		
		return buf;
	}
}
