/*
 * Installer helper that runs external commands, creates directory trees, validates and measures
 * paths, finds free TCP ports, reads silent-install results, and talks to Oracle or MSSQL through
 * inet JDBC drivers. One shared instance comes from GetInstance, since the constructor is private
 * and the class holds no instance state. The waiting command runners start StreamReleaser threads
 * on the child's output before blocking. Most methods catch every exception, log it through
 * InstallUtils or LogUtils and return a fallback such as false, "" or -1. DBExists,
 * DBUserExistsWithCorrectPass and getMSQLCodePage instead rethrow, so their callers must handle
 * failures.
 */
package com.melsaro.install.util;

import com.installshield.product.ProductAction;
import com.installshield.util.LogUtils;
import com.melsaro.install.Profiler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

public class CUtils 
{
    /* Executes a specific command and doesn't wait for the
        end of the processes which are opened due to the execution */
    public boolean ExecuteCMD(String strCMD)
    {
        try
        {
            // Runtime.exec(String) splits the command on whitespace, and true is returned as soon
            // as the process starts. The exit code is never read, and the child's output is not
            // drained here.
            Process prcExe = Runtime.getRuntime().exec(strCMD);
            return true;
        }
        catch(Exception e)
        {
            InstallUtils.logEvent(this.getClass().getName(), "ERR", "ExecuteCMD", e.getMessage(), e);
            return false;
        }
    }
    
    /* Executes a specific command and waits the end of the processes 
        which are opened due to the execution */
    public synchronized boolean SyncExecuteCMD(String strCMD)
    {
        Process prcExe;
        try
        {
            prcExe = Runtime.getRuntime().exec(strCMD);
            // Both pipes are drained on their own threads before waitFor is called. This keeps a
            // child that writes a lot from stalling on a full pipe while this thread waits for it.
            new StreamReleaser(prcExe.getErrorStream(), "ERR").start();
            new StreamReleaser(prcExe.getInputStream(), "OUT").start();
        }
        catch(Exception e)
        {
            InstallUtils.logEvent(this.getClass().getName(), "ERR", "SyncExecuteCMD", e.getMessage(), e);
            return(false);
        }
        try
        {
            // True means only that the process ended. Its exit code is not checked here, unlike
            // the ProductAction overload below.
            prcExe.waitFor();
        }
        catch(InterruptedException e)
        {
            InstallUtils.logEvent(this.getClass().getName(), "ERR", "SyncExecuteCMD", e.getMessage(), e);
            return(false);
        }
        return(true);
    }

    /* Executes a special command (impossible with the other methods) and waits the end of the processes 
        which are opened due to the execution */
    public synchronized boolean SyncExecuteCMD(String[] strCMD)
    {
        Process prcExe;
        try
        {
            // The array form hands each element to the process as a single argument with no
            // whitespace splitting, so an argument containing spaces stays whole.
            prcExe = Runtime.getRuntime().exec(strCMD);
            new StreamReleaser(prcExe.getErrorStream(), "ERR").start();
            new StreamReleaser(prcExe.getInputStream(), "OUT").start();
        }
        catch(Exception e)
        {
            InstallUtils.logEvent(this.getClass().getName(), "ERR", "SyncExecuteCMD", e.getMessage(), e);
            return(false);
        }
        try
        {
            prcExe.waitFor();
        }
        catch(InterruptedException e)
        {
            InstallUtils.logEvent(this.getClass().getName(), "ERR", "SyncExecuteCMD", e.getMessage(), e);
            return(false);
        }
        return(true);
    }

