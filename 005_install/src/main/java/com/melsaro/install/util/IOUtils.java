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
 * The class IOUtils provides various utility functions to operate on text files, ini files, 
 * build.properties file, serialized text files (XML files) and string arrays
 *<br>In particular:
 *<br>
*         <li> <b>getBuildProperties</b>  get one value from build.properties for micBuildProperties.
*                                        (Four customized method get from diffrent source)
*         <li> <b>parseFile</b>          parse a file according to the parameter and value.
*         <li> <b>insertStringToLine</b> insert a token to the position in a line 
*         <li> <b>deleteLineFromFile</b> delete a line from a file
*         <li> <b>appendLineToFile</b>   append a line to a file or create a file and append a line  
*         <li> <b>loadFile</b>           load file
*         <li> <b>readIniFile</b>        readIniFile invoke Profiler.getProfileString
*         <li> <b>createIntersectionFile</b>  create a intersection file from the source
*         <li> <b>findTextInFile</b>     find a text in file , return value is -1 if text not found, else it returns the string number
*         <li> <b>findStringInStringArray</b>  The same as findTextInFile but now we look a string in string array.
**/


public class IOUtils
{

	
   /**
    *
    * getBuildProperties get one value from build.properties for micBuildProperties
    *  
    *
    * @param propertyName
    * @param wb
    * @return property value
    */
	public static String getBuildProperties(String propertyName, WizardBean wb)
	{
		String propertyResolver = "$W(micBuildProperties."+propertyName+")";
		return wb.getServices().resolveString(propertyResolver);
	}
	
	
	//overloaded method to handle with WizardAction parameter
	public static String getBuildProperties(String propertyName, WizardAction wa)
	{
		String propertyResolver = "$W(micBuildProperties."+propertyName+")";
		return wa.getServices().resolveString(propertyResolver);
	}
	
    //overloaded method to handle with ProductAction parameter
	public static String getBuildProperties(String propertyName, ProductAction pa)
	{
		String propertyResolver = "$W(micBuildProperties."+propertyName+")";
		return pa.getServices().resolveString(propertyResolver);
	}
	
	//overloaded method to handle with WizardPanel parameter
	public static String getBuildProperties(String propertyName, WizardPanel wp)
	{
		String propertyResolver = "$W(micBuildProperties."+propertyName+")";
		return wp.getServices().resolveString(propertyResolver);
	}
	
	
	/**
	 * parse File
	 * <folowing code works only with text files.
	 * @param filename  path of the file to parse
	 * @param param parameter to search for in the line
	 * @param value value to be substituted to the same line in the place of token
	 */

	public static void parseFile(String filename, String param, String value)
	{
	  try{
		Vector lines = new Vector();
		String tmp = new String();
		lines = loadFile(filename);

		for(int i = 0; i < lines.size(); i++){
		  if((( (String) lines.elementAt(i)).indexOf(param))!= -1){
			  tmp = (String) lines.elementAt(i);
			  lines.removeElementAt(i);
			  tmp = parseLine(tmp, param, value);
			  lines.insertElementAt(tmp, i);
		  }
		}
		writeFile(filename, lines);
	  }catch(Exception e){
	    InstallUtils.logEvent(IOUtils.class.getName(),"ERR","parseFile",e.getMessage(),e);
	  }
	}
	   
	   



	/**
	 * Insert String To Line 
	 *  
	 * @param filename
	 * @param token
	 * @param value
	 * @param delim - if = "" insert token as last token 
	 * @param where - identifies the number of token where value has to be added
	 */
	public static void insertStringToLine(String filename, String token, String value, String delim, int where)
	{
	  try{
	    Vector f = loadFile(filename);
	    String tmp = new String();
	    String res = new String();
	    
	    for(int i = 0; i < f.size(); i++){
	      tmp = (String)f.elementAt(i);
	      if(tmp.indexOf(token) != -1){
	        res = "";
	        
	        if(where == -1){
	          res = (String)f.elementAt(i) + delim + value;
	        }
	        else if(where == 0){
	          res = value + delim + (String)f.elementAt(i);
	        }
	        else{
	          StringTokenizer st = new StringTokenizer((String)f.elementAt(i), delim, false);
	          if(where > st.countTokens()){
	            where = st.countTokens();	            
	          }
              res = st.nextToken();
              for(int j = 0; j < (where-1); j++){
                res = res + delim + st.nextToken();
              }
              res = res + delim + value;
              while(st.hasMoreTokens()){
                res = res + delim + st.nextToken();       
              }
	        }
	        f.removeElementAt(i);
	        f.insertElementAt(res,i);
	      }		
	    }
	    writeFile(filename, f);
	  }catch(Exception e){
	   InstallUtils.logEvent(IOUtils.class.getName(),"ERR","insertStringToLine",e.getMessage(),e);
	  }
	}	  
	
	   
	   

