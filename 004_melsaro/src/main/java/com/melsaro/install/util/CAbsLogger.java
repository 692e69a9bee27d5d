/*
 * Writes log lines as rows of an HTML page, with level filtering, file rollover and console
 * fallback. debug, flow, warning and error each check isLoggable and the out stream, call
 * startNewLogFileIfNeeded, format a table row with formatLogMessage outside the lock, and then
 * print and flush it under the object's monitor. updateLogParameters and startLogging both lead to
 * initializeLogFile, which runs only after startLogging has set the started flag.
 * initializeLogFile closes the old page, renames any existing file to a timestamped name, creates
 * a new file and writes the header, styles, filter script and form. The page's filter script
 * relies on the column order that formatLogMessage and printLogHeader share.
 */
package com.melsaro.install.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Core implementation of the log service.
 */
public abstract class CAbsLogger implements ILogger
{

    /**
     * javascript to hide/show rows based on various rules
     */
    private static final String LOGGER_SCRIPTS =
        "     <script type=\"text/javascript\"> \n" +
        "        <!-- \n" +
        "        function JSTrim(p_strToBeTrimmed) \n" +
        "\t\t{ \n" +
        "\t\t\tvar vChar \n" +
        "\t\t\tvar vLength \n" +
        "\t\t\tvar i \n" +
        "\t\t\tvar vFirstNotSpace \n" +
        "\t\t\tvar vLastNotSpace \n" +
        " \n" +
        "            vLength = p_strToBeTrimmed.length \n" +
        "            for (i = 0; i < vLength;i++) \n" +
        "\t\t\t{ \n" +
        "\t\t\t\tvChar = p_strToBeTrimmed.charAt(i) \n" +
        "\t\t\t\tif (vChar != \" \") \n" +
        "\t\t\t\t{ \n" +
        "\t\t\t\t\tvFirstNotSpace = i \n" +
        "\t\t\t\t\ti = vLength \n" +
        "\t\t\t\t} \n" +
        "\t\t\t} \n" +
        "\t\t\tfor (i = vLength-1 ; i>=0;i--) \n" +
        "\t\t\t{ \n" +
        "\t\t\t\tvChar = p_strToBeTrimmed.charAt(i) \n" +
        "\t\t\t\tif (vChar != \" \") \n" +
        "\t\t\t\t{ \n" +
        "\t\t\t\t\tvLastNotSpace = i \n" +
        "\t\t\t\t\ti = -1 \n" +
        "\t\t\t\t} \n" +
        "\t\t\t} \n" +
        "\t\t\treturn p_strToBeTrimmed.substring(vFirstNotSpace,vLastNotSpace+1); \n" +
        "\t\t} \n" +
        "\t\t \n" +
        "\t\t \n" +
        "\t\tfunction toggle(f_level,f_thread,f_class,f_method,f_message){ \n" +
        "\t\t\t \n" +
        "            mybody=document.getElementsByTagName(\"body\").item(0); \n" +
        "            mytable= mybody.getElementsByTagName(\"table\").item(1); \n" +
        "            mytablebody=mytable.getElementsByTagName(\"tbody\").item(0); \n" +
        "            trArray = mytablebody.getElementsByTagName(\"tr\"); \n" +
        "            numOfRows =mytablebody.getElementsByTagName(\"tr\").length; \n" +
        "             \n" +
        "            var levels = \"ERR\"; \n" +
        "            if(f_level != \"ERR\"){ \n" +
        "                levels+=\"WRN\"; \n" +
        "                if(f_level != \"WRN\"){ \n" +
        "                    levels+=\"FLW\"; \n" +
        "                    if(f_level != \"FLW\"){ \n" +
        "                        levels+=\"DBG\"; \n" +
        "                    } \n" +
        "                } \n" +
        "            } \n" +
        "         \n" +
        "            // go over all the row and show/hide them \n" +
        "            for (i=1;i<numOfRows;i++) { \n" +
        "                var  tdarr = trArray.item(i).getElementsByTagName(\"td\"); \n" +
        "                thread   =   tdarr.item(1).childNodes.item(0).data;  \n" +
        "                logLevel =   tdarr.item(2).childNodes.item(0).data; \n" +
        "                Class    =   tdarr.item(3).childNodes.item(0).data;  \n" +
        "                method   =   tdarr.item(4).childNodes.item(0).data;  \n" +
        "                message  =   tdarr.item(5).childNodes.item(0).data;  \n" +
        " \n" +
        "                logLevel = JSTrim(logLevel); \n" +
        "                 \n" +
        "                if((levels.search(logLevel)   !=-1) && \n" +
        "                   (thread.search(f_thread)   !=-1) && \n" +
        "                   (Class.search(f_class)     !=-1) && \n" +
        "                   (method.search(f_method)   !=-1) && \n" +
        "                   (message.search(f_message) !=-1)){ \n" +
        "                    trArray.item(i).style.display=\"inline\"; \n" +
        "                }else{ \n" +
        "                    trArray.item(i).style.display=\"none\"; \n" +
        "                } \n" +
        "            } \n" +
        "        } \n" +
        "         \n" +
        "        function clearFilter(){ \n" +
        "            document.filterForm.level.selectedIndex = 0; \n" +
        "            document.filterForm.thread.value=\"\"; \n" +
        "            document.filterForm.CLASS.value=\"\"; \n" +
        "            document.filterForm.Method.value=\"\"; \n" +
        "            document.filterForm.Message.value=\"\"; \n" +
        "            showAll(); \n" +
        "        } \n" +
        "        function showAll(){ \n" +
        "            mybody=document.getElementsByTagName(\"body\").item(0); \n" +
        "            mytable= mybody.getElementsByTagName(\"table\").item(1); \n" +
        "            mytablebody=mytable.getElementsByTagName(\"tbody\").item(0); \n" +
        "            trArray = mytablebody.getElementsByTagName(\"tr\"); \n" +
        "            numOfRows =mytablebody.getElementsByTagName(\"tr\").length; \n" +
        "            for (i=1;i<numOfRows;i++) { \n" +
        "                trArray.item(i).style.display=\"inline\"; \n" +
        "            } \n" +
        "        } \n" +
        "        function filter(){ \n" +
        "            var w = document.filterForm.level.selectedIndex; \n" +
        "            var logLevel = document.filterForm.level.options[w].text; \n" +
        "            var thread   = document.filterForm.thread.value; \n" +
        "            var Class    = document.filterForm.CLASS.value; \n" +
        "            var method   = document.filterForm.Method.value; \n" +
        "            var message  = document.filterForm.Message.value; \n" +
        "            toggle(logLevel,JSTrim(thread),JSTrim(Class),JSTrim(method),JSTrim(message)); \n" +
        "        } \n" +
        "    --></script> \n";