    /* Creates a directory if it doesn't exist */
    public boolean CreateDirIfNotExists(String strDir)
    {
        File dirNew = null;		
        try
        {
            // A null path returns false without writing a log entry.
            if(strDir == null) return (false);
            dirNew = new File(strDir);
            // The else binds to the inner if. An existing plain file gives false, an existing
            // directory gives true, and only a missing path goes on to mkdir.
            if(dirNew.exists())
                if(!dirNew.isDirectory())
                {
                    InstallUtils.logEvent(this.getClass().getName(), "ERR", "CreateDirIfNotExists", "The specified directory - " + strDir + " is an existing file.", null);			
                    return (false);
                }
                else
                    return (true);
            // mkdir creates one level only, so it fails when the parent is missing.
            // CreatePathIfNotExists handles that case by creating each level in turn.
            if(!dirNew.mkdir())
            {
                InstallUtils.logEvent(this.getClass().getName(), "ERR", "CreateDirIfNotExists", "Failed to create directory - " + strDir + ".", null);			
                return (false);
            }
            if(dirNew.exists())
                return (true);
            else
            {
                InstallUtils.logEvent(this.getClass().getName(), "ERR", "CreateDirIfNotExists", "Either - " + strDir + " doesn't exist or is an invalid directory.", null);			
                return (false);
            }
        }
        catch (Exception ex)
        {
            InstallUtils.logEvent(this.getClass().getName(), "ERR", "CreateDirIfNotExists", ex.getMessage(), ex);			
            return false;
        }
    }

    /* Creates a directory if it and its parents doesn't exist(Unlike CreateDirIfNotExists which
        creates the directory only if its direct parent exists) */
    public boolean CreatePathIfNotExists(String strDir)
    {
        String strToCreate = "", strSeparator = "/";
        int intPrevIndex = 0, intIndex = 0;
        boolean bolResult = true;
        try
        {
            if(strDir == null) return (false);
            // The separator is "/" whenever the path contains one. Otherwise it is "\", so a path
            // with mixed separators is split only at "/".
            if((strDir.indexOf("/")) > -1)
                strSeparator = "/";
            else
                strSeparator = "\\";
            // A colon after the first character counts as a drive prefix. Its first two
            // characters, for example "C:", seed the prefix and are never created on their own.
            if(strDir.indexOf(":") > 0)
            {//The directory includes a drive name
                strToCreate = strDir.substring(0, 2);
                intIndex = 2;
            }
            intPrevIndex = intIndex;
            // Searching from intIndex + 1 skips a separator at the very start. For "/opt/x" the
            // first piece is "/opt" rather than an empty string.
            intIndex = strDir.indexOf(strSeparator, intIndex + 1);
            // Each pass appends the next segment, including its leading separator, and creates the
            // prefix so far. For "C:\a\b" it creates "C:\a" and then "C:\a\b", and stops after the
            // first failure.
            while(bolResult && (intPrevIndex > -1))
            {
                if(intIndex > -1)
                    strToCreate += strDir.substring(intPrevIndex, intIndex);
                else
                    strToCreate += strDir.substring(intPrevIndex);
                bolResult = CreateDirIfNotExists(strToCreate);
                // Once no separator is left, intPrevIndex becomes -1 after the last segment, which
                // ends the loop.
                intPrevIndex = intIndex;
                intIndex = strDir.indexOf(strSeparator, intIndex + 1);
            }
            return(bolResult);
        }
        catch (Exception ex)
        {
            InstallUtils.logEvent(this.getClass().getName(), "ERR", "CreatePathIfNotExists", ex.getMessage(), ex);			
            return false;
        }
    }

	/*Checks wheter or not a specific process of an execution is finished*/
    public boolean ProcessFinished(Process Proc)
    {
        try
        {
            // exitValue throws while the process is still running. That throw lands in the catch
            // and gives false, so every not-yet-finished check also writes an ERR log entry.
            Proc.exitValue();
            return true;
        }
        catch(Exception e)
        {
            InstallUtils.logEvent(this.getClass().getName(), "ERR", "ProcessFinished", e.getMessage(), e);			
            return false;
        }
    }

    /*Checks whether or not a silent installation was successfully executed(Windows version)*/
    public boolean CheckWinSilentInstallation(String strFile)
    {
        try
        {
            // Reads ResultCode from the ResponseResult section of the response file. Only the
            // exact string "0" is success, and a null or failing lookup ends in the catch as
            // false.
            if(!Profiler.getProfileString(strFile, "ResponseResult", "ResultCode").equals("0"))
                return false;
            else
                return true;
        }
        catch(Exception e)
        {
            InstallUtils.logEvent(this.getClass().getName(), "ERR", "CheckWinSilentInstallation", e.getMessage(), e);			
            return false;
        }
    }

