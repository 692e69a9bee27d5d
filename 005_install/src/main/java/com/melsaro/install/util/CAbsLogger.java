/*
 * Writes log entries as rows of an HTML table in a file, plus a header that embeds CSS, a
 * client-side filter script and a filter form. A subclass or caller supplies a CLogParameters
 * object through updateLogParameters and must do so before startLogging, because startLogging
 * opens the first file and initializeLogFile reads m_logParams without a null check. Each level
 * method follows the same path: it checks isLoggable against the level held in m_logParams and
 * checks that a stream is open, calls startNewLogFileIfNeeded to roll over after the line limit,
 * formats one row, then prints and flushes it under the instance lock. initializeLogFile, which
 * runs on startLogging, on parameter changes and on rollover, closes the current stream and moves
 * any existing file of the same name aside with a timestamp. It then creates a fresh file and
 * writes a header that links back to the moved file.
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
 * 
 * Abstract logger class providing generic debug logging functionality
 * 
 * <p>
 * This is an abstract class that implements most of the methods of the ILogger
 * interface and supplies all the logging infrastructure, thus saving the
 * implementers of the interface from knowing or worrying any of the details of
 * logging technique and considerations.
 */
public abstract class CAbsLogger implements ILogger
{

    /**
     * JavaScript printed into every log header. JSTrim strips leading and trailing spaces.
     * toggle() takes the second table in the body (item(1)), because the filter form's table is
     * printed first. It skips row 0, the column headings, and reads cells 1 to 5 as thread, level,
     * class, method and message, the same cell order formatLogMessage writes. Choosing FLW builds
     * levels "ERRWRNFLW", so ERR, WRN and FLW rows stay visible while DBG rows are hidden. The
     * text filters use String.search, so each filter value is treated as a regular expression.
     */
    private final static String LOGGER_SCRIPTS = "     <script type=\"text/javascript\"> \n" +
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
                                                 "    --></script> \n"
                                                 ;
    
    /**
     * Filter form placed above the log table. Its field names (thread, level, CLASS, Method,
     * Message) are the exact names filter() and clearFilter() read from document.filterForm, so
     * renaming one side breaks the script. DBG is the first option, so clearFilter's selectedIndex
     * 0 selects the level that shows every row.
     */
    private final static String LOGGER_FILTER_STRING = "<form NAME =\"filterForm\">          \n" + 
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
                                                "        <BUTTON name=\"clearDilterB\" type=\"button\" onClick=\"clearFilter()\">Clear Filter</BUTTON> \n"  +
                                                "    </TD> \n" + 
                                                "</TR> \n" +
                                                 " \n" +
                                                "</TABLE> \n" +
                                                "</FORM> \n";
    
    
    
    /**
     * Indication of whether logging has started. The field is initialized in the
     * beginning to FALSE and is set to TRUE by the call of the startLogging()
     * method. Until then no log file is created.
     * 
     */
    private Boolean m_bHasStartedLogging = Boolean.FALSE;

    /**
     * Stream the log is written to.
     */
    private PrintStream loggerOutStream = null;

    /**
     * Format the date as a string.
     */
    private SimpleDateFormat m_DateFormatter = null;

    /**
     * Collection of all the logging parameters
     */
    private CLogParameters m_logParams = null;
    /**
     * Keeps track of the number of lines that were placed in the current log
     * file. Used to make sure that log file does not crash.
     */
    private int m_LinesCounter = 0;