	/**
	 * Delete Line From File 
	 *  
	 * @param filename - path of the file to parse
	 * @param line - the string that if present in the line we want delete this line
	 * @param all - flag - will delete all appearances of line in the file if true 
	 */
	public static void deleteLineFromFile(String filename, String line, boolean all)
	{
	  try{
	    Vector f = loadFile(filename);
	    String tmp = new String();
	    
	    for(int i = 0; i < f.size(); i++){
	      tmp = (String)f.elementAt(i);
	      if(tmp.indexOf(line) != -1){	        
      	        f.removeElementAt(i);
                if(!all) break;
                //the next line moved to position i, check it again
                i--;
	      }		
	    }
	    writeFile(filename, f);
	  }catch(Exception e){
	    InstallUtils.logEvent(IOUtils.class.getName(),"ERR","deleteLineFromFile",e.getMessage(),e);
	  }
	}
	
	

  /**
   * read lines from text file,
   * each line is a full path of file
   * seek each file in targetFile & delete
   *  
   * @param targetFile
   * @param logFile      
   */

  public static void deleteFromFileAndLog(String targetFile, String logFile) throws java.io.FileNotFoundException, java.io.IOException
  {
    Vector targetLines = loadFile(targetFile);
    Vector logLines = new Vector();
    File f = new File(logFile);
    if(f.exists())
      logLines = loadFile(logFile);

    if(logLines.size() > 0){

      int log_size = logLines.size();
      for(int i = 0; i < log_size; i++){
        boolean found = false;
        for(int j = 0; j < targetLines.size(); j++)
        {
          if(((String)targetLines.elementAt(j)).equals((String)logLines.elementAt(0)))
          {
            targetLines.removeElementAt(j);
            logLines.removeElementAt(0);
            found = true;
            break;
          }
        }
        if(!found) //not found in targetFile
          logLines.removeElementAt(0);

        }         
    }

    writeFile(targetFile, targetLines);
    writeFile(logFile, logLines);
  }

  /**
   * read lines from text file containing full xml objects,
   * each line starts with <Object
   * seek for beginning row in targetFile & delete each found row from beginning to the end of xml object block
   *  
   * @param targetFile  
   * @param logFile      
   */

  public static void deleteXmlObjectAndLog(String targetFile, String logFile) throws java.io.FileNotFoundException, java.io.IOException
  {
    Vector targetLines = loadFile(targetFile);
    Vector logLines = new Vector();
    File f = new File(logFile);
    if(f.exists())
      logLines = loadFile(logFile);

    if(logLines.size() > 0){

      int log_size = logLines.size();
      for(int i = 0; i < log_size; i++){
        int objectPos = -1;
        int endPos = -1;
        //search for start 
        for(int j = 0; j < targetLines.size(); j++)
        {
          if(((String)logLines.elementAt(0)).equals((String)targetLines.elementAt(j)))
          {
            objectPos = j;
            break;
          }
        }
        //search for end
        if(objectPos >= 0){
          for(int k = objectPos; k < targetLines.size(); k++){
            if(((String)targetLines.elementAt(k)).startsWith("</Object")){
              endPos = k;
              break;              
            }              
          }          
        }
        //delete what was found
        //e.g.: objectPos = 8 endPos = 18 delete 11 rows from position 8
        for(int l = 0; objectPos >= 0 && l < endPos-objectPos+1; l++){
          targetLines.removeElementAt(objectPos);
        }
        logLines.removeElementAt(0);
      }                 
    }
    writeFile(targetFile, targetLines);
    writeFile(logFile, logLines);
  }  

                                                      