    /*Removes the last "/" or "\" from a path*/
    public String RemoveClosingSlash(String strPath)
    {
        try
        {
            // Only one trailing separator is removed, so "a//" becomes "a/". A null path ends in
            // the catch and returns "".
            if((strPath.endsWith("/")) || (strPath.endsWith("\\")))
                strPath = strPath.substring(0, strPath.length() - 1);
            return strPath;
        }
        catch(Exception e)
        {
            InstallUtils.logEvent(this.getClass().getName(), "ERR", "RemoveClosingSlash", e.getMessage(), e);			
            return "";
        }
    }

    /*Checks whether or not a silent installation was successfully executed(UNIX version)*/
    public boolean CheckUnixSilentInstallation(String strFileName)
    {
        BufferedReader rdrInput;
        String strRead = "";
        try
        {
            rdrInput = new BufferedReader(new FileReader(strFileName));
            do
            {
                // Reaching the end of the file without a match means failure. The reader is read
                // line by line, and each line is trimmed before comparing.
                strRead = rdrInput.readLine();
                if(strRead == null)
                    return false;
                strRead = strRead.trim();
            }
            while((strRead.compareToIgnoreCase("The installation has completed successfully.") != 0)&&(strRead.compareToIgnoreCase("The first phase of the installation process completed.") != 0)&&(strRead.compareToIgnoreCase("Installation of Server Integration Technology is complete.") != 0)&&(strRead.compareToIgnoreCase("Installation of iserver Integration Technology is complete.") != 0));
            return true;
        }
        catch(Exception e)
        {
            InstallUtils.logEvent(this.getClass().getName(), "ERR", "CheckUnixSilentInstallation", e.getMessage(), e);			
            return false;
        }
    }

    /*Returns a free port number starting from the specified value*/
    public String GetFreePortNum(String strPortNumber)
    {
        int i = 0;
        boolean bolFound = false;
        String strFreePortNum = "";
        try
        {
            i = java.lang.Integer.parseInt(strPortNumber);
            // The value is decremented first because the loop increments before probing. For
            // "8080" the first port tried is 8080 itself, then 8081, and so on.
            i --;
            // The last port probed is 32767. If every port up to it is taken, strFreePortNum stays
            // "" and that is returned. A non-numeric input also returns "" through the catch.
            while ((i < 32767) && (bolFound == false))
            {
                i ++;
                // Every occupied port on the way also writes an ERR entry from PortUsed.
                if(!(PortUsed(i)))
                {
                    strFreePortNum = java.lang.Integer.toString(i);
                    bolFound = true;
                }
            }
            return strFreePortNum;
        }
        catch(Exception e)
        {
            InstallUtils.logEvent(this.getClass().getName(), "ERR", "GetFreePortNum", e.getMessage(), e);			
            return "";
        }
    }
    
    /*Checks whether or not a specified port number is free*/
    public boolean PortUsed(int intNum)
    {
        try
        {
            // Returns false when the port can be bound and released. Any failure to bind gives
            // true, including an out-of-range number or missing permission, and each such failure
            // is logged.
            ServerSocket scktNew = new ServerSocket(intNum);
            scktNew.close();
            return false;
        }
        catch(Exception e)
        {
            InstallUtils.logEvent(this.getClass().getName(), "ERR", "PortUsed", e.getMessage(), e);			
            return true;
        }
    }

