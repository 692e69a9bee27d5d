/*
 * Reads a shell-style settings file and returns the value assigned to a named variable.
 * getShellVarValue loads every line with loadFile, asks findVarIndex for the first usable
 * assignment, and cuts the value from the text after "=" up to the next ";" or the end of the
 * line.
 */
package com.melsaro.install.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

public class FileUtils
{
    public FileUtils()
    {
    }

    public static String getShellVarValue(String fileName, String varName)
        throws IOException
    {
        String strVarValue = new String();
        Vector lineList = new Vector();
        File file;
        if((file = new File(fileName)).exists())
        {
            // Lines come back trimmed, so an indented assignment starts at index 0.
            lineList = loadFile(fileName);
            for(int i = 0; i < lineList.size(); i++)
            {
                String curLine = (String)lineList.elementAt(i);
                int varIdx = findVarIndex(curLine, varName);
                if(varIdx > -1)
                {
                    // Example: "export PATH=/usr/bin; x" with varName PATH gives varIdx 7, so the
                    // value runs from 12 to the ";" at 20, giving "/usr/bin".
                    if(curLine.indexOf(";", varIdx) > -1)
                        strVarValue = curLine.substring(varIdx + varName.length() + 1, curLine.indexOf(";", varIdx)).trim();
                    else
                        strVarValue = curLine.substring(varIdx + varName.length() + 1).trim();
                    break;
                }
            }

        } else
        {
            throw new IOException((new StringBuilder()).append("getShellVarValue: File ").append(fileName).append(" does not exist").toString());
        }
        // Stays the empty string when no line assigns the variable.
        return strVarValue;
    }

    private static int findVarIndex(String line, String varName)
    {
        String key = varName + "=";
        for(int idx = line.indexOf(key); idx > -1; idx = line.indexOf(key, idx + 1))
        {
            // Any '#' at or before the match makes the whole line count as a comment, and no later
            // match on that line is tried.
            if(line.lastIndexOf('#', idx) > -1)
                return -1;
            // Rejects matches inside a longer name: for "MYPATH=x" and PATH, the 'Y' before the
            // match makes the loop search further.
            if(idx == 0 || !(Character.isLetterOrDigit(line.charAt(idx - 1)) || line.charAt(idx - 1) == '_'))
                return idx;
        }
        return -1;
    }

    private static Vector loadFile(String inputFileName)
        throws FileNotFoundException, IOException
    {
        RandomAccessFile raf = new RandomAccessFile(inputFileName, "r");
        String currString = null;
        Vector linesList = new Vector();
        for(currString = raf.readLine(); currString != null; currString = raf.readLine())
            linesList.addElement(currString.trim());

        raf.close();
        return linesList;
    }
}