  /**
   * read lines from source file like from 
   * <Object class=com.installshield.wizard.service.registry.RegistryAction id="startupWizard_17">
   * <attribute name="actionMode" type="java.lang.String" static="false" value="registerJNI"/>
   * ...
   *  </Object>. copy them to targetFile & keep track of them in logFile      
   *  
   * @param sourceFile   
   * @param targetFile   
   * @param logFile      
   */
      
  public static void appendToXmlFileAndLog(String sourceFile, String targetFile, String logFile) throws java.io.FileNotFoundException, java.io.IOException
  {
    //first remove old entries, according to the log file
    deleteXmlObjectAndLog(targetFile, logFile);

    Vector sourceLines = loadFile(sourceFile);
    Vector targetLines = loadFile(targetFile);
    Vector logLines = new Vector();

    for(int i = 0; i < sourceLines.size(); i++)
    {
      targetLines.addElement(sourceLines.elementAt(i));
      //copy only lines that contain <Object to logFile
      if(((String)sourceLines.elementAt(i)).indexOf("<Object") != -1){
        logLines.addElement(sourceLines.elementAt(i));
      }
    }

    writeFile(targetFile, targetLines);
    writeFile(logFile, logLines);

  }


  public static void replaceVS(String sourceFile, String targetFile) throws java.io.IOException, java.io.FileNotFoundException
  {
    Vector sourceLines = loadFile(sourceFile);
    Vector targetLines = loadFile(targetFile);
    int begin = 0;
    int end = 0;
    boolean defaultclassfound = false;
    boolean beginfound = false;
    for(int i = 0; i < targetLines.size(); i++)
    {
      //find <attribute name="defaultclass"
      if(((String)targetLines.elementAt(i)).indexOf("defaultclass") != -1){
        defaultclassfound = true;
        continue;
      }
      //find <VS urlhost after <attribute name="defaultclass"
      if(defaultclassfound)
      {
        if(((String)targetLines.elementAt(i)).indexOf("VS") != -1 &&
           ((String)targetLines.elementAt(i)).indexOf("urlhost") != -1){
             beginfound = true;
             begin = i;
             continue;
        }
        if(beginfound)
        {
          //find </VS>
          if(((String)targetLines.elementAt(i)).indexOf("/VS") != -1){
            end = i;
            break;
          }
        }
      }
      
    }//end for


    if(begin+end > 0)
    {
      if(begin < end){
        //remove lines from "begin" till "end"
        for(int i = 0; i < (end-begin+1); i++)
        {
          targetLines.removeElementAt(begin);
        }
        //insert all the lines from source        
        for(int j = 0; j < sourceLines.size(); j++)
        {
          targetLines.add(begin++, sourceLines.elementAt(j));
        }

      }      
    }




    writeFile(targetFile, targetLines);
  }


/**
 * insert lines to text file and log in another text file.
 * insert before the line with entered token        
 *  
 * @param sourceFile   
 * @param targetFile   
 * @param logFile      
 * @param token       
 */


  public static void insertToFileAndLog(String sourceFile, String targetFile, String logFile, String token) throws java.io.FileNotFoundException, java.io.IOException
  {
    insertToFileAndLog(sourceFile, targetFile, logFile, token, "before");
  }    


  /**
   * insert lines to text file and log in another text file.
   * have option to insert before after    
   *  
   * @param sourceFile   
   * @param targetFile   
   * @param logFile      
   * @param token
   * @param where - valid options - before / after       
   */

  public static void insertToFileAndLog(String sourceFile, String targetFile, String logFile, String token, String where) throws java.io.FileNotFoundException, java.io.IOException
  {
    Vector sourceLines = loadFile(sourceFile);
    Vector targetLines = loadFile(targetFile);
    Vector logLines = new Vector();
    File f = new File(logFile);

    if(f.exists())
      logLines = loadFile(logFile);

    int i;
    if(logLines.size() > 0){
      while(logLines.size() > 0){
        deleteLineFromFile(targetFile, (String)logLines.elementAt(0), false);
        logLines.removeElementAt(0);
      }
    }
    targetLines = loadFile(targetFile);

    //seek the line with a token
    int insertLocation = 0;
    for(i = 0; i < targetLines.size(); i++)
    {
      if(((String)targetLines.elementAt(i)).indexOf(token) != -1){
        insertLocation = i;
        if(where.equals("after"))
          insertLocation++;
        break;
      }
    }
    if(insertLocation > 0){
      for(i = 0; i < sourceLines.size(); i++){
        targetLines.insertElementAt(sourceLines.elementAt(i), insertLocation++);
        logLines.addElement(sourceLines.elementAt(i));
      }
    }
 
    writeFile(targetFile, targetLines);
    writeFile(logFile, logLines);
  }         