    /* Checks wheter or not a specific path is a valid directory name - based on the windows definitions */
    public boolean CheckValidDirectoryName(String strPath)
    {
        int intPathLength, i;
        // The characters listed here are rejected anywhere in the name, while leading and trailing
        // spaces are ignored for the empty and trailing-dot checks.
        String strInvalidChars = "\"/\\:|<>*?", strChar;
        try
        {
            if(strPath.trim().equals("")) return false;//If strPath is only spaces
            if(strPath.trim().endsWith(".")) return false;//If strPath ends with a point(".")
            intPathLength = strPath.trim().length();
            for(i = 0; i < intPathLength; i ++)
            {
                strChar = strPath.substring(i, i + 1);
                if(strInvalidChars.indexOf(strChar) > -1) return false;//If strPath contains an invalid chapater such as "/", "\", ":"...
            }
            // Reserved device names are compared after trimming and without regard to case, so "
            // NUL " is rejected.
            if((strPath.trim().compareToIgnoreCase("con") == 0) || (strPath.trim().compareToIgnoreCase("prn") == 0) || (strPath.trim().compareToIgnoreCase("aux") == 0) || (strPath.trim().compareToIgnoreCase("clock$") == 0) || (strPath.trim().compareToIgnoreCase("nul") == 0))
                return false;//If strPath is one of the invalid names that refer to devices
            else
            {
                // Adds the numbered forms con1 to con9 and lpt1 to lpt9. For example, "LPT3"
                // returns false and "lpt10" passes.
                for (i = 1; i <= 9; i ++)
                {//If strPath is one of the invalid names that refer to devices
                    if((strPath.trim().compareToIgnoreCase("con" + java.lang.Integer.toString(i))) == 0)
                        return false;//Invalid
                    if(strPath.trim().compareToIgnoreCase("lpt" + java.lang.Integer.toString(i)) == 0)
                        return false;//Invalid
                }
                return true;
            }
        }
        catch(Exception e)
        {
            InstallUtils.logEvent(this.getClass().getName(), "ERR", "CheckValidDirectoryName", e.getMessage(), e);			
            return false;
        }
    }

    /*Calculates and returns the depth of the final directory specified in strPath*/
    public int GetPathDepth(String strPath)
    {
        int intDepth = 0;
        String strSeparator;
        StringTokenizer strtkn;
        try
        {
            if((strPath.indexOf("/")) > -1)
                strSeparator = "/";
            else
                strSeparator = "\\";
            // An empty path has depth 0. A null path throws on the earlier indexOf, ends in the
            // catch and returns -1.
            if(strPath.length() == 0)
                return 0;
            // StringTokenizer skips empty tokens, so separators at the start or doubled do not add
            // depth. "/opt/app/" gives 2, and "C:\a\b" gives 3 because the drive counts as a
            // level.
            strtkn = new StringTokenizer(RemoveClosingSlash(strPath), strSeparator);
            if(!strtkn.hasMoreTokens()) return intDepth;
            while(strtkn.hasMoreTokens())
            {
                intDepth = intDepth + 1;
                strtkn.nextToken();
            }
            return intDepth;
        }
        catch(Exception e)
        {
            InstallUtils.logEvent(this.getClass().getName(), "ERR", "GetPathDepth", e.getMessage(), e);			
            return -1;
        }
    }

    /*Returns the line number specified by intLineNumber in the file specified by strFile*/
    public String GetFileLineByNumber(String strFile, int intLineNumber)
    {
        String strLine = "";
        int i;
        try
        {
            BufferedReader bfratmp = new BufferedReader(new FileReader(strFile));
            // Lines are numbered from 1. For 3 the loop reads three lines and keeps the third. In
            // a shorter file readLine yields null, and that null is what gets returned. For 0 or
            // less nothing is read and "" comes back.
            for (i = 1; i <= intLineNumber; i++)
            {
                strLine = bfratmp.readLine();
            }
            if(i < intLineNumber)
                strLine = "";
            bfratmp.close();
            return strLine;
        }
        catch(Exception e)
        {
            InstallUtils.logEvent(this.getClass().getName(), "ERR", "GetFileLineByNumber", e.getMessage(), e);			
            return "";
        }
    }
    
