package com.melsaro.install.util;

import java.util.Vector;

public class StrTokenizer {
    
    public StrTokenizer(String _str, String _delim, boolean _returnDelim) {
        
        String str = _str;
        String delim = _delim;
        int currIndex = 0;
        int delimLength = delim.length();
        v = new Vector();
        // if the delim is not in the string - just return the string
        if ((str.length() < delim.length()) || (str.indexOf(delim) == -1)) {
            // put the string in the vector
            v.addElement(str);
            return; 
        }
        
        // str contains the delim start breaking it up
        while (str.indexOf(delim,currIndex) != -1) {
            // put the token in the vector
            v.addElement(str.substring(currIndex, str.indexOf(delim,currIndex)));
           
            if (_returnDelim) {
                // include the delimiter
                    v.addElement(str.substring(str.indexOf(delim,currIndex), str.indexOf(delim,currIndex) + delimLength));
                
            }
            // set currIndex to be after the delimiter
            currIndex = str.indexOf(delim,currIndex) + delimLength;
        }
        if (currIndex < str.length()) {
            v.addElement(str.substring(currIndex,str.length()));
        }
    }
    
    public boolean hasMoreTokens() {
        return currToken < v.size();
    }
    
    public String nextToken() {
        currToken++;
        return (String)v.elementAt(currToken-1);
    }
    
    public int countTokens() {
        return v.size();
    }
    
    private void prn(String s) {
    }
    
    private int currToken = 0;
    private Vector v;
}