    /**
     * html for filtering
     */
    private static final String LOGGER_FILTER_STRING =
        "<form NAME =\"filterForm\">          \n" +
        "<TABLE> \n" +
        "<tr class =\"filter\"></TD><B>Log Filter</B><TD></TR> \n" +
        "<TR class =\"filter\">         \n" +
        "    <TD class =\"filter\">Thread:</TD> \n" +
        "    <TD class =\"filter\"><INPUT NAME=\"thread\" SIZE=30 TYPE=TEXT  VALUE=\"\"> </TD> \n" +
        "    <TD class =\"filter\">Type:</TD> \n" +
        "    <TD class =\"filter\"><SELECT NAME=\"level\"> \n" +
        "            <OPTION VALUE=\"DBG\">DBG</OPTION> \n" +
        "            <OPTION VALUE=\"FLW\">FLW</OPTION> \n" +
        "            <OPTION VALUE=\"WRN\">WRN</OPTION> \n" +
        "            <OPTION VALUE=\"ERR\">ERR</OPTION> \n" +
        "      </SELECT> \n" +
        "    </TD> \n" +
        "</TR> \n" +
        "<TR class =\"filter\"> \n" +
        "    <TD class =\"filter\">Class:</TD> \n" +
        "    <TD class =\"filter\"><INPUT NAME=\"CLASS\" SIZE=30 TYPE=TEXT  VALUE=\"\"></TD> \n" +
        "    <TD class =\"filter\">Method:</TD> \n" +
        "    <TD class =\"filter\"><INPUT NAME=\"Method\" SIZE=30 TYPE=TEXT  VALUE=\"\"></TD> \n" +
        "</TR> \n" +
        "<TR class =\"filter\"> \n" +
        "    <TD class =\"filter\">Message:</TD> \n" +
        "    <TD class =\"filter\"><INPUT NAME=\"Message\" SIZE=30 TYPE=TEXT  VALUE=\"\"></TD> \n" +
        "    <TD class =\"filter\"></TD> \n" +
        "    <TD class =\"filter\"><BUTTON name=\"filterB\" type=\"button\" onClick=\"filter()\" > Filter </BUTTON>  \n" +
        "        <BUTTON name=\"clearDilterB\" type=\"button\" onClick=\"clearFilter()\">Clear Filter</BUTTON> \n" +
        "    </TD> \n" +
        "</TR> \n" +
        " \n" +
        "</TABLE> \n" +
        "</FORM> \n";

