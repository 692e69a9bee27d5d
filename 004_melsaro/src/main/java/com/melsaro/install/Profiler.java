/*
 * Reads and edits INI-style text files made of "[section]" headers and "key=value" lines. The read
 * methods stream the file, using findSection to place the reader just past a matching header and
 * then scanning until the next line that starts with "[". The edit methods load the whole file
 * into a Vector of trimmed lines with loadFile, change that Vector and rewrite the file with
 * writeFile. Every edit therefore rewrites all lines trimmed and ending in "\r\n". mergeIniFiles
 * calls setProfileString once per key line of a source file, rereading and rewriting the
 * destination each time.
 */
package com.melsaro.install;

import com.melsaro.install.util.InstallUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class Profiler {

  /**
   * Returns the trimmed text after the first "=" on the first line in the section whose part
   * before "=" trims to key. For "host = a=b", key "host" gives "a=b". Returns null if the section
   * or the key is absent.
   */
  public static String getProfileString(String pathName, String section, String key) throws FileNotFoundException, IOException {

    FileReader fin = null;

    fin = new FileReader(pathName);
    BufferedReader bin = new BufferedReader(fin);

    if (findSection(bin, section)) {

      String buffer = bin.readLine();
      if (buffer != null) buffer = buffer.trim();

      while (buffer != null) {

        if (isSection(buffer))
          break;
        
        if (buffer.length() > 0) {
          // A line made only of "=" yields no token, so nextToken throws NoSuchElementException;
          // it is logged and the line skipped. A line like "=x" yields the token "x".
          try {
            StringTokenizer tokenizer = new StringTokenizer(buffer, "=");

            if (tokenizer.nextToken().trim().equals(key)) {
              if (buffer.indexOf("=") != -1) fin.close();
              bin.close();
              // On a matching line with no "=", indexOf gives -1 and the whole trimmed line is
              // returned.
              return buffer.substring(buffer.indexOf("=") + 1).trim();
            }
          }
          catch(NoSuchElementException e) {
            InstallUtils.logEvent( "com.melsaro.install.Profiler", "ERR", "getProfileString",  e.getMessage(), e );
          }
        }

        // A read error is treated as end of file, so the method ends up returning null.
        try {
          buffer = bin.readLine();
          if (buffer != null) buffer = buffer.trim();
        }
        catch(Exception exc) {
          buffer = null;
        }
      }
    }

    fin.close();
    bin.close();

    return null;
  }

  /**
   * Looks for the key anywhere in the file, ignoring sections. Quote characters in the value
   * become spaces before trimming, so "\"C:\\x\"" gives C:\x and a"b gives "a b". A matching line
   * with no "=" is skipped here.
   */
  public static String getProfileString(String pathName, String key) throws FileNotFoundException, IOException {

    FileReader fin = null;
    String buffer = null;

    fin = new FileReader(pathName);
    BufferedReader bin = new BufferedReader(fin);

    buffer = bin.readLine();
    if (buffer != null) buffer = buffer.trim();

    while (buffer != null) {

      if (buffer.length() > 0) {
        try {
          StringTokenizer tokenizer = new StringTokenizer(buffer, "=");

          if (tokenizer.nextToken().trim().equals(key)) {
            if (buffer.indexOf("=") != -1) {
              fin.close();
              bin.close();
	      String ret = buffer.substring(buffer.indexOf("=") + 1);
	      ret = ret.replace('"', ' ');
	      ret = ret.replace('\'', ' ');
	      return ret.trim();
            }
          }
        }
        catch(NoSuchElementException e) {
          InstallUtils.logEvent( "com.melsaro.install.Profiler", "ERR", "getProfileString",  e.getMessage(), e );
        }
      }

      try {
        buffer = bin.readLine();
        if (buffer != null) buffer = buffer.trim();
      }
      catch(Exception exc) {
        buffer = null;
      }
    }

    fin.close();
    bin.close();

    return null;
  }

  /**
   * Collects the trimmed names of key lines in the section in file order. Returns null, not an
   * empty array, when the section is absent or holds no keys.
   */
  public static String[] getKeys(String pathName, String section) throws FileNotFoundException, IOException {

    FileReader fin = null;
    String buffer = null;
    StringTokenizer tokenizer = null;
    Vector vector = new Vector();
    String[] ret = null;

    fin = new FileReader(pathName);
    BufferedReader bin = new BufferedReader(fin);

    if (findSection(bin, section)) {

      buffer = bin.readLine();
      if (buffer != null) buffer = buffer.trim();

      while (buffer != null) {

        if (isSection(buffer))
          break;

        if (buffer.length() > 0) {
          try {
            tokenizer = new StringTokenizer(buffer, "=");

            // isKey needs "=" after the first character, so a line beginning with "=" adds
            // nothing.
            if (isKey(buffer))
              vector.addElement(tokenizer.nextToken().trim());
          }
          catch(NoSuchElementException e) {
            InstallUtils.logEvent( "com.melsaro.install.Profiler", "ERR", "getKeys",  e.getMessage(), e );
          }
        }

        try {
          buffer = bin.readLine();
          if (buffer != null) buffer = buffer.trim();
        }
        catch(Exception exc) {
          buffer = null;
        }
      }

      if (!vector.isEmpty()) {
        Object[] buf = vector.toArray();
        ret = new String[buf.length];
        for (int i = 0; i < buf.length; i++) {
          ret[i] = new String(buf[i].toString());
        }
      }
    }

    fin.close();
    bin.close();

    return ret;
  }

  public static void setProfileString(String pathName, String section, String key, String value) throws FileNotFoundException, IOException {

    Vector vector = new Vector();

    if (new File(pathName).exists())
      vector = loadFile(pathName);

    // find section
    prn("find section");
    int i=0;
    for (; i<vector.size(); i++) {
      String buffer = (String)vector.elementAt(i);
      prn("" + i + " - " + buffer);
      
      // Compares the text between the first and last characters with section, e.g. "[db]" matches
      // "db"; lines of two characters or fewer are never matched.
      if (buffer.length() > 2) {
        if (buffer.substring(1, buffer.length()-1).equals(section)) {
          prn("found");
          break;
        }
      }
    }

    // A missing section, including a missing or empty file, is appended as a blank line, its
    // header and the pair.
    if (i == vector.size()) {
      prn("not found, add at EOF...");
      
      // add section to the end of the file
      vector.addElement("");
      vector.addElement("[" + section + "]");
      vector.addElement(key + "=" + value);
      writeFile(pathName, vector);
      return;
    }

    // find key
    i++;
    prn("find key");
    for (; i<vector.size(); i++) {
      String buffer = (String)vector.elementAt(i);
      prn("" + i + " - " + buffer);
      
      if (buffer.length() > 0) {
        // The pair goes in before the next header, and above a blank line that precedes it so the
        // gap stays. For "[a]","x=1","","[b]", the new pair lands at index 2, giving
        // "x=1","y=2","","[b]".
        if (isSection(buffer)) {
          prn("next section found, add key here..");
          
          // next section found
          // add key at previous line
          if (((String)vector.elementAt(i-1)).trim().length() == 0)
            vector.insertElementAt(key + "=" + value, i-1);
          else
            vector.insertElementAt(key + "=" + value, i);
          writeFile(pathName, vector);
          return;
        }
	
	else if (new StringTokenizer(buffer, "=").nextToken().trim().equals(key)) {
          // found key
          prn("the key found, replacing...");
          // The line is replaced in place, so the key keeps its position.
          vector.remove(i);
	  vector.insertElementAt(key + "=" + value, i);
          writeFile(pathName, vector);
          return;
	}
      }
    }

    prn("add key at EOF...");
    // add key at the end of the file
    vector.insertElementAt(key + "=" + value, i);
    // This is reached only when the section runs to the end, where i equals the size, so the
    // insert appended the pair.
    writeFile(pathName, vector);
  }

  public static void deleteSection(String pathName, String section) throws FileNotFoundException, IOException {

    Vector vector = new Vector();

    if (new File(pathName).exists())
      vector = loadFile(pathName);

    // find section
    prn("find section");
    for (int i=0; i<vector.size(); i++) {
      String buffer = (String)vector.elementAt(i);
      prn("" + i + " - " + buffer);
      
      if (buffer.length() > 2) {
        if (buffer.substring(1, buffer.length()-1).equals(section)) {
          prn("found");
	  // remove lines up to the next section or the end of the file
	  do {
	    // The header is removed first. Because later elements shift down, index i keeps pointing
	    // at the next line until one starts with "[" or the Vector is empty.
	    vector.removeElementAt(i);
	  }while(i < vector.size() && !((String)vector.elementAt(i)).startsWith("["));
	  
          writeFile(pathName, vector);
          return;
        }
      }
    }

    // A section that is not found still causes a rewrite, which trims lines, normalises endings
    // and creates an absent file.
    writeFile(pathName, vector);
  }

  /**
   * Removes only the first matching key in the section. A missing section returns without writing.
   */
  public static void deleteKey(String pathName, String section, String key) throws FileNotFoundException, IOException {
    Vector vector = new Vector();

    if (new File(pathName).exists())
      vector = loadFile(pathName);

    // find section
    prn("find section");
    int i = 0;
    for (; i<vector.size(); i++) {
      String buffer = (String)vector.elementAt(i);
      prn("" + i + " - " + buffer);
      
      if (buffer.length() > 2) {
        if (buffer.substring(1, buffer.length()-1).equals(section)) {
          prn("found");
          break;
        }
      }
    }

    if (i == vector.size()) {
      prn("not found, add at EOF...");
      return;
    }

    // find key
    i++;
    prn("find key");
    for (; i<vector.size(); i++) {
      String buffer = (String)vector.elementAt(i);
      prn("" + i + " - " + buffer);
      
      if (buffer.length() > 0) {
        if (isSection(buffer)) {
          prn("next section found, nothing to remove..");
          return;
        }
	
	else if (new StringTokenizer(buffer, "=").nextToken().trim().equals(key)) {
          // found key
          prn("the key found, removing...");
          vector.removeElementAt(i);
          writeFile(pathName, vector);
          return;
	}
      }
    }
    
    writeFile(pathName, vector);
  }

  /**
   * A key line before any header uses section "" as the current section. Source lines come trimmed
   * from loadFile, and each pair is written through its own full read and rewrite of the
   * destination.
   */
  public static void mergeIniFiles(String sourcePathName, String destinationPathName) throws IOException {
    Vector sourceFile = new Vector();

    sourceFile = loadFile(sourcePathName);

    String crtSection = new String();
    String tmp = new String();

    for (int i = 0; i < sourceFile.size(); i++) {
      tmp = (String)sourceFile.elementAt(i);
      if (isSection(tmp)) 
        crtSection = tmp.substring(1, tmp.length()-1);
      else if (isKey(tmp))
	setProfileString(destinationPathName, crtSection, getKey(tmp), getValue(tmp));
    }
  }

  /**
   * This method has an empty body, so the prn calls produce no output.
   */
  private static void prn(String s) {
  }

  private static Vector loadFile(String pathName) throws FileNotFoundException, IOException {

    BufferedReader fin = null;
    Vector vector = new Vector();

    fin = new BufferedReader(new FileReader(pathName));
    String buffer = fin.readLine();

    while (buffer != null) {
      vector.addElement(buffer.trim());
      buffer = fin.readLine();
    }

    fin.close();
    return vector;
  }

  /**
   * The existing file is deleted and written again, so a failure partway leaves only the lines
   * written so far.
   */
  private static void writeFile(String pathName, Vector vector) throws FileNotFoundException, IOException {

    File file = new File(pathName);
    if (file.exists())
      file.delete();

    FileWriter fout = null;

    fout = new FileWriter(pathName);

    for(int i=0; i<vector.size(); i++) {
      fout.write(((String)vector.elementAt(i)).trim());
      fout.write("\r\n");
    }

    fout.close();
  }

  public static boolean isSectionExists(String pathName, String section) throws FileNotFoundException, IOException {

    FileReader fin = null;

    fin = new FileReader(pathName);
    BufferedReader bin = new BufferedReader(fin);
	
    boolean exist = findSection(bin, section);
    // Closing the BufferedReader also closes the FileReader it wraps.
    bin.close();
    return exist;
  }
	
  private static boolean findSection(BufferedReader bin, String section) throws IOException {

    String buffer = null;

    while (true) {

      buffer = bin.readLine();

      if (buffer == null)
        break;

      buffer = buffer.trim();

      if (isSection(buffer)) {
        // The name is the trimmed first token between brackets, so "[ db ]" matches "db". A "[]"
        // header has no token, and the resulting NoSuchElementException propagates to the caller.
        if (section.equals((new StringTokenizer(buffer, "[]")).nextToken().trim())) {
          return true;
        }
      }
    }

    return false;
  }

  private static boolean isSection(String buffer) {

    if (buffer == null) return false;

    String tmp = buffer.trim();
    if (tmp.length() == 0)
      return false;
    // Only the first character is checked, so any trimmed line that starts with "[" counts as a
    // header.
    if (tmp.charAt(0) == '[')
      return true;

    return false;
  }

  private static boolean isKey(String buffer) {

    if (buffer == null) return false;

    String tmp = buffer.trim();
    if (tmp.indexOf("=") > 0)
      return true;

    return false;
  }

  /**
   * Returns the untrimmed text before the first "=", or an empty string when the line is not a
   * key.
   */
  private static String getKey(String buffer) {
    String Key = new String();
    if (isKey(buffer))
      Key = buffer.substring(0, buffer.indexOf("="));
    prn("key: "+Key); 
    return Key;
  }

  private static String getValue(String buffer) {
    String Value = new String();
    if (isKey(buffer))
      Value = buffer.substring(buffer.indexOf("=") + 1, buffer.length());
    prn("value: "+Value);
    return Value;
  }

}