    /**
     * Ctor
     */
    protected CAbsLogger()
    {
        // Entries carry only the time of day, for example 14:03:07.045; the full date appears
        // once, in the header text.
        m_DateFormatter = new SimpleDateFormat("HH:mm:ss.SSS");
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.melsaro.install.util.ILogger#getCurrentDebugLevel()
     */
    public final EnLogLevel getCurrentDebugLevel()
    {
        // Before any parameters arrive the level is reported as NONE, and isLoggable compares
        // every request against it.
        return (m_logParams == null) ? EnLogLevel.NONE : m_logParams.m_logLevel;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.melsaro.install.util.ILogger#setCurrentDebugLebel(EnLogLevel)
     */
    public final void setCurrentDebugLebel(EnLogLevel level)
    {
        // Ignored until updateLogParameters has supplied an object. Unlike updateLogParameters,
        // this never calls initializeLogFile, so raising the level from NONE here does not create
        // a file.
        if (m_logParams != null) { m_logParams.m_logLevel = level; }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.melsaro.install.util.ILogger#getOutStream()
     */
    public synchronized PrintStream getOutStream()
    {
        // Synchronized on the instance, the same lock initializeLogFile holds while it replaces
        // the stream.
        return loggerOutStream;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.melsaro.install.util.ILogger#debug(String, String, String)
     */
    public void debug(String className, String functionName, String message)
    {
        // Same as the four-argument form with no throwable attached.
        debug(className, functionName, message, null);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.melsaro.install.util.ILogger#debug(String, String, String,
     *      Throwable)
     */
    public void debug(String className, String functionName, String message, Throwable thrown)
    {
        // The level test runs first. If no stream is open, the entry is dropped without any
        // console output.
        if (isLoggable(EnLogLevel.DBG) && getOutStream() != null)
        {
            // The rollover check may close this file and open another one, so the stream is
            // fetched again below rather than kept in a local variable.
            startNewLogFileIfNeeded();
            String msg = formatLogMessage(EnLogLevel.DBG, className, functionName, message, thrown);

            // Print and flush share one lock, so rows from different threads do not interleave and
            // a rollover cannot swap the stream between the two calls. Flushing after each entry
            // keeps the file on disk current while the program runs.
            synchronized (this)
            {
                getOutStream().print(msg);
                getOutStream().flush();
            }
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.melsaro.install.util.ILogger#flow(String, String, String)
     */
    public void flow(String className, String functionName, String message)
    {
        // Same as the four-argument form with no throwable attached.
        flow(className, functionName, message, null);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.melsaro.install.util.ILogger#flow(String, String, String,
     *      Throwable)
     */
    public void flow(String className, String functionName, String message, Throwable thrown)
    {
        // Same gating and write sequence as debug, with FLW as the level.
        if (isLoggable(EnLogLevel.FLW) && getOutStream() != null)
        {
            // May start a new file before this entry is written.
            startNewLogFileIfNeeded();
            String msg = formatLogMessage(EnLogLevel.FLW, className, functionName, message, thrown);
            synchronized (this)
            {
                getOutStream().print(msg);
                getOutStream().flush();
            }
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.melsaro.install.util.ILogger#error(String, String, String)
     */
    public void error(String className, String functionName, String message)
    {
        // Same as the four-argument form with no throwable attached.
        error(className, functionName, message, null);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.melsaro.install.util.ILogger#error(String, String, String,
     *      Throwable)
     */
    public void error(String className, String functionName, String message, Throwable thrown)
    {
        // Unlike the other levels, the stream check comes first. Without a stream the error still
        // reaches the console whatever the level, while the other levels drop it.
        if (getOutStream() != null)
        {
            // With a stream open, the error is written only if the current level admits ERR.
            if (isLoggable(EnLogLevel.ERR))
            {
                startNewLogFileIfNeeded();
                String msg = formatLogMessage(EnLogLevel.ERR, className, functionName, message, thrown);
                synchronized (this)
                {
                    getOutStream().print(msg);
                    getOutStream().flush();
                }
            }
        }
        else
        {
            // The console fallback carries only the message text and the throwable's message, not
            // the class or method names.
            String msg = new String("ERROR: CAbsLogger failed to log ERROR message: " + message);
            if (thrown != null)
            {
                msg += " " + thrown.getMessage();
            }
            // Standard output is the only place this error appears when no log file is open.
            System.out.println(msg);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.melsaro.install.util.ILogger#warning(String, String, String)
     */
    public void warning(String className, String functionName, String message)
    {
        // Same as the four-argument form with no throwable attached.
        warning(className, functionName, message, null);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.melsaro.install.util.ILogger#warning(String, String, String,
     *      Throwable)
     */
    public void warning(String className, String functionName, String message, Throwable thrown)
    {
        // Same gating and write sequence as debug, with WRN as the level.
        if (isLoggable(EnLogLevel.WRN) && getOutStream() != null)
        {
            startNewLogFileIfNeeded();
            String msg = formatLogMessage(EnLogLevel.WRN, className, functionName, message, thrown);
            synchronized (this)
            {
                getOutStream().print(msg);
                getOutStream().flush();
            }
        }
    }

    /**
     * Returns current time as string.
     * 
     * @return String representing current time in format 'HH:mm:ss.SSS'
     */
    private String getTimeString()
    {
        // Uses the shared per-instance formatter created in the constructor.
        return m_DateFormatter.format(new Date());
    }

    /**
     * Formats a single log entry as an HTML table row.
     */
    protected String formatLogMessage(EnLogLevel debugLevel, String className, String functionName, String message,
            Throwable thrown)
    {
        // 1024 is only the starting capacity; the buffer grows for longer entries.
        final StringBuffer tmp = new StringBuffer(1024);
        String bgcolor = "seashell";
        // Row colour is chosen by the level's number. 1 gives tomato, 2 yellow and 3 papayawhip; 4
        // and any other value keep seashell.
        switch (debugLevel.intValue())
        {
            case 1:
                bgcolor = "tomato";
                break;
            case 2:
                bgcolor = "yellow";
                break;
            case 3:
                bgcolor = "papayawhip";
                break;
            case 4:
                bgcolor = "seashell";
                break;
            default:
                break;
        }

        String backGround = "";
        // Level number 4 gets no bgcolor attribute and shows the body's seashell background. Any
        // other number gets an explicit attribute; for example 2 produces <tr bgcolor="yellow">.
        if (debugLevel.intValue() != 4)
        {
            backGround = "bgcolor=" + "\"" + bgcolor + "\"";
        }

        // When backGround is empty, the tag comes out as "<tr >".
        tmp.append("<tr ").append(backGround).append(">");
        tmp.append("<td>");
        tmp.append(getTimeString());
        tmp.append("</td>");
        tmp.append("<td>");
        // Cell 1 holds the thread name, which the thread filter in the script searches.
        tmp.append(Thread.currentThread().getName());
        tmp.append("</td>");
        tmp.append("<td>");
        // Cell 2 holds the level name. The script trims this cell and looks it up in the level
        // string built from the option texts, so the names must match DBG, FLW, WRN and ERR for
        // level filtering to work.
        tmp.append(debugLevel.getName());
        tmp.append("</td>");
        tmp.append("<td>");
        // className must not be null. An empty name becomes &nbsp, so the cell still has a text
        // node for the script's childNodes.item(0).data, and println and print always take this
        // branch.
        if (className.length() > 0)
        {
            tmp.append(className);
        }
        else
        {
            tmp.append("&nbsp");
        }
        tmp.append("</td>");
        tmp.append("<td>");
        // Same empty-to-&nbsp rule for the method cell (cell 4).
        if (functionName.length() > 0)
        {
            tmp.append(functionName);
        }
        else
        {
            tmp.append("&nbsp");
        }
        tmp.append("</td>");
        tmp.append("<td>");
        // Same empty-to-&nbsp rule for the message cell (cell 5), which the message filter
        // searches.
        if (message.length() > 0)
        {
            tmp.append(message);
        }
        else
        {
            tmp.append("&nbsp");
        }
        // Only the throwable's class name is shown, in a pre block under the message; its message
        // and stack trace are not written.
        if (thrown != null)
        {
            tmp.append("<p><pre>").append(thrown.getClass().getName());
            tmp.append("</pre>");
        }
        // Every entry ends with one CRLF and counts as one line for startNewLogFileIfNeeded,
        // whatever its length.
        tmp.append("</td></tr>\r\n");

        return tmp.toString();
    }

    /**
     * Prints log header to the current output stream.
     * 
     * @param previousLogFile
     *            path to the previously created log file.
     */
    protected synchronized void printLogHeader(File previousLogFile)
    {
        // Requires an open stream; initializeLogFile calls this right after setOutStream. The
        // order matters: style, scripts, body, previous-log link, header text, filter form (the
        // first table), then the log table. The log table stays open here, and close() writes its
        // closing tags.
        getOutStream().println("<html>");
        getOutStream().println("<style>");
        getOutStream()
                .println(
                        "\t\th1 { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 18px; font-weight: normal; color: navy;} ");
        getOutStream()
                .println(
                        "\t\th2 { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: navy;} ");
        getOutStream()
                .println(
                        "\t\ttr { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: #000000;}\t");
        getOutStream()
                .println(
                        "\t\ttd { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: #000000; border: 0 solid dimgray; border-top-width: 1pt; border-right-width: 1pt;vertical-align:text-top;} ");
        getOutStream()
                .println(
                        "\t hr { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: navy;} ");
        getOutStream()
                .println(
                        "\t\tbody { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: #000000;} ");
        getOutStream()
                .println(
                        "\t\ttable { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: #000000; border: 0 solid dimgray;} ");
        getOutStream().println("\t\ttd.navy {color: navy;} ");

        getOutStream()
                .println(
                        "\t\ttr.filter { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: #000000;} ");
        getOutStream()
                .println(
                        "\t\ttd.filter { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: #000000; border: 0 solid dimgray;} ");
        getOutStream().println("\t</style>");
        // Adding the filter scripts at the beginning of the file.

        getOutStream().print(getScripts());

        // The body background is seashell, which is why rows with level number 4 need no bgcolor
        // of their own.
        getOutStream().println("<body bgcolor=\"seashell\">");
        // renamedFile is null when no earlier file existed, so no link is printed. The href uses
        // only the file name, and it resolves because the moved file stays in the same directory.
        if (previousLogFile != null)
        {
            getOutStream().println(
                    "<a href=\"" + previousLogFile.getName() + "\" >Go to previous log</a>");
        }
        getOutStream().println("<h2>");
        // Subclasses can replace this text by overriding getLogHeaderText.
        getOutStream().println(getLogHeaderText());
        getOutStream().println("</h2>");

        // Adding the filter form.
        getOutStream().print(getFilter());

        // The log table is the body's second table, which is the item(1) the script looks up.
        getOutStream()
                .println(
                        "<table width=\"100%\" cellPadding=\"4\" cellSpacing=\"0\" align=\"right\" style=\"border-width:1pt\">");
        // The column-heading row is row 0, which toggle() and showAll() skip by starting at index
        // 1.
        getOutStream().println("<tr bgcolor=\"gray\">");
        getOutStream().println("<td width=\"5%\" style=\"color: Yellow\"><b>Time</b></td>");
        getOutStream().println("<td width=\"5%\" style=\"color: Yellow\"><b>Thread</b></td>");
        getOutStream().println("<td width=\"5%\" style=\"color: Yellow\"><b>Type</b></td>");
        getOutStream().println("<td width=\"15%\" style=\"color: Yellow\"><b>Class</b></td>");
        getOutStream().println("<td width=\"10%\" style=\"color: Yellow\"><b>Method</b></td>");
        getOutStream().println("<td width=\"60%\" style=\"color: Yellow\"><b>Message</b></td>");
        getOutStream().println("</tr>");
        // Flushed at once so the header is on disk before any entry is written.
        getOutStream().flush();
    }

    /**
     * Hook for subclasses; by default it returns the environment summary built below.
     */
    protected String getLogHeaderText()
    {
        return getDefaultLogHeaderText();
    }

    /**
     * Returns the default log header text String. Contains information about
     * the log creation time and some environment parameters.
     * 
     * @return Default log header text String. Contains information about the
     *         log creation time and some environment parameters.
     */
    private String getDefaultLogHeaderText()
    {
        // Unlike the per-entry time, this timestamp includes the date.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss MMM dd yyyy");
        String hostName = "unknown";
        String hostAddress = "unknown";

        // If host lookup fails, both values stay "unknown" and the exception is discarded, so a
        // header is always produced.
        try
        {
            hostName = InetAddress.getLocalHost().getHostName();
            hostAddress = InetAddress.getLocalHost().getHostAddress();
        }
        catch (Exception e)
        {
        }

        // The start time records when this file's header was written, so after a rollover it is
        // the rollover time.
        String startDateStr = sdf.format(new Date());

        StringBuffer sb = new StringBuffer();

        sb.append("<pre><br><b>");
        sb.append("started at:        ").append(startDateStr).append("<br>");
        sb.append("machine name:      ").append(hostName).append("<br>");
        sb.append("machine address:   ").append(hostAddress).append("<br>");
        sb.append("os.name:           ").append(System.getProperty("os.name")).append("<br>");
        sb.append("os.version:        ").append(System.getProperty("os.version")).append("<br>");
        sb.append("os.arch:           ").append(System.getProperty("os.arch")).append("<br>");
        sb.append("user.name:         ").append(System.getProperty("user.name")).append("<br>");
        sb.append("user.language:     ").append(System.getProperty("user.language"))
                .append("<br>");
        sb.append("java.vm.vendor:    ").append(System.getProperty("java.vm.vendor")).append("<br>");
        sb.append("java.vm.version:   ").append(System.getProperty("java.vm.version"))
                .append("<br>");
        // Raw byte counts from the running JVM at the moment the header is written.
        sb.append("totalMemory:       ")
                .append(Runtime.getRuntime().totalMemory()).append("<br>");
        sb.append("freeMemory:        ")
                .append(Runtime.getRuntime().freeMemory()).append("<br>");
        sb.append("</b></pre><br><br>");

        return sb.toString();
    }
    
    /**
     * Always the same script text, printed before the body.
     */
    private String getScripts()
    {
        return LOGGER_SCRIPTS;
    }
    
    /**
     * Always the same form text, printed before the log table.
     */
    private String getFilter()
    {
        return LOGGER_FILTER_STRING;
    }
    
    
    /**
     * Prints to debug stream and logs to log file <code>str</code>
     * 
     * @param str
     *            string to log and to print
     */
    public final void println(String str)
    {
        // The console always gets the text. The log gets it only when the DBG level is enabled,
        // with empty class and method cells.
        System.out.println(str);
        debug("", "", str);
    }

    /**
     * Prints to debug stream and logs to log file <code>str</code> with no new
     * line
     * 
     * @param str
     *            string to log and to print
     */
    public final void print(String str)
    {
        // Only the console output lacks a newline; in the log it becomes an ordinary row, the same
        // as with println.
        System.out.print(str);
        debug("", "", str);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.melsaro.install.util.ILogger#updateLogParameters(CLogParameters)
     */
    public synchronized void updateLogParameters(final CLogParameters logParams)
    {
        // Set by any change that needs the log file reopened.
        boolean bNeedsReInit = false;

        // On the first call the caller's object itself is stored, so the caller and this logger
        // share that object's state afterwards.
        if (m_logParams == null)
        {
            m_logParams = logParams;
            bNeedsReInit = true;
        }
        else
        {
            // Set the new fields
            if (logParams.m_logPath != null && logParams.m_logPath.length() != 0 &&
                    !m_logParams.m_logPath.equalsIgnoreCase(logParams.m_logPath))
            {
                // Null or empty paths are ignored, and paths that differ only in letter case count
                // as unchanged.
                m_logParams.m_logPath = logParams.m_logPath;
                bNeedsReInit = true;
            }
            
            if (logParams.m_logFileName != null && logParams.m_logFileName.length() != 0 &&
                    (m_logParams.m_logFileName == null || 
                     !m_logParams.m_logFileName.equalsIgnoreCase(logParams.m_logFileName)))
            {
                // Same rules as the path: null or empty names are ignored and the comparison
                // ignores case.
                m_logParams.m_logFileName = logParams.m_logFileName;
                bNeedsReInit = true;
            }
            
            if (m_logParams.logLifeTime != logParams.logLifeTime)
            {
                // A lifetime change also reopens the log, which starts a new file.
                m_logParams.logLifeTime = logParams.logLifeTime;
                bNeedsReInit = true;
            }
            
            // Levels numbered below NONE are ignored, and an equal level changes nothing.
            if (logParams.m_logLevel.intValue() >= EnLogLevel.NONE.intValue() &&
                m_logParams.m_logLevel.intValue() != logParams.m_logLevel.intValue())
            {
                System.out.println("Switching debug level from " + m_logParams.m_logLevel +
                                   " to " + logParams.m_logLevel);
                // Leaving a level at or below NONE forces a reopen, because no file may be open
                // yet. For example, NONE to DBG reopens, while DBG to ERR only changes the level.
                if (m_logParams.m_logLevel.intValue() <= EnLogLevel.NONE.intValue()) { bNeedsReInit = true; }
                m_logParams.m_logLevel = logParams.m_logLevel;
            }
            
            // Only a positive new limit replaces the current one.
            if (logParams.m_maxLogLines > 0 &&
                m_logParams.m_maxLogLines != logParams.m_maxLogLines)
            {
                // Ignore zero or negative values
                m_logParams.m_maxLogLines = logParams.m_maxLogLines;
            }
        }
        
        // Fall back to a default line limit
        if (m_logParams.m_maxLogLines <= 0)
        {
            // This also applies on the first call, when the supplied object carries no positive
            // limit.
            m_logParams.m_maxLogLines = 10000;
        }
        
        // Re-initialize if needed
        if (bNeedsReInit || (m_logParams.m_logLevel.intValue() <= EnLogLevel.NONE.intValue() &&
                            m_logParams.m_logLevel.intValue() != logParams.m_logLevel.intValue()))
        {
            // Runs on a path, name or lifetime change, on leaving NONE, or when the stored level
            // is at or below NONE and differs from the argument's. Before startLogging,
            // initializeLogFile returns at once, so early calls only record parameters.
            initializeLogFile();
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.melsaro.install.util.ILogger#startLogging()
     */
    public void startLogging()
    {
        // The flag check and the file opening share one lock, so the first file is opened only
        // once even if several threads start logging.
        synchronized (this)
        {
            if (!m_bHasStartedLogging)
            {
                m_bHasStartedLogging = Boolean.TRUE;
                System.out.println("Starting logging ...");
                
                // m_logParams must already be set here, since initializeLogFile reads it directly.
                initializeLogFile();
            }
        }
    }

    /**
     * See whether the logging has started.
     * 
     * @return TRUE if startLogging() method was invoked, FALSE if not.
     */
    public final boolean hasStartedLogging()
    {
        synchronized (this)
        {
            // Reads the flag under the same lock that startLogging sets it with.
            return m_bHasStartedLogging;
        }
    }

    /**
     * Allocate the instance field of this Logger class. Close the old file if
     * such is open and renames an existing file of the same name.
     * 
     * It is safe to call this method any number of times.
     * 
     * Assumes valid non null m_logParams object.
     */
    protected synchronized void initializeLogFile()
    {
        // Avoid initialization before start of logging.
        synchronized (this)
        {
            // Until startLogging runs, nothing is created on disk.
            if (!m_bHasStartedLogging) { return; }
        }

        // Close the previous stream if any
        close();

        // Holds the full path of the new file once it has been built.
        String logFileName = null;

        // m_logPath must be non-null, because its length is read directly. An empty path means the
        // system temporary directory.
        String logDir = m_logParams.m_logPath;
        if (logDir.length() == 0)
        {
            // User did not set the path to the log folder
            logDir = System.getProperty("java.io.tmpdir");
            // With no usable directory, the level drops to NONE, so later entries are discarded
            // until the parameters change.
            if (logDir == null || logDir.length() == 0)
            {
                System.out.println("ERROR: CAbsLogger cannot determine where to create the log file");
                m_logParams.m_logLevel = EnLogLevel.NONE;
                return;
            }
        }
        
        // Create the full path to the log file
        if (!logDir.endsWith(File.separator))
        {
            // Ensures a trailing separator, so "/var/log" plus "setup.log" becomes
            // "/var/log/setup.log".
            logDir += File.separatorChar;
        }

        // Determine the log file name
        String shortLogFileName = m_logParams.m_logFileName;
        // With no configured name, the default from getDefaultLogFileName() is used.
        if (shortLogFileName == null || shortLogFileName.length() == 0)
        {
            shortLogFileName = getDefaultLogFileName();
        }

        // Directory and short name joined; the trailing separator was added above.
        logFileName = logDir + shortLogFileName;
        // This path is reused for every file, so earlier files must be moved aside before the new
        // one is created.
        File logFile = new File(logFileName);

        // Stays null when no file existed, which makes printLogHeader omit the previous-log link.
        File renamedFile = null;
        // Check if such file exists
        if (logFile.exists())
        {
            // Rename the file to a unique file name.
            String renamedFileName = logFileName;

            // The defualt extension is .html
            String extension = ".html";

            // For "/tmp/setup.log" the base is "/tmp/setup" and the extension is ".log". If no dot
            // is found, ".html" is appended instead.
            int dotIndex = renamedFileName.lastIndexOf('.');
            if (dotIndex >= 0)
            {
                extension = renamedFileName.substring(dotIndex);
                renamedFileName = renamedFileName.substring(0, dotIndex);
            }

            // Create the current date to use in the file name.
            SimpleDateFormat logNameDateFormatter = new SimpleDateFormat("_yyyy_MM_dd_HH_mm_ss_SSS");
            // The timestamp includes milliseconds, for example "/tmp/setup" becomes
            // "/tmp/setup_yyyy_MM_dd_HH_mm_ss_SSS" filled with the current time.
            renamedFileName += logNameDateFormatter.format(new Date());

            // Add the extension to the end of the new file name
            renamedFileName += extension;

            // The moved file stays in the same directory, so the header's relative link reaches
            // it.
            renamedFile = new File(renamedFileName);
            // Move the previous log out of the way.
            if (!logFile.renameTo(renamedFile))
            {
                // A failed rename is only reported. The old file then still exists, createNewFile
                // below returns false, and logging is switched off.
                System.out.println("ERROR: CAbsLogger fFailed to rename the previous log file");
            }
        }

        // createNewFile returns false when a file with this name already exists.
        boolean newLogCreated = false;
        try
        {
            // Can throw IOException, for example when the directory does not exist.
            newLogCreated = logFile.createNewFile();
        }
        catch (IOException e)
        {
            System.out.println("ERROR: CAbsLogger failed to create log file by name '" + logFileName +
                               "': " + e.getMessage());
            // Creation errors set the level to NONE, so the level methods drop entries until the
            // parameters change.
            m_logParams.m_logLevel = EnLogLevel.NONE;
            return;
        }

        if (!newLogCreated)
        {
            System.out.println("ERROR: CAbsLogger failed to create log file by name '" + logFileName +
                               "'");
            // Same outcome as a thrown error: logging is switched off.
            m_logParams.m_logLevel = EnLogLevel.NONE;
            return;
        }

        try
        {
            // The PrintStream does not flush on its own; every write path in this class calls
            // flush.
            setOutStream(new PrintStream(new FileOutputStream(logFile)));
        }
        catch (IOException e)
        {
            System.out.println("ERROR: CAbsLogger failed to open the log file '" + logFileName +
                               "': " + e.getLocalizedMessage());
            // Here the level is left as it was. The null stream alone makes debug, flow and
            // warning drop entries and sends errors to the console.
            setOutStream(null);
            return;
        }

        // Announced on the console so the file can be found.
        System.out.println("Logging to file '" + logFileName + "'");
        // The header links to renamedFile, which chains each file back to the one it replaced.
        printLogHeader(renamedFile);
    }

    /**
     * Starts a new log file once the current one exceeds the maximum number of
     * lines. The method is synchronized.
     */
    private synchronized void startNewLogFileIfNeeded()
    {
        // Post-increment compares the old count. With a limit of 10000, entries 1 to 10001 go into
        // the file and entry 10002 starts a new one. Entries are counted, not physical lines, and
        // the header is not counted.
        if (m_LinesCounter++ > m_logParams.m_maxLogLines)
        {
            // The current file keeps this name, so initializeLogFile closes it, moves it aside
            // with a timestamp and opens a fresh file whose header links back to it.
            initializeLogFile();
            // Reset only after the new file is open, so the next file's count starts from zero.
            m_LinesCounter = 0; 
        }
    }

    /**
     * deletes all old logs for <b>logFileAbsPath</b>
     * 
     * @param logFileAbsPath
     *            The absolute path for delete old logs files.
     */
    private void deleteOldLogs(String logFileAbsPath)
    {
        // Get log file pattern
        final File logFile = new File(logFileAbsPath);
        // The pattern is the name up to its first dot, so "setup.log" gives "setup" and every
        // timestamped "setup_..." copy starts with it.
        final String logFileName = logFile.getName();
        final int index = logFileName.indexOf(".");
        final String logFilePattern = (index == -1) ? logFileName : logFileName.substring(0, index);

        // filter on files that meats condition.
        File logFileParen = logFile.getParentFile();
        // The filter keeps only files due for deletion. File.listFiles returns null if the parent
        // is not a directory or cannot be read.
        File[] childs = logFileParen.listFiles(new FileFilter()
        {
            public boolean accept(File f)
            {
                // The current time is read again for each file checked.
                long currentTime = System.currentTimeMillis();
                long lastModified = f.lastModified();
                String name = f.getName();

                // check Pattern
                if (!name.startsWith(logFilePattern)) { return false; }

                // ignore the current log file
                if (name.equals(logFilePattern)) { return false; }

                // A lifetime of -1 keeps every file. Otherwise the lifetime is in days and is
                // compared in milliseconds: 7 days is 7*24*60*60*1000 = 604800000 ms since the
                // last modification.
                if (m_logParams.logLifeTime == -1) { return false; }

                // check life time
                return ((currentTime - lastModified) > (m_logParams.logLifeTime * 24 * 60 * 60 * 1000));
            }

        });

        // No listing means there is nothing to delete.
        if (childs == null) { return; }

        // iterate over all found files and delete them
        for (int i = 0; i < childs.length; i++)
        {
            // Every file the filter accepted is deleted, one after another.
            childs[i].delete();
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.melsaro.install.util.ILogger#isLoggable(EnLogLevel)
     */
    public boolean isLoggable(EnLogLevel level)
    {
        // A request is logged when its level number is at most the current level's number. For
        // example, a current level numbered 3 admits levels numbered 1 to 3 and rejects 4.
        return getCurrentDebugLevel().intValue() >= level.intValue();
    }

    /**
     * Called by initializeLogFile before each new file is opened, so the old file ends as
     * well-formed HTML.
     */
    public void close()
    {
        if (getOutStream() != null)
        {
            // These tags close the log table, body and html element that printLogHeader left open.
            getOutStream().println("</table>");
            getOutStream().println("</body>");
            getOutStream().println("</html>");
            // Closing the PrintStream also closes the FileOutputStream underneath it.
            getOutStream().close();
        }
    }

    /**
     * Sets the stream the log is written to.
     */
    protected void setOutStream(PrintStream outStream)
    {
        // Called inside initializeLogFile while it holds the instance lock; a null value turns off
        // file output.
        loggerOutStream = outStream;
    }

}