    /**
     * have we started logging
     */
    private Boolean   m_bHasStartedLogging    = Boolean.FALSE;
    // The print stream to write the log string to
    private PrintStream loggerOutStream           = null;
    // formatter for the time stamp column in the log
    private SimpleDateFormat m_DateFormatter          = null;
    // holds the logging parameters
    private CLogParameters   m_logParams              = null;
    // Counting the lines written to the log so we know when the log reached the max size
    private int              m_LinesCounter           = 0;

    /**
     * Time column format, for example "14:05:09.123". This one formatter instance is used by
     * getTimeString on every log call.
     */
    protected CAbsLogger()
    {
        // set the date format
        m_DateFormatter = new SimpleDateFormat("HH:mm:ss.SSS");
    }

    public final EnLogLevel getCurrentDebugLevel()
    {
        // Before any parameters are set, the level reads as NONE, so isLoggable compares every
        // request against NONE.
        return ((m_logParams == null) ? EnLogLevel.NONE : m_logParams.m_logLevel);
    }
    public final void setCurrentDebugLebel (EnLogLevel _level)
    {
        // The new level is dropped when no parameters have been set yet. A later
        // updateLogParameters call brings its own level instead.
        if (m_logParams != null)
        {
            m_logParams.m_logLevel = _level;
        }
    }
    /**
     * Synchronized, so a caller sees the stream most recently set by setOutStream under the same
     * monitor.
     */
    public synchronized PrintStream getOutStream(){
    	return loggerOutStream;
    }

    public void debug (String className, String methodName, String message)
    {
        // Each three-argument overload passes a null exception, so formatLogMessage adds no
        // exception block to the row.
        debug (className, methodName, message, null);
    }
    public void debug(String className, String methodName, String message, Throwable ex)
    {
        // Both conditions must hold: the level check uses the current parameters, and a null
        // stream means no file is open yet, or opening one failed.
        if ((isLoggable(EnLogLevel.DBG)) && (getOutStream() != null))
        {
            // Rollover is checked before the line is formatted, so the line that crosses the limit
            // goes into the freshly created file.
            startNewLogFileIfNeeded();
            // format outside the lock
            String szLog = formatLogMessage(EnLogLevel.DBG, className, methodName, message, ex);
            // write out the log line
            synchronized (this)
            {
                // The stream is read again inside the lock, and print plus flush run as one unit,
                // so rows from different threads never interleave.
                getOutStream().print(szLog);
                getOutStream().flush();
            }
        }
    }


    public void flow (String className, String methodName, String message)
    {
        flow(className, methodName, message, null);
    }
    public void flow(String className, String methodName, String message, Throwable ex)
    {
        // Same flow as debug, but at level FLW.
        if ((isLoggable(EnLogLevel.FLW)) && (getOutStream() != null))
        {
            startNewLogFileIfNeeded();
            // format outside the lock
            String szLog = formatLogMessage(EnLogLevel.FLW, className, methodName, message, ex);
            // write out the log line
            synchronized (this)
            {
                getOutStream().print(szLog);
                getOutStream().flush();
            }
        }
    }

    public void error (String className, String methodName, String message)
    {
        error(className, methodName, message, null);
    }
    public void error(String className, String methodName, String message, Throwable ex)
    {
        // Unlike the other levels, error tests the stream first. With no stream, the message still
        // reaches the console whatever the level.
        if (getOutStream() != null)
        {
            if (isLoggable(EnLogLevel.ERR))
            {
                startNewLogFileIfNeeded();
                // format outside the lock
                String szLog = formatLogMessage(EnLogLevel.ERR, className, methodName, message, ex);
                // write out the log line
                synchronized (this)
                {
                    getOutStream().print(szLog);
                    getOutStream().flush();
                }
            }
        }
        else
        {
            // Only the message text and the exception message are printed here. The class and
            // method names are left out.
            String szLog = new String("ERROR: CAbsLogger failed to log ERROR message: " + message);
            if (ex != null)
            {
                szLog += " " + ex.getMessage();
            }
            System.out.println(szLog);
        }
    }

