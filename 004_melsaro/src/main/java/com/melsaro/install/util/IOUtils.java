package com.melsaro.install.util;

import com.installshield.product.ProductAction;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardPanel;
import com.melsaro.install.Profiler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * File IO Utilities
 */
public class IOUtils {

    /**
     * Get specified build property value
     *
     * @param property property name
     * @param panel WizardBean
     * @return property value
     */
    public static String getBuildProperties(String property, WizardBean panel) {

        property = "$W(" + "micBuildProperties" + "." + property + ")";
        return panel.getServices().resolveString(property);
    }

    /**
     * Get specified build property value
     *
     * @param property property name
     * @param action WizardAction
     * @return property value
     */
    public static String getBuildProperties(String property, WizardAction action) {

        property = "$W(" + "micBuildProperties" + "." + property + ")";
        return action.getServices().resolveString(property);
    }
    /**
     * Get specified build property value
     *
     * @param property property name
     * @param action ProductAction
     * @return property value
     */
    public static String getBuildProperties(String property, ProductAction action) {

        property = "$W(" + "micBuildProperties" + "." + property + ")";
        return action.getServices().resolveString(property);
    }
    
    /**
	 * Get specified build property value
	 * 
	 * @param property
	 *            property name
	 * @param panel
	 *            Wizard Panel
	 * @return property value
	 */
	public static String getBuildProperties(String property, WizardPanel panel) {

		property = "$W(" + "micBuildProperties" + "." + property + ")";
		return panel.getServices().resolveString(property);
	}

    /**
     * Parses files searching line for specified string and
     * replacing its with another.
     *
     * @param fileName target filename
     * @param search string which need to be replaced
     * @param replace new serarch string
     */
    public static void parseFile(String fileName, String search, String replace) {

        Vector strings = new Vector();

        try {
            strings = IOUtils.loadFile(fileName);

            for (int i = 0; i < strings.size(); i++) {
                if (((String) strings.elementAt(i)).indexOf(search) != -1) {
                    String theLine = (String) strings.elementAt(i);
                    strings.removeElementAt(i);
                    strings.insertElementAt(parseLine(theLine, search, replace), i);
                }
            }

            IOUtils.writeFile(fileName, strings);
        } catch (Exception e) {
            InstallUtils.logEvent("com.melsaro.install.util.IOUtils", "ERR", "parseFile", e.getMessage(),e);
        }
    }


    /**
     * Insert string to line in specified file located and line
     * and insert string located after ourInLine or out (default) line
     *
     * @param fileName target filename
     * @param inLine searching line
     * @param toInsert string for insert
     * @param separator separator between the line's fields
     * @param inLinePos position in line to start insert
     */
    public static void insertStringToLine(String fileName, String inLine,
            String toInsert, String separator, int inLinePos) {

        Vector strings;
        String string;
        int i,pos;

        try {

            strings = loadFile(fileName);

            string = new String();

            for (i = 0; i < strings.size(); i++) {
                if (((String) strings.elementAt(i)).indexOf(inLine) != -1) {
                    string = new String();
                    if (inLinePos == -1) {
                        string = (String) strings.elementAt(i) + separator + toInsert;
                    } else if (inLinePos != 0) {
                        StringTokenizer st = new StringTokenizer(((String) strings.elementAt(i)), separator, false);
                        if (inLinePos > st.countTokens())
                           inLinePos =  st.countTokens();
                        string = st.nextToken();
                        for (pos = 0; pos < (inLinePos - 1); pos++) {
                            string = string + separator + st.nextToken();
                        }

                        string = string + separator + toInsert;
                        while (st.hasMoreTokens()) {
                            string = string + separator + st.nextToken();
                        }
                    } else {
                        string = toInsert + separator + ((String) strings.elementAt(i));
                    }
                    strings.removeElementAt(i);
                    strings.insertElementAt(string, i);
                }
            }
            writeFile(fileName, strings);
        } catch (Exception e) {
            InstallUtils.logEvent("com.melsaro.install.util.IOUtils", "ERR", "insertStringToLine", e.getMessage(),e);
        }


    }