    /*Returns whether or not a specific DB schema exists*/
    public boolean DBExists(String dbHost, String dbPort, String strSID, String strDBType, String dbUser, String dbPassword, String strSchema) throws Exception
    {
        PreparedStatement stmt = null;
        Connection lcConn = null;
        ResultSet rsResult = null;
        
        boolean bExists = false;
        
        try
        {
            // Only "oracle" and "mssql" are recognised, ignoring case. Any other type is logged
            // and returns false instead of throwing.
            if(strDBType.equalsIgnoreCase("oracle"))
            {
                /* Load the inet Oracle driver */
                Class.forName("com.inet.ora.OraDriver");
                
                String strURL = "jdbc:inetora:" + dbHost + ":" + dbPort + ":" + strSID;
                /* Obtain a connection */
                lcConn = DriverManager.getConnection(strURL , dbUser, dbPassword);
                
                // On Oracle a schema is looked up as a user in DBA_USERS. The name is upper-cased
                // to match how unquoted Oracle names are stored.
                stmt = lcConn.prepareStatement("SELECT USERNAME FROM DBA_USERS WHERE USERNAME=?");
                stmt.setString(1, strSchema.toUpperCase());
                rsResult = stmt.executeQuery();
                // Exists means the query returned at least one row.
                bExists = rsResult.next();
            }
            else if(strDBType.equalsIgnoreCase("mssql")) 
            {
                /* Load the inet MSSQL driver */
                Class.forName("com.inet.tds.TdsDriver");
                
                /* Obtain a connection */
                String strURL = "jdbc:inetdae7:" + dbHost + ":" + dbPort;
                Properties driverProps = new Properties();
                driverProps.setProperty("user", dbUser);
                driverProps.setProperty("password", dbPassword);
                lcConn = DriverManager.getConnection(strURL , driverProps);
                
                // On MSSQL the name is matched as a database in sysdatabases without changing its
                // case. strSID is not used on this branch.
                stmt = lcConn.prepareStatement("SELECT name FROM sysdatabases WHERE name=?");
                stmt.setString(1, strSchema);
                rsResult = stmt.executeQuery();
                bExists = rsResult.next();
            }
            else
            {
                InstallUtils.logEvent(this.getClass().getName(), "ERR", "DBExists", "Undefined database type: " + strDBType + ", failed to check if schema '" + strSchema + "' exists.");
                return false;
            }
        } 
        catch (Exception e)
        {
            InstallUtils.logEvent(this.getClass().getName(), "ERR", "DBExists", "Failed to check if schema '" + strSchema + "' exists. exception message: " + e.getMessage(), e);
            // The exception is logged here and then rethrown to the caller, unlike most methods in
            // this class.
            throw e;
        }
        finally
        {
            try
            {
                // The result set, statement and connection are closed in reverse order of opening.
                // Any of them can still be null if an earlier step failed.
                if (rsResult != null)
                    rsResult.close();

                if (stmt != null)
                    stmt.close();
                
                if (lcConn != null)
                    lcConn.close();
            }
            catch(Exception ex)
            {
                InstallUtils.logEvent(this.getClass().getName(), "ERR", "DBExists", "Failed to close DB connections while checking if schema '" + strSchema + "' exists.");
                // A return inside finally replaces any exception being rethrown from above. So
                // when closing fails, the caller receives bExists instead of that exception.
                return bExists;
            }
        }
        
        
        return bExists;
    }
    