    public void warning (String className, String methodName, String message)
    {
        warning(className, methodName, message, null);
    }
    public void warning(String className, String methodName, String message, Throwable ex)
    {
        // Same flow as debug, at level WRN.
        if (isLoggable(EnLogLevel.WRN) && (getOutStream() != null))
        {
            startNewLogFileIfNeeded();
            // format outside the lock
            String szLog = formatLogMessage(EnLogLevel.WRN, className, methodName, message, ex);
            // write out the log line
            synchronized (this)
            {
                getOutStream().print(szLog);
                getOutStream().flush();
            }
        }
    }

    /**
     * Return the current time string.
     *
     * @return the current time string
     */
    private String getTimeString()
    {
        // Uses the single shared HH:mm:ss.SSS formatter set up in the constructor.
        return m_DateFormatter.format(new Date());
    }
    /**
     * Format the log line for actual writing to the file.
     *
     * @param enLogLevel
     *            logging level
     * @param callerName
     *            calling entity (class/package)
     * @param methodName
     *            calling method
     * @param message
     *            the message to write
     * @return a formatted log line to write out
     */
    protected String formatLogMessage(EnLogLevel enLogLevel, String callerName, String methodName, String message, Throwable exception)
    {
        // make the buffer big enough so it will not need to resize too often
        StringBuffer logLineBuf = new StringBuffer(1024);

        // prepare all the log parts in the log line - it is helpful to do it in steps
        // so we will be able to change the format easily if necessary
        String bgColor = "seashell";
        // Values 1 to 4 map to ERR, WRN, FLW and DBG colours. Any other value keeps the default
        // seashell.
        switch(enLogLevel.intValue()){
            case 1: bgColor="tomato";        break;
            case 2: bgColor="yellow";        break;
            case 3: bgColor="papayawhip";    break;
            case 4: bgColor="seashell";      break;
        }
        // For level 4 the string stays empty, so the row has no bgcolor and shows the seashell
        // page background set in printLogHeader.
        String bg = "";
        // debug lines (level 4) keep the page background
        if(enLogLevel.intValue()!=4){ bg = new StringBuffer().append("bgcolor=\"").append(bgColor).append("\"").toString(); }

        String timeString = getTimeString();
        String threadString = Thread.currentThread().getName();

        // assemble the log line
        logLineBuf.append("<tr ").append(bg).append(">");
            // Column order is time, thread, level, class, method, message. It must match the
            // header in printLogHeader and the script's cell indices 1 to 5 (thread, type, class,
            // method, message), or filtering reads the wrong cells.
            logLineBuf.append("<td>").append(timeString).append("</td>");
            logLineBuf.append("<td>").append(threadString).append("</td>");
            logLineBuf.append("<td>").append(enLogLevel.getName()).append("</td>");
            // An empty value becomes "&nbsp", so each cell has a text child for the filter script
            // to read. println and print pass empty class and method names and end up here.
            logLineBuf.append("<td>").append((callerName.length() > 0)? callerName : "&nbsp").append("</td>");
            logLineBuf.append("<td>").append((methodName.length() > 0)? methodName : "&nbsp").append("</td>");
            logLineBuf.append("<td>").append((message.length() > 0)? message : "&nbsp");
        if (exception != null)
        {
            // Only the exception's class name is written, inside a pre block in the message cell.
            // Its message and stack trace are not included.
            logLineBuf.append("<p><pre>").append(exception.getClass().getName());
            logLineBuf.append("</pre>");
        }
            // Each row ends with CRLF and takes exactly one line in the file.
            logLineBuf.append("</td></tr>\r\n");

        return logLineBuf.toString();
    }