    /**
     * Function delete from specified file line which contein specifies string
     *
     * @param fileName target filename
     * @param search for string
     * @param multiply  delete all coinced lines
     */
    public static void deleteLineFromFile(String fileName, String search, boolean multiply) {

        Vector buff;
        String line;

        try {

            buff = loadFile(fileName);

            line = new String();

            for (int i = 0; i < buff.size(); i++) {
                if (((String) buff.elementAt(i)).indexOf(search) != -1) {
                    buff.removeElementAt(i);
                    if (multiply == false) {
                        break;
                    }
                    // the next line has moved to index i
                    i--;
                }
            }
            writeFile(fileName, buff);

        } catch (Exception e) {
            InstallUtils.logEvent("com.melsaro.install.util.IOUtils", "ERR", "deleteLineFromFile", e.getMessage(),e);
        }

    }

    /**
     * Delete lines listed in the log from file and the log.
     *
     * @param targetFile Delete lines from file
     * @param log Log file containing earlier source
     */
    public static void deleteFromFileAndLog(String targetFile, String log) throws FileNotFoundException, IOException {
    	 Vector targetLines = IOUtils.loadFile(targetFile);
         Vector logLines = new Vector();

         if (new File(log).exists()) {           
             logLines = IOUtils.loadFile(log);
         }
    	 
         int logCount = logLines.size();
         
         if ( logCount > 0) {        	 
        	int sourceLineIndex; 
        	for (sourceLineIndex=0; sourceLineIndex < logCount; ++sourceLineIndex) {
        		boolean found = false;
        		int i=0;
        		for (;i<targetLines.size();++i) {
        			if (((String)targetLines.elementAt(i)).equals((String)logLines.elementAt(0))) {
                       targetLines.removeElementAt(i); 
                       logLines.removeElementAt(0);
                       found=true;
                       break;
        			}
        		}
        		if (found==false) {
        			logLines.removeElementAt(0);
        		}
        	}
         }
         writeFile(targetFile,targetLines);
         writeFile(log,logLines);
    }


    /**
     * Delete objects listed in the log from xml file and the log.
     *
     * @param xmlFile Delete objects from file
     * @param log Log file containing earlier object lines
     */
    public static void deleteXmlObjectAndLog(String xmlFile, String log) throws FileNotFoundException, IOException {
    
        Vector targetLines = IOUtils.loadFile(xmlFile);
        Vector logLines = new Vector();

        if (new File(log).exists()) {           
            logLines = IOUtils.loadFile(log);
        }
    
        int logCount = logLines.size();
        
        if ( logCount > 0) {         
           int sourceLineIndex; 
           for (sourceLineIndex=0; sourceLineIndex < logCount; ++sourceLineIndex) {
                int i=0;
                int objectstart = 0;
                for (i=0;i<targetLines.size();++i) {
                    if (((String) logLines.elementAt(0)).equals((String)targetLines.elementAt(i))) {
                        objectstart = i;
                        break;
                    }
                }
                int objectend = 0 ;
                if (objectstart > 0 ) {
                   for (i=objectstart;i<targetLines.size();++i) {
                      if ( ((String)targetLines.elementAt(i)).startsWith("</Object")) {
                         objectend = i;
                         break;
                      }
                   }
                }
                if (objectend > 0) {
                    for (i=0;i<(objectend-objectstart+1);++i) {
                        targetLines.removeElementAt(objectstart);
                    }
                }
                logLines.removeElementAt(0);
           }
         }
         writeFile(xmlFile,targetLines);
         writeFile(log,logLines);

    }

    /**
     * Append source lines to xml target.
     *
     * Delete log before inserting.
     * Store <Object markers in log file.
     *
     * @param sourcefile Append lines from file
     * @param targetfile Append lines to fil
     * @param logfile Write appended object lines into log file
     */
    public static void appendToXmlFileAndLog(String sourcefile, String targetfile, String logfile) throws FileNotFoundException, IOException {
        IOUtils.deleteXmlObjectAndLog(targetfile,logfile);

        Vector sourceLines = IOUtils.loadFile(sourcefile);
        Vector targetLines = IOUtils.loadFile(targetfile);

        Vector objectNames = new Vector();

        for (int i = 0; i < sourceLines.size(); i++) {
            targetLines.addElement(sourceLines.elementAt(i));
            if (((String)sourceLines.elementAt(i)).indexOf("<Object")!= -1) {
               objectNames.addElement(sourceLines.elementAt(i));
            }
        }

        IOUtils.writeFile(targetfile,targetLines);
        IOUtils.writeFile(logfile,objectNames);
    }

    /**
     * replaceVS
     *
     * Replace VS section under DefaultClass in the target file
     * with VS section from the source file.
     *
     * @param sourcefile Source file
     * @param targetfile Target file
     *
     * @throws IOException
     * @throws FileNotFoundException
     */