    /*Returns whether or not a specific DB User exists and is ok with the specifed password*/
    public boolean DBUserExistsWithCorrectPass(String dbHost, String dbPort, String strSID, String strDBType, String dbUser, String dbPassword) throws Exception
    {
        Connection lcConn = null;
        boolean bExists = false;
        
        try
        {
            if(strDBType.equalsIgnoreCase("oracle"))
            {
                /* Load the inet Oracle driver */
                Class.forName("com.inet.ora.OraDriver");
                
                String strURL = "jdbc:inetora:" + dbHost + ":" + dbPort + ":" + strSID;
                try
                {
                    // Opening a connection with the given credentials is the whole test. A wrong
                    // password, an unreachable host and a bad SID all give false alike, with only
                    // a log entry to tell them apart.
                    lcConn = DriverManager.getConnection(strURL , dbUser, dbPassword);
                    bExists = true;
                }
                catch(Exception ex)
                {
                    InstallUtils.logEvent(this.getClass().getName(), "ERR", "DBUserExistsWithCorrectPass",  ex.getMessage());
                    bExists = false;
                }
            }
            else if(strDBType.equalsIgnoreCase("mssql")) 
            {
                /* Load the inet MSSQL driver */
                Class.forName("com.inet.tds.TdsDriver");
                
                /* Obtain a connection */
                bExists = false;
                String strURL = "jdbc:inetdae7:" + dbHost + ":" + dbPort;
                Properties driverProps = new Properties();
                driverProps.setProperty("user", dbUser);
                driverProps.setProperty("password", dbPassword);                
                try
                {
                    // MSSQL connects to the server only, with no database in the URL, so just the
                    // login itself is checked.
                    lcConn = DriverManager.getConnection(strURL , driverProps);
                    bExists = true;
                }
                catch(Exception ex)
                {
                    InstallUtils.logEvent(this.getClass().getName(), "ERR", "DBUserExistsWithCorrectPass",  ex.getMessage());
                    bExists = false;
                }
            }
            else
            {
                InstallUtils.logEvent(this.getClass().getName(), "ERR", "DBUserExistsWithCorrectPass", "Undefined database type: " + strDBType + ", failed to check if the user exists.");
                return false;
            }
        } 
        catch (Exception e)
        {
            InstallUtils.logEvent(this.getClass().getName(), "ERR", "DBUserExistsWithCorrectPass", "Failed to check if the user exists. exception message: " + e.getMessage(), e);
            throw e;
        }
        finally
        {
            try
            {               
                if (lcConn != null)
                    lcConn.close();
            }
            catch(Exception ex)
            {
                InstallUtils.logEvent(this.getClass().getName(), "ERR", "DBUserExistsWithCorrectPass", "Failed to close DB connections.");
                // As in DBExists, returning here discards any exception rethrown by the outer
                // catch.
                return bExists;
            }
        }
        
        
        return bExists;
    }
    
    
	// retrieves the corvered MS code page
    public static String getMSQLCodePage(String strURL , Properties driverProps, String strDBName) throws Exception
    {
    	// Loads no driver itself, so strURL must match a driver DriverManager can already find.
    	// The code page is found in two steps: first the database collation, then the code page of
    	// that collation.
    	Connection dbConn = null;	
    	ResultSet rs  = null;
    	PreparedStatement pstmt = null;
    	Statement stmt = null;
    	try
    	{
    		/* Obtain a connection*/
    		 
    		dbConn = DriverManager.getConnection(strURL, driverProps);
    		pstmt = dbConn.prepareStatement("SELECT databasepropertyex(?, 'collation')");
    		pstmt.setString(1, strDBName);
    		rs = pstmt.executeQuery();
    		// If no row comes back, getString throws. Every failure in this try is wrapped by the
    		// outer catch into a single exception with the cause attached.
    		rs.next();
    		String strCollation = rs.getString(1);
    		if (strCollation == null)
                throw new Exception("Failed to obtain collation for database '" + strDBName + "' with connection url " + strURL);
    		// The first result set is closed before rs is reused. The first statement stays open
    		// until the finally block.
    		rs.close();
    		stmt = dbConn.createStatement();
    		rs = stmt.executeQuery("SELECT collationproperty('" + strCollation +"', 'CodePage')");
    		rs.next();
    		String strCodePage = rs.getString(1);
            
            /* if the codepage is unknown to the JVM, test fails */
            try
            {                
                // The JVM is probed for the code page by encoding a test string with the charset
                // "Cp" plus that number. For 1252 the charset is "Cp1252" and the result is
                // "MS1252".
                String str = new String("teststring".getBytes() , "Cp" + strCodePage);
                return "MS" + strCodePage; //return the code page name as formatted by MS
            }
            catch (Exception e)
            {
                /* try to take the default codepage of the OS on which the installer is installed. */                
                String strFileEncoding = System.getProperty("file.encoding");
                // If the JVM lacks that charset, the OS default encoding is used instead.
                // substring(2) drops the first two characters whatever they are, so "Cp1255"
                // becomes "MS1255".
                if (strFileEncoding != null)
                    return "MS" + strFileEncoding.substring(2);  /* substring here cuts out the Cp prefix */
                /* else fall thorough to throw exception */
            }
            throw new Exception("Database server codepage does not supported by OS");            
    	}
    	catch (Exception e) 
    	{
            throw new Exception("Failed to obtain MSSQL server code page",e);
    	}
    	finally 
    	{
            // Each close is tried on its own, with exceptions ignored. Handles that were never
            // opened are still null and simply throw into the empty catch.
            try{rs.close();} catch(Exception e) {}
            try{pstmt.close();} catch(Exception e) {}
            try{stmt.close();} catch(Exception e) {}
            try{dbConn.close();} catch(Exception e) {}
    	}
    }
	