    /**
     * Prints a page header to the log.
     * This include all the styles and fixed header to make the report content readable
     */
    protected synchronized void printLogHeader(File f)
    {
        // Called on an open stream right after a new file is created. It writes everything that
        // comes before the first log row.
        getOutStream().println("<html>");
        getOutStream().println("<style>");
        getOutStream().println("\t\th1 { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 18px; font-weight: normal; color: navy;} ");
        getOutStream().println("\t\th2 { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: navy;} ");
        getOutStream().println("\t\ttr { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: #000000;}\t");
        getOutStream().println("\t\ttd { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: #000000; border: 0 solid dimgray; border-top-width: 1pt; border-right-width: 1pt;vertical-align:text-top;} ");
        getOutStream().println("\t hr { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: navy;} ");
        getOutStream().println("\t\tbody { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: #000000;} ");
        getOutStream().println("\t\ttable { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: #000000; border: 0 solid dimgray;} ");
        getOutStream().println("\t\ttd.navy {color: navy;} ");
        getOutStream().println("\t\ttr.filter { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: #000000;} ");
        getOutStream().println("\t\ttd.filter { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: #000000; border: 0 solid dimgray;} ");
        getOutStream().println("\t</style>");
        // The filter script has to come before the form, whose buttons call filter() and
        // clearFilter().
        getOutStream().print(getScripts());
    	getOutStream().println("<body bgcolor=\"seashell\">");
        // Links to the renamed previous file by its bare name only, so the link works because both
        // files sit in the same directory.
        if (f != null)
        {
        	getOutStream().println(new StringBuffer().append("<a href=\"").append(f.getName()).append("\" >Go to previous log</a>").toString());
        }
        getOutStream().println("<h2>");
        getOutStream().println(getLogHeaderText());
        getOutStream().println("</h2>");
        // The form's table is the first table on the page. The script's toggle picks table index
        // 1, the log table opened next, and skips row 0, the gray header. Choosing a type shows
        // that level and every more severe one: for example, FLW shows ERR, WRN and FLW rows.
        getOutStream().print(getFilter());
        // The table is left open here. close() writes the closing table, body and html tags.
        getOutStream().println("<table width=\"100%\" cellPadding=\"4\" cellSpacing=\"0\" align=\"right\" style=\"border-width:1pt\">");
        getOutStream().println("<tr bgcolor=\"gray\">");
        getOutStream().println("<td width=\"5%\" style=\"color: Yellow\"><b>Time</b></td>");
        getOutStream().println("<td width=\"5%\" style=\"color: Yellow\"><b>Thread</b></td>");
        getOutStream().println("<td width=\"5%\" style=\"color: Yellow\"><b>Type</b></td>");
        getOutStream().println("<td width=\"15%\" style=\"color: Yellow\"><b>Class</b></td>");
        getOutStream().println("<td width=\"10%\" style=\"color: Yellow\"><b>Method</b></td>");
        getOutStream().println("<td width=\"60%\" style=\"color: Yellow\"><b>Message</b></td>");
        getOutStream().println("</tr>");
        getOutStream().flush();
    }
    /**
     * The string to print to the html file header
     * @return the string to print to the html file header
     */
    protected String getLogHeaderText(){	return getDefaultLogHeaderText();}
    /**
     * The string to print to the html file header
     * @return the string to print to the html file header
     */
    private String getDefaultLogHeaderText()
    {
        // Full date and time for the "started at" line, unlike the time-only row stamps.
        SimpleDateFormat sdf = new SimpleDateFormat ( "HH:mm:ss MMM dd yyyy" );

		String hostName = "unknown";
		String hostAddress = "unknown";

		// Any lookup failure leaves both host values as "unknown", so building the header never
		// throws.
		try{
			hostName = InetAddress.getLocalHost().getHostName();
			hostAddress = InetAddress.getLocalHost().getHostAddress();
	    } catch(Exception e){}
		String startedAt = sdf.format(new Date());

        StringBuffer buf = new StringBuffer();

		buf.append("<pre><br><b>");
			buf.append("started at:        ").append(startedAt).append("<br>");
			buf.append("machine name:      ").append(hostName).append("<br>");
			buf.append("machine address:   ").append(hostAddress).append("<br>");
			buf.append("os.name:           ").append(System.getProperty("os.name")).append("<br>");
			buf.append("os.version:        ").append(System.getProperty("os.version")).append("<br>");
			buf.append("os.arch:           ").append(System.getProperty("os.arch")).append("<br>");
			buf.append("user.name:         ").append(System.getProperty("user.name")).append("<br>");
			buf.append("user.language:     ").append(System.getProperty("user.language")).append("<br>");
			buf.append("java.vm.vendor:    ").append(System.getProperty("java.vm.vendor")).append("<br>");
			buf.append("java.vm.version:   ").append(System.getProperty("java.vm.version")).append("<br>");
			buf.append("totalMemory:       ").append(Runtime.getRuntime().totalMemory()).append("<br>");
			buf.append("freeMemory:        ").append(Runtime.getRuntime().freeMemory()).append("<br>");
		buf.append("</b></pre><br><br>");

        return buf.toString();
    }