    public static void replaceVS(String sourcefile, String targetfile) throws IOException, FileNotFoundException {

        Vector sourceLines = IOUtils.loadFile(sourcefile);
        Vector targetLines = IOUtils.loadFile(targetfile);

        int vsstart = 0;
        int vsend = 0;
        boolean vsync = false;
        boolean defaultclasssync = false;
        int i = 0;
        for (int j=0; j < targetLines.size(); ++j) {
               if (((String)targetLines.elementAt(j)).indexOf("defaultclass") != -1) {
                  defaultclasssync = true;
               } else if (defaultclasssync == true &&
                          ((String)targetLines.elementAt(j)).indexOf("VS") != -1 &&
                          ((String)targetLines.elementAt(j)).indexOf("urlhost") != -1)  {
                   vsync = true;
                   vsstart = j;
               } else if (vsync == true && ((String)targetLines.elementAt(j)).indexOf("/VS") != -1 ) {
                   vsend = j;
                   break;
               }

        }
        if ( (vsstart+vsend) > 0 && vsstart < vsend) {
            for (i=0; i<((vsend-vsstart+1)); ++i) {
                targetLines.removeElementAt(vsstart);
            }
            for (i=0;i<sourceLines.size(); ++i) {
                targetLines.add(vsstart++, sourceLines.elementAt(i));
           }
        }
        IOUtils.writeFile(targetfile,targetLines);
    }

    /**
     * Insert source lines to target.
     *
     * Delete log before inserting.
     * Insert lines into target file starting at marker
     * Store lines in log file.
     *
     * @param sourcefile Append lines from file
     * @param targetfile Append lines to
     * @param log Write inserted lines into log file
     * @param marker marker for lines to be inserted before.
     */
    public static void insertToFileAndLog(String sourcefile, String targetfile,
                                          String log, String marker) throws FileNotFoundException, IOException {
        insertToFileAndLog(sourcefile, targetfile, log, marker, "before");
    }

    /**
     * Insert source lines to target.
     *
     * Delete log before inserting.
     * Insert lines into target file starting at marker
     * Store lines in log file.
     *
     * @param sourcefile Append lines from file
     * @param targetfile Append lines to
     * @param log Write inserted lines into log file
     * @param marker marker for lines to be inserted.
     * @param location place where we want to enter marker
     */
    public static void insertToFileAndLog(String sourcefile, String targetfile,
                                          String log, String marker, String location) throws FileNotFoundException, IOException {

        Vector sourceLines = loadFile(sourcefile);

        Vector logLines = new Vector();

        if (new File(log).exists()) {
           logLines = loadFile(log);
        }
        if (logLines.size() > 0 ) {
            int i=0;
            while (logLines.size() > 0) {
                deleteLineFromFile(targetfile, (String)logLines.elementAt(0),false);
                logLines.removeElementAt(0);
            }
        }
        Vector targetLines = loadFile(targetfile);

        int pos = 0;
        for (int i=0;i<targetLines.size();++i)
            if (((String)targetLines.elementAt(i)).indexOf(marker) != -1) {
                pos = i;
                if (location.equals("after")) pos++;
                break;
            }

        if (pos > 0) {

            for (int i = 0; i < sourceLines.size(); i++) {
                targetLines.insertElementAt(sourceLines.elementAt(i), pos++);
                logLines.addElement(sourceLines.elementAt(i));
            }
        }

        writeFile(targetfile, targetLines);
        writeFile(log, logLines);
    }

    public static String readLineFromFile(String targetfile, String marker)  throws FileNotFoundException, IOException {
        Vector targetLines = loadFile(targetfile);
        int i=0;
        for (i=0;i<(targetLines.size()-1);++i) {
           if (((String)targetLines.elementAt(i)).indexOf(marker) > -1 ) {
                return (String)targetLines.elementAt(i+1);
           }
        }
        throw new IOException("token '"+marker+"' not found in file "+targetfile);
    }
    /**
     * Appends source lines to target.
     *
     * Delete log before appending lines.
     * Appends lines to target file
     * Stores all appended lines in log file.
     *
     * @param sourcefile Append lines from file
     * @param targetfile Append lines to fil
     * @param log Write appended lines into log file
     */
    public static void appendToFileAndLog(String sourcefile, String targetfile,
                                          String log) throws FileNotFoundException, IOException {
        Vector sourceLines = loadFile(sourcefile);

        // delete lines from log in target file
        // load log

        Vector logLines = new Vector();

        if (new File(log).exists()) {
           logLines = loadFile(log);
        }
        if (logLines.size() > 0 ) {
            while (logLines.size() > 0) {
                deleteLineFromFile(targetfile, (String)logLines.elementAt(0),false);
                logLines.removeElementAt(0);
            }
        }
        Vector targetLines = loadFile(targetfile);

        for (int i = 0; i < sourceLines.size(); i++) {
            targetLines.addElement(sourceLines.elementAt(i));
            logLines.addElement(sourceLines.elementAt(i));
        }

        writeFile(targetfile, targetLines);
        writeFile(log, logLines);
    }