    /* Replaces all of the strFind occurances in a string with strReplace */
    public String replaceAll(String inSource, String strFind, String strReplace)
    {
        // An empty search string would match at every index and never advance, so the input is
        // returned unchanged.
        if(strFind.length() == 0) return inSource;
        StringBuffer sb = new StringBuffer(inSource);
        int intFrom = 0;
        while (true)
        {
            int i = sb.toString().indexOf(strFind, intFrom);
            if (i < 0) return sb.toString();
            sb.replace(i, i + strFind.length(), strReplace);
            // The search resumes after the inserted text, so a replacement containing strFind is
            // not rescanned. replaceAll("aa", "a", "ab") gives "abab" and terminates.
            intFrom = i + strReplace.length();
        }
    } // replaceAll method.
    
    /* Executes a special command (impossible with the other methods) and waits the end of the processes 
        which are opened due to the execution */
    public synchronized boolean SyncExecuteCMD(ProductAction cAction, String[] strCMD)
    {
        Process prcExe;
        StreamReleaser minputstr ;
        StreamReleaser errorstr ;
        
        try
        {
            prcExe = Runtime.getRuntime().exec(strCMD);
                    
            errorstr = new StreamReleaser(prcExe.getErrorStream(), "ERR");
            minputstr = new StreamReleaser(prcExe.getInputStream(), "OUT");
                    
            errorstr.start();
            minputstr.start(); 
        }
        catch(Exception e)
        {
            // A failure to start the process is logged through the supplied action, while later
            // messages go to the LogUtils log.
            cAction.logEvent(cAction, "err", e);   
            return false;
        }
        try
        {
            LogUtils.getLog().logEvent(this, "MESSAGE", "Sync executing the command: " + strCMD);
            prcExe.waitFor();
            LogUtils.getLog().logEvent(this, "MESSAGE", "Finished sync executing the command: " + strCMD);
        }
        catch(InterruptedException e)
        {
            LogUtils.getLog().logEvent(this, "err", e);   
            return false;
        }
        // Unlike the other overloads, success here also requires exit code 0. exitValue is read
        // only after waitFor has returned, so it cannot throw the still-running exception.
        if(prcExe.exitValue() == 0)
        {            
            return true;
        }
        else
        {           
            return false;    
        }
    }    
    
    // create a proper path of directories and files(UNIX or Windows)
    public String generatePathFile(String strPath) 
    {
        StringBuffer path = new StringBuffer(strPath.length());
        for (int j=0;j<strPath.length();j++)
        {
            // Both "/" and "\" are replaced by the platform separator. On Windows "a/b\c" becomes
            // "a\b\c", and on UNIX it becomes "a/b/c".
            if ((strPath.charAt(j)=='/') || (strPath.charAt(j)=='\\'))
                path.append(System.getProperty("file.separator"));
            else 
                path.append(strPath.charAt(j));
        }

        return path.toString();
    }
    