    private String getScripts(){
    	return LOGGER_SCRIPTS;
    }
    private String getFilter(){
    	return LOGGER_FILTER_STRING;
    }
    /**
     * Prints the string to the console and to the logger
     * @param string - the string to print
     */
    public final void println(String string)
    {
        // Goes to the console unconditionally, but to the file only when DBG is loggable, since it
        // goes through debug.
        System.out.println(string);
        debug("", "", string);
    }
    /**
     * Prints the string to the console and to the logger
     * @param string - the string to print
     */
    public final void print(String string)
    {
        System.out.print(string);
        debug("", "", string);
    }

    /**
     * update the class logging parameters.
     * @param logParams the logging parameters
     */
    public synchronized void updateLogParameters(CLogParameters logParams)
    {
        // Set when the path, file name or lifetime changes, on the first call, or when leaving a
        // level at or below NONE. Each of these makes the method reopen the log file at the end.
        boolean bClearPreviousLines = false;

        if (m_logParams == null)
        {
            bClearPreviousLines = true;
            // On the first call the passed object itself becomes the stored parameters, so later
            // changes made here, such as the 10000-line default, also appear in the caller's
            // object.
            m_logParams = logParams;
        }
        else
        {
            // A null or empty incoming path means "keep the current path". Paths are compared
            // ignoring case.
            if ((logParams.m_logPath != null) && (logParams.m_logPath.length() != 0) && (!m_logParams.m_logPath.equalsIgnoreCase(logParams.m_logPath)))
            {
                bClearPreviousLines = true;
                m_logParams.m_logPath = logParams.m_logPath;
            }
            if ((logParams.m_logFileName != null) && (logParams.m_logFileName.length() != 0) && (m_logParams.m_logFileName == null || !m_logParams.m_logFileName.equalsIgnoreCase(logParams.m_logFileName)))
            {
                bClearPreviousLines = true;
                m_logParams.m_logFileName = logParams.m_logFileName;
            }
            // Any difference in lifetime is adopted, with no validity check, and forces the file
            // to be reopened.
            if (m_logParams.logLifeTime != logParams.logLifeTime)
            {
                bClearPreviousLines = true;
                m_logParams.logLifeTime = logParams.logLifeTime;
            }
            // Incoming levels below NONE are ignored. A real change is also echoed to the console.
            if ( (logParams.m_logLevel.intValue() >= EnLogLevel.NONE.intValue()) && (m_logParams.m_logLevel.intValue() != logParams.m_logLevel.intValue()))
            {
                System.out.println("Switching debug level from " + m_logParams.m_logLevel + " to " + logParams.m_logLevel);
                // Leaving a level at or below NONE means no file has been written to, so a new one
                // must be opened.
                if (m_logParams.m_logLevel.intValue() <= EnLogLevel.NONE.intValue())
                {
                    bClearPreviousLines = true;
                }

                m_logParams.m_logLevel = logParams.m_logLevel;
            }
            // A zero or negative incoming line limit keeps the old one. Changing the limit alone
            // does not reopen the file.
            if ((logParams.m_maxLogLines >0) && (m_logParams.m_maxLogLines != logParams.m_maxLogLines) )
            {
                m_logParams.m_maxLogLines = logParams.m_maxLogLines;
            }
        }
        // Defaults the rollover limit, which matters on the first call when the passed object has
        // no positive limit.
        if ( m_logParams.m_maxLogLines <= 0)
        {
            m_logParams.m_maxLogLines = 10000;
        }

        // The second clause also reopens when the stored level is at or below NONE and the passed
        // level differs. Before startLogging, initializeLogFile returns at once, so only the
        // parameters are recorded.
        if ( bClearPreviousLines ||
            ((m_logParams.m_logLevel.intValue() <= EnLogLevel.NONE.intValue()) &&
            (m_logParams.m_logLevel.intValue() != logParams.m_logLevel.intValue())))
        {
            initializeLogFile();
        }
    }

