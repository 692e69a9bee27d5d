package com.melsaro.install.util;

import java.io.File;
import java.io.FileFilter;

/**
 * 
 * Just a directory filter for getPatchesListUnix() method in MercuryProducts class.
 */
public class DirectoryFilter implements  FileFilter
{
    /**
     * 
     * Test whether a File is a directory (and not a file).
     * @param file the file to test
     * @return true, if the file is a directory, else return false.
     */
    public boolean accept (File file) 
    {
        return file.isDirectory();
    }
}