  /**
   * read value from text file next to the specified token
   *  
   * @param file   
   * @param token   
   * @return value
   */
  
  public static String readLineFromFile(String file, String token) throws java.io.FileNotFoundException, java.io.IOException
  {
    Vector sourceLines = loadFile(file);
    for(int i = 0; i < sourceLines.size()-1; i++){
      String line = (String)sourceLines.elementAt(i);
      if( line.indexOf(token) > -1){
        return (String)sourceLines.elementAt(i+1);
      }
    }
    //if token was not found in file
    throw new java.io.IOException("token '"+token+"' not found in file "+file);
  }  
  
  
  /**
   * append lines to text file and log in another text file.      
   *  
   * @param sourceFile   
   * @param targetFile   
   * @param logFile      
   */
  
 public static void appendToFileAndLog(String sourceFile, String targetFile, String logFile) throws java.io.FileNotFoundException, java.io.IOException
  {
    Vector sourceLines = loadFile(sourceFile);
    Vector targetLines = loadFile(targetFile);
    Vector logLines = new Vector();
    File f = new File(logFile);

    if(f.exists())
      logLines = loadFile(logFile);

    int i;
    if(logLines.size() > 0){
      while(logLines.size() > 0){
        deleteLineFromFile(targetFile, (String)logLines.elementAt(0), false);
        logLines.removeElementAt(0);
      }
    }
    targetLines = loadFile(targetFile);
    for(i = 0; i < sourceLines.size(); i++){
      targetLines.addElement(sourceLines.elementAt(i));
      logLines.addElement(sourceLines.elementAt(i));
    }
    writeFile(targetFile, targetLines);
    writeFile(logFile, logLines);
  }         
	
	
	
/**
 * append Line To File
 *  
 * @param filename
 * @param line
 */

  public static void appendLineToFile(String filename, String line)
  {
    try {
      Vector lines = new Vector();
      try {
        lines = loadFile(filename);
      } catch(Exception e) {
        InstallUtils.logEvent(IOUtils.class.getName(), "ERR", "appendLineToFile", e.getMessage(), e);
      }
      lines.addElement(line);
      writeFile(filename, lines);
    } catch(Exception e) {
      InstallUtils.logEvent(IOUtils.class.getName(), "ERR", "appendLineToFile", e.getMessage(), e);
    }
  }


  public static void insertLinesToConfigFile(String filename, String token, Vector text, String where, String startMark, String endMark)
  {
    try {
      Vector lines = loadFile(filename);
      String tmp = new String();

      int startPos = 0;
      int endPos = 0;
      boolean lookForStart = true;
      for(int i = 0; i < lines.size(); i++){
        tmp = (String)lines.elementAt(i);
        //find new start point
        if(lookForStart){
          if(tmp.indexOf(startMark) != -1){
            lookForStart = false;
            startPos = i;
          }
        }
        //find end, start lookink after start is found
        else{          
          if(tmp.indexOf(endMark) != -1){
            endPos = i;
            break;
          }            
        }  
      }//end for
      //if start & end present, replace lines between them.
      if(startPos+endPos > 1 && startPos < endPos){
          int countLinesToRemove = endPos-startPos+1;
          //remove the old block including both marks
          for(int j = 0; j < countLinesToRemove; j++){
            lines.removeElementAt(startPos);
          }
          int index = startPos;
          lines.insertElementAt(startMark, index++);
          for(int k = 0; k < text.size(); k++){
            lines.insertElementAt(text.elementAt(k), index++);            
          }
          lines.insertElementAt(endMark, index++);          
      }
      else{   
        //start & end are not found
        if(where.equals("end")){
          lines.add(startMark);
          for(int j = 0; j < text.size(); j++){
            lines.add(text.elementAt(j));            
          }
          lines.add(endMark);          
        }    
        else{      
          //search for token set before or after.
          for(int i = 0; i < lines.size(); i++){
            tmp = (String)lines.elementAt(i);

            if(tmp.indexOf(token) != -1){
              if(where.equals("before")){
                int j;                    
                lines.insertElementAt(startMark, i++);
                for(j = 0; j < text.size(); j++){
                  lines.insertElementAt(text.elementAt(j), i++);            
                }
                lines.insertElementAt(endMark, i++);
                break;
              }
              if(where.equals("after")){
                int j;                    
                //from the next line
                i++;
                lines.insertElementAt(startMark, i++);
                for(j = 0; j < text.size(); j++){
                  lines.insertElementAt(text.elementAt(j), i++);            
                }
                lines.insertElementAt(endMark, i++);
                break;
              }            
              if(where.equals("replace")){
                int j;                    
                lines.removeElementAt(i);
                lines.insertElementAt(startMark, i++);
                for(j = 0; j < text.size(); j++){
                  lines.insertElementAt(text.elementAt(j), i++);            
                }
                lines.insertElementAt(endMark, i++);
                break;
              }  
            }
          }//end for
        }//end else (search)
      }
      writeFile(filename, lines);
    } catch(Exception e) {
      InstallUtils.logEvent(IOUtils.class.getName(), "ERR", "insertLinesToConfigFile", e.getMessage(), e);
    }
  }