    /**
     * Appends to the end of specified file new line
     *
     * @param fileName target filename
     * @param stringToAppend string to append,
     */
    public static void appendLineToFile(String fileName, String stringToAppend) {

        Vector buff = new Vector();

        try {

            try {
                buff = loadFile(fileName);
            } catch (Exception e) {
                InstallUtils.logEvent("com.melsaro.install.util.IOUtils", "ERR", "appendLineToFile", e.getMessage(),e);
            }
            buff.addElement(stringToAppend);
            
            writeFile(fileName, buff);

        } catch (Exception e) {
            InstallUtils.logEvent("com.melsaro.install.util.IOUtils", "ERR", "appendLineToFile", e.getMessage(),e);
        }

    }

    /**
     * insertLinesToConfigFile
     *
     * Replaces an existing block between commentBegin and commentEnd,
     * or inserts a new block relative to the search string.
     *
     * @param fileTarget target filename
     *
     * @param searchString search String
     *
     * @param contentLines lines to insert
     *
     * @param loc "end", "before", "after" or "replace"
     *
     * @param commentBegin line opening the block
     *
     * @param commentEnd line closing the block
     */
    public static void insertLinesToConfigFile(
                          String fileTarget,
                          String searchString,
                          Vector contentLines,
                          String loc,
                          String commentBegin,
                          String commentEnd) {



        Vector buff;
        String string;

        try {

            buff = IOUtils.loadFile(fileTarget);

            string = new String();

            int begloc = 0;
            int endloc = 0;
            boolean get = true;
            for (int i=0; i < buff.size(); i++) {
                String theLine = ((String)buff.elementAt(i));
                if ( get == true ) {
                   if ( theLine.indexOf(commentBegin) != -1 )   {
                      begloc = i;
                      get = false;
                   }
                } else if ( theLine.indexOf(commentEnd) != -1 ) {
                      endloc = i;
                      break;
                }
             }
            if ( begloc+endloc > 1 && begloc < endloc) {
                int countLines = (endloc - begloc) + 1;
                for (int k=0;k<countLines;++k) {
                    buff.removeElementAt(begloc);
                }
                int k=begloc;
                buff.insertElementAt(commentBegin,k++);
                for ( int j=0; j < contentLines.size(); j++) {
                    buff.insertElementAt(contentLines.elementAt(j), k++);
                }
                buff.insertElementAt(commentEnd,k++);
             } else {
                 if (loc.equals("end")) {
                     buff.add(commentBegin);
                     for (int j=0;j<contentLines.size();j++)
                         buff.add(contentLines.elementAt(j));
                     buff.add(commentEnd);
                 } else {
                     for (int i=0; i < buff.size(); i++) {
                         if (((String)buff.elementAt(i)).indexOf(searchString) != -1) {
                             if ( loc.equals("before") ) {
                                 int k = i;
                                 buff.insertElementAt(commentBegin,k++);
                                 for ( int j=0; j < contentLines.size(); j++) {
                                     buff.insertElementAt(contentLines.elementAt(j), k++);
                                 }
                                 buff.insertElementAt(commentEnd,k++);
                                 break;
                             } else if ( loc.equals("after") ) {
                                 int k = i+1;
                                 buff.insertElementAt(commentBegin,k++);
                                 for ( int j=0; j < contentLines.size(); j++) {
                                     buff.insertElementAt(contentLines.elementAt(j), k++);
                                 }
                                 buff.insertElementAt(commentEnd,k++);
                                 break;
                             } else if ( loc.equals("replace") ) {
                                 int k = i;
                                 buff.removeElementAt(i);
                                 buff.insertElementAt(commentBegin,k++);
                                 for ( int j=0; j < contentLines.size(); j++) {
                                     buff.insertElementAt(contentLines.elementAt(j), k++);
                                 }
                                 buff.insertElementAt(commentEnd,k++);
                                 break;
                             }
                         }
                     }
                 }

              }

            IOUtils.writeFile(fileTarget,buff);

        } catch (Exception e) {
                InstallUtils.logEvent("com.melsaro.install.util.IOUtils", "ERR", "insertLinesToConfigFile", e.getMessage(),e);
            }
    }
    /**
     * insertLineToFile
     *
     *
     *
     * @param fileTarget target filename
     *
     * @param searchString search String
     *
     * @param lineToInsert line to insert
     *
     * @param loc "first", "before", "after" or "replace"
     */
    public static void insertLineToFile(String fileTarget,
                          String searchString,
                          String lineToInsert,
                          String loc) {
        Vector buff;
        String string;

        try {

            buff = IOUtils.loadFile(fileTarget);

            string = new String();

            if (loc.equals("first")) {
               buff.insertElementAt(lineToInsert,0);
            } else {

                for (int i=0; i < buff.size(); i++) {
                   if (((String)buff.elementAt(i)).indexOf(searchString) != -1) {
                       if (loc.equals("before")) {
                           buff.insertElementAt(lineToInsert,i);
                           break;
                       } else if (loc.equals("after")) {
                           buff.insertElementAt(lineToInsert,i+1);
                           break;
                       } else if (loc.equals("replace")) {
                           buff.removeElementAt(i);
                           buff.insertElementAt(lineToInsert,i);
                       }
                   }
                }
            }
            IOUtils.writeFile(fileTarget,buff);

        } catch (Exception e) {
            InstallUtils.logEvent("com.melsaro.install.util.IOUtils", "ERR", "insertLineToFile", e.getMessage(),e);
        }
    }


