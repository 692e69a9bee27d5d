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
            lineList = loadFile(fileName);
            for(int i = 0; i < lineList.size(); i++)
            {
                String curLine = (String)lineList.elementAt(i);
                if(curLine.indexOf(varName + "=") > -1)
                {
                    if(curLine.indexOf(";", curLine.indexOf(varName + "=")) > -1)
                        strVarValue = curLine.substring(curLine.indexOf(varName + "=") + varName.length() + 1, curLine.indexOf(";", curLine.indexOf(varName + "="))).trim();
                    else
                        strVarValue = curLine.substring(curLine.indexOf(varName + "=") + varName.length() + 1).trim();
                    break;
                }
            }

        } else
        {
            throw new IOException((new StringBuilder()).append("getShellVarValue: File ").append(fileName).append(" does not exist").toString());
        }
        return strVarValue;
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