  /**
   * Insert A line to text file
   *  
   * @param filename 
   * @param token to search
   * @param line 
   * @param see where can by one of the following:
   *     "first"   - insert like first
   *     "before"  - insert before sream with token
   *     "after"   - insert after sream with token
   *     "replace" - sream with token will be replaced by line

   */

  public static void insertLineToFile(String filename, String token, String line, String where)
  {
    try {
      Vector lines = loadFile(filename);
      String tmp = new String();

      if(where.equals("first")){
        lines.insertElementAt(line, 0);
      }
      else{
        for(int i = 0; i < lines.size(); i++){
          tmp = (String)lines.elementAt(i);

          if(tmp.indexOf(token) != -1){            
              if(where.equals("before")){
                lines.insertElementAt(line, i);
                break;
              }
              if(where.equals("after")){
                lines.insertElementAt(line, i+1);
                break;
              }            
              if(where.equals("replace")){
                lines.removeElementAt(i);
                lines.insertElementAt(line, i);
              }            
          }
        }
      }
      writeFile(filename, lines);
    } catch(Exception e) {
      InstallUtils.logEvent(IOUtils.class.getName(), "ERR", "insertLineToFile", e.getMessage(), e);
    }
  }

	
	
	/**
	 * parse Product Comment 
	 * 
	 * @param commentLine
	 * @param param
	 */

	public static String parseProductComment(String commentLine, String param)
	{
	  StringTokenizer st = new StringTokenizer(commentLine, "=;", false);
	  String token = new String();
	  String res = new String();

	    //if param is missing or "null" return an empty string
	    if(param == null || param.length() == 0 || param.equals("null")){
	      return res;
	    }
	    
		if(st.countTokens() > 0){
		  while(st.hasMoreTokens()){		    
		    token = st.nextToken().trim();
		    if(token.equals(param)){
		      if(st.hasMoreTokens()){
		        //next toke is the value to bee returned
		        res = st.nextToken().trim();
		      }
		    }
		  }
		}
	  return res;	  
	}


	/**
	 * parse a Line
	 * 
	 * @param String line,
	 * @param string param, string value
	 */

	private static String parseLine(String line, String param, String value)
	{
		StrTokenizer st = new StrTokenizer(line,param, true);
		String res = new String();
		String token = new String();

		if(st.countTokens() > 0){
		  while(st.hasMoreTokens()){
		    token = st.nextToken();
		    if(token.equals(param)){
		      res = res + value;
		    }
		    else{
		      res = res + token;
		    }
		  }
		}
		return res;
	}

	
   /**
    * Read From a Text File
    * 		
    * @param filename
    * @return filecontent
    */
    
	
	public static Vector loadFile(String filename) throws java.io.FileNotFoundException, java.io.IOException
	{
		BufferedReader file = new BufferedReader(new FileReader(filename));
		String tmp = null;
		Vector lines = new Vector();

		tmp = file.readLine();

		while(tmp!= null){
		  lines.addElement(tmp);
		  tmp = file.readLine();
		}
		file.close();
		return lines;
	}

	/**
	 * Writes To a Text File
	 * 
     * @param filename  
      * @param lines
	 */