    /* Accumulates all files with a specific extention in a given directory */
    public void GetFiles(File fleDir, ArrayList strAccumul, String strType, String strCurrDir, boolean bolRecursive)
    {
        int i = 0;
        File[] dirArr = null;
        String strTmp = "";
        try
        {
            // Results are added in place to the caller's list. Each entry is strCurrDir plus the
            // platform separator plus the file name, so an empty strCurrDir yields entries such as
            // "/a.xml".
            if((fleDir == null) || (strAccumul == null)) throw new Exception("Error, the directory or accumulating list are null.");
            if(fleDir.isFile()) return;//If recursion on a file - return.
            // listFiles returns null for a path that is missing or unreadable. The loop then
            // throws, and the catch only logs it.
            dirArr = fleDir.listFiles();                
            for(i = 0; i < dirArr.length; i++)
            {
                strTmp = dirArr[i].getName();
                // The extension test is a case-sensitive suffix match, so ".xml" does not match
                // "A.XML".
                if(dirArr[i].isFile() && strTmp.endsWith(strType))
                    strAccumul.add(strCurrDir + System.getProperty("file.separator") + strTmp);
                else if(bolRecursive && dirArr[i].isDirectory())
                {
                    // Each recursive call has its own catch, so a failing subdirectory is logged
                    // and skipped while the parent's loop continues.
                    GetFiles(dirArr[i],strAccumul, strType, strCurrDir + System.getProperty("file.separator") + strTmp, true);
                }
            }       
        }
        catch(Exception e)
        {
            LogUtils.getLog().logEvent(this, "err", "Failed to get files from directory" + fleDir + ", exception message: " + e.getMessage());
        }
    }
    
    /* Executes an update query with the required DB information */
    public void ExecuteUpdateQuery(String dbHost, String dbPort, String strSID, String strDBName, String strDBType, String dbUser, String dbPassword, String strQuery) 
    {
        Statement stmtExecQuery = null;
        Connection lcConn = null;
        
        try
        {
            InstallUtils.logEvent(this, "DBG", "ExecuteUpdateQuery", "Start");
            // Nothing is returned, and every failure is only logged, so a caller cannot tell
            // whether the update ran.
            if(strDBType.equalsIgnoreCase("oracle"))
            {
                /* Load the inet Oracle driver */
                Class.forName("com.inet.ora.OraDriver");
                /* Obtain a connection */
                String strURL = "jdbc:inetora:" + dbHost + ":" + dbPort + ":" + strSID;
                // Only the URL is logged at debug level. User and password are passed separately
                // and do not appear in it.
                InstallUtils.logEvent(this, "DBG", "ExecuteUpdateQuery", strURL);             
                lcConn = DriverManager.getConnection(strURL , dbUser, dbPassword);
                stmtExecQuery = lcConn.createStatement();
                stmtExecQuery.executeUpdate(strQuery);
            }
            else if(strDBType.equalsIgnoreCase("mssql")) 
            {
                // This error entry is written on every MSSQL call, even when the update succeeds.
                LogUtils.getLog().logEvent(this, "err", "This code is not checked!!!!!!");
                /* Load the inet MSSQL driver */
                Class.forName("com.inet.tds.TdsDriver");
                /* Obtain a connection */
                String strURL = "jdbc:inetdae:" + dbHost + ":" + dbPort + "?database=" + strDBName;
                Properties driverProps = new Properties();
                driverProps.setProperty("user", dbUser);
                driverProps.setProperty("password", dbPassword);
                lcConn = DriverManager.getConnection(strURL , driverProps);
                stmtExecQuery = lcConn.createStatement();
                stmtExecQuery.executeUpdate(strQuery);
           }
           else
           {
                LogUtils.getLog().logEvent(this, "err", "Undefined database type: " + strDBType + ", failed to execute the query: " + strQuery + ".");
           }
        }
        catch(Exception e)
        {
            LogUtils.getLog().logEvent(this, "err", "failed to execute the query: " + strQuery + ". exception message: " + e.getMessage());
        }
        finally
        {
            try
            {
                if (stmtExecQuery != null)
                    stmtExecQuery.close();
                
                if (lcConn != null)
                    lcConn.close();
            }
            catch(Exception ex)
            {
                LogUtils.getLog().logEvent(this, "err", "Failed to close DB connections while executing the query: " + strQuery + ".");
            }
        }
    }
    /**
     * The instance is created on the first call and reused after that. The private constructor
     * makes this the only way to get one.
     */
    public static CUtils GetInstance()
    {
        if (m_Util == null)
        {
            m_Util = new CUtils();
        }
        return m_Util;
    }
    
    private CUtils()
    {
    }
        
    /**
     * Holds the shared instance, which also serves as the lock for the synchronized command
     * runners.
     */
    private static CUtils m_Util = null;
}