    /**
     * Parses given string and returns value of parameter specified
     * in search string
     *
     * @param theString source string with comment
     * @param search property of comment to search
     * @return value of comment
     */
    public static String parseProductComment(String theString, String search) {

        StringTokenizer st = new StringTokenizer(theString, "=;", false);
        String value = new String();
        if (search == null || search.length() == 0 || search.equals("null"))
            return value;
        if (st.countTokens() > 0) {
            while (st.hasMoreTokens()) {
                String theToken = st.nextToken().trim();
                if (theToken.equals(search)) {
                    if (st.hasMoreTokens()) {
                        value = st.nextToken().trim();
                    }
                }
            }
        }
        return value;
    }

    /**
     * Helper for parseFile, parses line and replaceing search string
     * with replace.
     *
     * @param theLine search line
     * @param search string to replace
     * @param replace string which replace "search"
     * @return corrected line
     */
    private static String parseLine(String theLine, String search, String replace) {

        StrTokenizer st = new StrTokenizer(theLine, search, true);
        String newLine = new String();
        String theString = new String();
        if (st.countTokens() > 0) {
            while (st.hasMoreTokens()) {
                String theToken = st.nextToken();
                if (theToken.equals(search)) {
                    newLine = newLine + replace;
                } else {
                    newLine = newLine + theToken;
                }
            }
        }
        return newLine;
    }

    /**
     * Load file to the result Vector, each line into new element
     *
     * @param theFileName target filename
     * @return result vector
     */
    public static Vector loadFile(String theFileName) throws FileNotFoundException, IOException {

        BufferedReader defFile = new BufferedReader(new FileReader(theFileName));
        String line = null;
        Vector theOut = new Vector();
        line = defFile.readLine();
        while (line != null) {
            theOut.addElement(line);
            line = defFile.readLine();
        }
        defFile.close();
        return theOut;
    }


    /**
     * Write the Vector to the file, each element as a new line
     *
     * @param theFileName target filename
     * @param theVector lines to write
     */
    private static void writeFile(String theFileName, Vector theVector) throws FileNotFoundException, IOException {

        File defFile = new File(theFileName);
        if (defFile.exists()) {
            defFile.delete();
        }

        FileWriter raFile = new FileWriter(theFileName);
        String line = null;
        String theOut = new String();
        String lineSeparator = System.getProperty("line.separator");

        for (int i = 0; i < theVector.size(); i++) {
            theOut = (String) theVector.elementAt(i);
            raFile.write(theOut);
            raFile.write(lineSeparator);
        }
        raFile.close();
    }