	private static void writeFile(String filename, Vector lines) throws java.io.FileNotFoundException, java.io.IOException
	{
		File f = new File(filename);
		if(f.exists()){
		  f.delete();
		}

		FileWriter file = new FileWriter(filename);
		String tmp = null;
		String newline = System.getProperty("line.separator");

		for(int i=0; i<lines.size(); i++){
		  tmp = (String) lines.elementAt(i);
		  file.write(tmp);
		  file.write(newline);
		}
		file.close();
	}

	

	
  /**
   *  invoke Profiler.getProfileString
   *	  
   * @param filename
   * @param section
   * @param key
   */
	
	public static String readIniFile(String filename, String section, String key)
	{
	  String result = null;

	  try
	  {
	    result = Profiler.getProfileString(filename,section, key);
	  }
	  catch(Exception e)
	  {
	    InstallUtils.logEvent(IOUtils.class.getName(), "ERR", "readIniFile", e.getMessage(), e);
	  }
	  
	  return result;
	}	
	
	
  /**
  * create Intersection File
  *
  * @param file1
  * @param file2
  * @param target
  */

	public static void createIntersectionFile(String file1, String file2, String target)
	{
	  try{
	    Vector f1 = loadFile(file1);
	    Vector f2 = loadFile(file2);
	    Vector f3 = new Vector();

	    String s1, s2;

	    int len1 = f1.size();
	    int len2 = f2.size();

	    for(int i = 0; i < len1; i++){
	      s1 = (String)f1.elementAt(i);
	      for(int j = 0; j < len2; j++){
	        s2 = (String)f2.elementAt(j);
	        if(s1.equals(s2)){
	          f3.addElement(s1);
	        }
	      }
	    }
	    writeFile(target, f3);
	  }catch(Exception e){
	    InstallUtils.logEvent(IOUtils.class.getName(),"ERR","createIntersectionFile",e.getMessage(),e);
	  }
	}
	
	  public static String stringArrayToString (String[] array)
	  {
	    return stringArrayToString(array," ");
	  }


  public static String stringArrayToString(String[] array, String delimiter)
  {
    String result = "";
    try
    {
      if(array.length > 0)
      {
        for(int i=0; i<array.length; i++)
        {
          result = (i == array.length-1) ? result + array[i] : result + array[i]+delimiter;
        }
      }
    }
    catch(Exception e)
    {
      InstallUtils.logEvent(IOUtils.class.getName(),"ERR","stringArrayToString",e.getMessage(),e);
    }
    return result;
  }
  
  public static String removeQuotes(String s)
  {
	  String ret = s;
	  try
	  {
		  if(ret.startsWith("\""))
		  {
			  ret = ret.substring(1);
		  }
		  if(ret.endsWith("\""))
		  {
			  ret = ret.substring(0, ret.length()-1);
		  }		  
	  }
	  catch(Exception e)
	  {
		  InstallUtils.logEvent(IOUtils.class.getName(),"ERR","removeQuotes",e.getMessage(),e);
	  }
	  
	  return ret;
  }


  /**
   *find a text in file
   * return value is -1 if text not found,
   * else it returns the string number
   *
   * @param file name
   *@param text to search
   */
  public static int findTextInFile(String file, String text)
  {
     int res=-1;
    try
    {
      Vector f1 = loadFile(file);
      for(int i=0;i<f1.size() && res<0;i++)
      {
        if( f1.elementAt(i).toString().indexOf(text)>-1 )
        {
          res =i;
        }
      }
    }
    catch(Exception e)
    {
       InstallUtils.logEvent(IOUtils.class.getName(),"ERR","findTextInFile",e.getMessage(),e);
    }
    return res;
  }

 /*
  * find a  string  In String Array,
  * if(T)  ignoreCase
  * return value is -1 if text not found, else it returns the string number
  */


  public static  int findStringInStringArray(String toFind, String[] array,boolean ignoreCase)
  {
    int res=-1;
    try
    {
      for(int i=0;i<array.length && res<0;i++)
      {
         if(ignoreCase){
           if(array[i].equalsIgnoreCase(toFind)){
             res = i;
           }
         }else{
             if(array[i].equals(toFind)){
               res = i;
             }
         }
      }
    }
    catch(Exception e)
    {
      InstallUtils.logEvent(IOUtils.class.getName(),"ERR","findStringInStringArray",e.getMessage(),e);
    }

    return res;
  }

}