    public void startLogging()
    {
        synchronized (this)
        {
            // Guards against a second start. Only the first call opens a file, and only then if
            // parameters are already set.
            if (m_bHasStartedLogging == false)
            {
                m_bHasStartedLogging = Boolean.TRUE;
                System.out.println("Starting logging ...");
                initializeLogFile();
            }
        }
    }
    public final boolean hasStartedLogging()
    {
        synchronized (this)
        {
            return m_bHasStartedLogging.booleanValue();
        }
    }

    /**
     * create/recreate a new logging file. Uses the logging parameters to hold log file's path and log file name.
     */
    protected synchronized void initializeLogFile()
    {
        synchronized (this)
        {
            // Until startLogging sets the flag, parameter updates never touch the file system.
            if (m_bHasStartedLogging == false)
            {
                return;
            }
        }

        // Closing writes the closing tags to the current page before a new file replaces it.
        // Nothing happens when no stream is open.
        close();

        PrintStream stream = null;
        File prevLogFile = null;
        String path = m_logParams.m_logPath;
        // An empty path falls back to the JVM temp directory. If that is unavailable too, the
        // level switches to NONE and no file is opened.
        if (path.length() == 0)
        {
            path = System.getProperty("java.io.tmpdir");
            if ((path == null) || (path.length() == 0))
            {
                System.out.println("ERROR: CAbsLogger cannot determine where to create the log file");
                m_logParams.m_logLevel = EnLogLevel.NONE;
                return;
            }
        }
        // Makes sure a separator sits between directory and file name, for example "/tmp" +
        // "install.html" becomes "/tmp/install.html".
        if (!path.endsWith(File.separator))
        {
            path += File.separatorChar;
        }
        String szLogFileName = m_logParams.m_logFileName;
        if ((szLogFileName == null) || (szLogFileName.length() == 0))
        {
            // getDefaultLogFileName supplies the name when the parameters give none.
            szLogFileName = getDefaultLogFileName();
        }
        String logFilePath = path + szLogFileName;
        File f = new File(logFilePath);
        // An existing file is moved aside instead of overwritten, so the new page can link back to
        // it.
        if (f.exists()){
            String name =logFilePath;
            String suffix = ".html";

            // seperate the suffix (.jsp, .ext etc) from the file name
            int pos = name.lastIndexOf('.');
            // The split happens at the last dot in the whole path. With no dot at all, ".html" is
            // used as the suffix.
            if (pos >= 0)
            {
                suffix = name.substring(pos);
                name = name.substring(0, pos);
            }
            // For example "install.html" becomes "install_yyyy_MM_dd_HH_mm_ss_SSS.html", with the
            // current time filled in down to milliseconds.
            SimpleDateFormat dateFormat = new SimpleDateFormat("_yyyy_MM_dd_HH_mm_ss_SSS");
            name = name + dateFormat.format(new Date());
            name += suffix;

            prevLogFile = new File(name);
            // A failed rename is only reported. prevLogFile stays set, so the header still links
            // to that name.
            if (!f.renameTo(prevLogFile))
            {
                System.out.println("ERROR: CAbsLogger fFailed to rename the previous log file");
            }
        }

        boolean bFileCreated = false;
        try
        {
            // createNewFile returns false when the file already exists, for example after a failed
            // rename.
            bFileCreated = f.createNewFile();
        }
        catch (IOException ex)
        {
            System.out.println("ERROR: CAbsLogger failed to create log file by name '" + logFilePath + "'" + ": " + ex.getMessage());
            m_logParams.m_logLevel = EnLogLevel.NONE;
            return;
        }

        // On either creation failure the level switches to NONE and the method returns before a
        // new stream or header is written.
        if (bFileCreated == false)
        {
            System.out.println("ERROR: CAbsLogger failed to create log file by name '" + logFilePath  + "'");
            m_logParams.m_logLevel = EnLogLevel.NONE;
            return;
        }
        try
        {
            // The new stream replaces the closed one. The page header is written only after this
            // succeeds.
            stream = new PrintStream(new FileOutputStream(f));
            setOutStream(stream);
        }
        catch (IOException ex)
        {
            System.out.println("ERROR: CAbsLogger failed to open the log file '" + logFilePath + "'" + ": " + ex.getLocalizedMessage());
            setOutStream(null);
            return;
        }

    	// Reports the file path on the console every time a new log file is opened, including each
    	// rollover.
    	System.out.println("Logging to file '" + logFilePath + "'");

        // print the header of the log
        printLogHeader(prevLogFile);
    }