    /**
     * Read from specified ini file <I>iniFile</I> data under
     * section <I>iniSection</I> with name <I>iniItem</I>
     *
     * @param iniFile ini filename
     * @param iniSection ini section
     * @param iniItem ini item
     * @return specified ini string or null if not exists
     */
    public static String readIniFile(String iniFile, String iniSection,
            String iniItem) {

        String ret = null;

        try {

            ret = Profiler.getProfileString(iniFile, iniSection, iniItem);
        } catch (Exception e) {
            InstallUtils.logEvent("com.melsaro.install.util.IOUtils", "ERR", "readIniFile", e.getMessage(),e);
        }

        return ret;
    }

    /**
     * Create new file that consist all lines in all files
     *
     * @param fileName1 first file to inspect
     * @param fileName2 second file to inspect
     * @param intersectionFile intersection result file
     */
    public static void createIntersectionFile(String fileName1, String fileName2, String intersectionFile) {

        Vector file1 = new Vector();
        Vector file2 = new Vector();
        Vector result = new Vector();

        try {
            file1 = IOUtils.loadFile(fileName1);
            file2 = IOUtils.loadFile(fileName2);

            String line1, line2;

            int file1Size = file1.size();
            int file2Size = file2.size();

            for (int i = 0; i < file1Size; i++) {
                line1 = (String) file1.elementAt(i);
                for (int j = 0; j < file2Size; j++) {
                    line2 = (String) file2.elementAt(j);
                    if (line1.equals(line2)) {
                        result.addElement(line1);
                    }
                }
            }
            IOUtils.writeFile(intersectionFile, result);
        } catch (Exception e) {
            InstallUtils.logEvent("com.melsaro.install.util.IOUtils", "ERR", "createIntersectionFile", e.getMessage(),e);
        }

    }

     /**
     * Convert elements array of String to String. (default delimeter - space)
     *
     * @param array String[] array to convert
     * @return String converted result
     */
    public static String stringArrayToString(String[] array) {

        return stringArrayToString(array," ");
    }

    /**
     * Convert elements array of String to String with specified delimeter.
     *
     * @param array String[] array to convert
     * @param delimeter String delimeter to put among array elements
     * @return String converted result
     */
    public static String stringArrayToString(String[] array,String delimeter) {

        String ret = "";

        try {
            if (array.length > 0) {
                for (int i = 0; i < array.length; i++) {
                    if (i == array.length-1) {
                        ret += array[i]; // last one
                    } else {
                        ret += array[i] + delimeter;
                    }
                }
            }

        } catch (Exception e) {
            InstallUtils.logEvent("com.melsaro.install.util.IOUtils", "ERR", "stringArrayToString", e.getMessage(),e);
        }

        return ret;
    }

    /**
     * Convert string by removing quotes from begin and end
     *
     * @param string source string to remove quotes
     * @return new string no longer contains quotes
     */
    public static String removeQuotes(String string) {

            String result = string;

            try {
                    if (result.startsWith("\""))
                            result = result.substring(1);
                    if (result.endsWith("\""))
                            result = result.substring(0,result.length()-1);
            } catch (Exception e) {
                        InstallUtils.logEvent("com.melsaro.install.util.IOUtils", "ERR", "removeQuotes", e.getMessage(),e);
            }
            return result;
    }
    /**
     * findTextInFile
     * @param fileName filename to search
     * @param searchText text what to search
     *
     * @return line number or -1 if text not found
     *
     */
    public static int findTextInFile(String fileName, String searchText) {

            Vector file;
            int found=-1;

            try {
                file = loadFile(fileName);
                for (int i = 0; i < file.size() && found<0; i++) {
                    if (file.elementAt(i).toString().indexOf(searchText)>-1) {
                       found = i;
                    }
                }

            } catch (Exception e) {
                InstallUtils.logEvent("com.melsaro.install.util.IOUtils", "ERR", "findTextInFile", e.getMessage(),e);
            }

            return found;
    }
    /**
     * Find specified string in the array. Return position or -1 if not found
     *
     * @param string String string what to search
     * @param array String[] array contains elements
     * @param ignoreCase case ignore flag
     * @return int position in array or -1 if not found
     */
    public static int findStringInStringArray(String string, String array[], boolean ignoreCase){

        int found = -1;
        try {
            for (int i = 0; i < array.length && found < 0; i++) {
                        if (ignoreCase) {
                            if (array[i].equalsIgnoreCase(string)) {
                                found = i;
                            }
                        } else {
                            if (array[i].equals(string)) {
                                found = i;
                            }
                        }
            }
        } catch (Exception e) {
            InstallUtils.logEvent("com.melsaro.install.util.IOUtils", "ERR", "findStringInStringArray", e.getMessage(),e);
        }

        return found;
    }
}