    /**
     * The check uses the counter value from before the increment, and header lines are not
     * counted. With a limit of 10000, the 10002nd call after a reset sees 10001 > 10000, opens a
     * new file and resets the count to 0.
     */
    private synchronized void startNewLogFileIfNeeded()
    {
        /*
         * Counter for how many lines are written to the log, the log will be recreated once it passes m_maxLogLines in effort to keep
         * the file short and readable.
         */
        if (m_LinesCounter++ > m_logParams.m_maxLogLines)
        {
            // Runs under the same monitor as initializeLogFile, so concurrent log calls wait while
            // the file is swapped.
            initializeLogFile();
            m_LinesCounter = 0;
        }
    }

    /**
     * Delete any log files that are older than the expiration date, based on the full file name. so, C:\Temp\CAbsLogger contains
     * CAbsLogger_1.log
     * CAbsLogger_2.log
     * CAbsLogger_3.log
     * CAbsLogger_4.log
     * CAbsLogger_5.log
     * and the logLifeTime is the parameter defined as: logLifeTime = 3 days
     * then the files last modified more than logLifeTime days ago will be deleted.
     * @param path is the full file path, for example: C:\Temp\CAbsLogger.log
     */
    private void deleteOldLogs(String path)
    {
        // The path is the intended log file path, and only its directory and name are used here.
        final File f = new File(path); // the log file, still not created
        String tmp = f.getName();
        int    pos = tmp.indexOf(".");
        // The prefix runs up to the first dot: "install.html" gives "install", and a name with no
        // dot is used whole.
        final String logFilePattern = (pos == -1)? tmp : tmp.substring(0, pos);

        // listFiles returns null when the parent is not a readable directory, which the null check
        // below handles.
        File[] files = f.getParentFile().listFiles(new FileFilter()
        {
            public boolean accept(File f)
            {
                long currTime = System.currentTimeMillis(); // current time
                long fileTime = f.lastModified(); // file time
                String name = f.getName();
                if ( !name.startsWith(logFilePattern) )
                {
                    return false;
                }
                // A file whose name equals the prefix exactly, with no suffix or timestamp, is
                // never deleted.
                if ( name.equals(logFilePattern) )
                {
                    return false;
                }
                // -1 means old logs are never deleted
                if ( m_logParams.logLifeTime == -1)
                {
                    return false;
                }
                // Lifetime is in days, converted to milliseconds. For example, 3 days is
                // 259,200,000 ms, so files last modified more than that long ago are accepted.
                if ( (currTime-fileTime) > (long)(m_logParams.logLifeTime*86400000))
                {
                    return true;
                }
                return false;
            }
        });
        // A null listing, for example from an unreadable directory, deletes nothing.
        if ( files == null)
        {
            return;
        }
        for ( int i=0; i<files.length; i++)
        {
            // The result of each delete is ignored, so a file that cannot be removed is skipped
            // silently.
            files[i].delete();
        }
    }

    /**
     * Test if the requested logging level is above the level the class was initialized to work with.
     * @param level the requested logging level
     * @return true if should write otherwise - false
     */
    public boolean isLoggable(EnLogLevel level)
    {
        // A request passes when its value is at most the current level's. With the mapping ERR=1
        // up to DBG=4, a current level of FLW (3) allows ERR, WRN and FLW but not DBG.
        return getCurrentDebugLevel().intValue() >= level.intValue() ;
    }

    /**
     * Close the logger
     */
    public void close()
    {
        // Writes the closing tags that printLogHeader leaves open, then closes the file.
        if (getOutStream() != null)
        {
        	getOutStream().println("</table>");
        	getOutStream().println("</body>");
        	getOutStream().println("</html>");

        	// The field keeps pointing at the closed stream until setOutStream replaces it.
        	getOutStream().close();
        }
    }
    /**
     * Not synchronized itself. Inside this class it is called only from initializeLogFile, which
     * holds the monitor.
     */
    protected void setOutStream(PrintStream stream){
    	loggerOutStream = stream;
    }
}
