/*
 * Reads and edits ini-style text files made of [section] headers and key=value lines, using static
 * calls only. The readers scan the file with a BufferedReader. findSection moves them just past
 * the wanted header, and they then read key lines until the next line that starts with '['. The
 * editors load the whole file as trimmed lines through loadFile, find the header and key by their
 * index in the Vector, then insert, replace or remove entries and rewrite the whole file through
 * writeFile. mergeIniFiles calls setProfileString once per source key, so the target file is
 * reloaded and rewritten for each key.
 */
package com.melsaro.install.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/*******************************************************************************
 *<br>
 * Class: Profiler <br>
 *        Static methods only. Merges ini files' values, sets/gets
 *		  string values, deletes keys and sections
 *<br>
 ******************************************************************************/

public class Profiler
{
/** get string value from file */
	public static String getProfileString(String FileName, String Section, String KeyName)
		throws FileNotFoundException, IOException
	{
		FileReader fr=new FileReader(FileName);
		BufferedReader br=new BufferedReader(fr);

		// findSection leaves the reader just past the matching header, so the loop below reads
		// only that section's lines.
		if(findSection(br,Section))
		{
			for(String line=br.readLine();line!=null;line=br.readLine())
			{
				if(isSection(line)) break;
				try
				{
					// A blank line has no token, so nextToken throws and the catch skips that
					// line.
					StringTokenizer tokenizer=new StringTokenizer(line,"=");
					String key=tokenizer.nextToken().trim();
					if(key.equals(KeyName))
					{
						// The value is everything after the first '=', trimmed, so "mode = a=b"
						// gives "a=b".
						String value=line.substring(line.indexOf("=")+1).trim();
						if(line.indexOf("=")!=-1) fr.close();
						br.close();
						return value;
					}
				}catch (NoSuchElementException e) {}
			}
		}
		fr.close();br.close();
		// Returns null when the section or the key is not found.
		return null;
	}


/** get all keys from the given section */
	public static String[] getKeys(String FileName, String Section)
		throws FileNotFoundException, IOException
	{
		Vector Keys = new Vector();
		String[] Result = null;
		BufferedReader br=new BufferedReader(new FileReader(FileName));

		if(findSection(br,Section))
		{
			for(String line=br.readLine();line!=null;line=br.readLine())
			{
				if(isSection(line)) break;
				try
				{
					StringTokenizer tokenizer=new StringTokenizer(line,"=");
					// Lines whose first '=' is not after at least one character are skipped, and
					// duplicate keys are kept in file order.
					if(!isKey(line)) continue;
					String key=tokenizer.nextToken().trim();
					Keys.addElement(key);
				}catch (NoSuchElementException e) {}
			}
			if(!Keys.isEmpty())
			{
				Object[] ObjKeys = Keys.toArray();
				Result = new String[ObjKeys.length];
				for(int i = 0; i < ObjKeys.length; i ++)
					Result[i] = new String(ObjKeys[i].toString());
			}
		}
		br.close();
		// Result stays null when the section is missing or has no keys.
		return Result;
	}

/** set string value to file */
	public static void setProfileString(String FileName, String Section, String KeyName, String Value)
		throws FileNotFoundException, IOException
	{
		Vector lines = new Vector();
		int i;
		// A missing file starts as an empty list, so the section is added at the end and writeFile
		// creates the file.
		if(new File(FileName).exists()) lines = loadFile(FileName);

//		find section

		prn("find section");
		for(i=0;i<lines.size();i++)
		{
			String line=(String)lines.elementAt(i);
			prn(i+" - "+line);
			// Any line longer than two characters is compared after dropping its first and last
			// characters, so "[Main]" matches Main.
			if(line.length()>2)
				{
				String sectionName=line.substring(1,line.length()-1);
				if(sectionName.equals(Section))
				{
					prn("found");
					break;
					}
				}
		}
		// The search ran past the last line, so a blank separator line, the header and the key are
		// appended.
		if(i==lines.size())
		{
//			not found, add at EOF
			prn("not found, add at EOF...");
			lines.addElement("");
			lines.addElement("["+Section+"]");
			lines.addElement(KeyName+"="+Value);
			writeFile(FileName,lines);
			return;
		}

//		find key

		i++;
		prn("find key");
		for(;i<lines.size();i++)
		{
			String line=(String)lines.elementAt(i);
			prn(i+" - "+line);
			if(line.length()<=0) continue;
			if(isSection(line))
			{
				prn("next section found, add key here..");
				// If the line before the next header is blank, the key goes above that blank line
				// so it still separates the sections; with [A], x=1, "", [B] and i at [B], the key
				// is inserted at index 2.
				if(((String)lines.elementAt(i-1)).trim().length()==0)
					lines.insertElementAt(KeyName+"="+Value,i-1);
				else
					lines.insertElementAt(KeyName+"="+Value,i);
				writeFile(FileName,lines);
				return;
			}
			// -------- key found ---------
			StringTokenizer tokenizer=new StringTokenizer(line,"=");
			String key=((String)tokenizer.nextElement()).trim();
			if(key.equals(KeyName))
			{
				prn("the key found, replacing...");
				// Only the first matching key in the section is replaced, and it keeps its
				// position.
				lines.remove(i);
				lines.insertElementAt(KeyName+"="+Value,i);
				writeFile(FileName,lines);
				return;
			}
		}
		prn("add key at EOF...");
		// Here i equals lines.size(), so the key becomes the last line of the file.
		lines.insertElementAt(KeyName+"="+Value,i);
		writeFile(FileName,lines);
	}

/** delete a section */
	public static void deleteSection(String FileName, String Section)
		throws FileNotFoundException, IOException
	{
		Vector lines = new Vector();
		int i;
		if(new File(FileName).exists()) lines = loadFile(FileName);

//		find section

		prn("find section");
		for(i=0;i<lines.size();i++)
		{
			String line=(String)lines.elementAt(i);
			prn(i+" - "+line);
			if(line.length()>2)
			{
				String sectionName=line.substring(1,line.length()-1);
				if(sectionName.equals(Section))
				{
					prn("found");
					// Removes the header and each following line up to the next line starting with
					// '[' or the end of the file.
					do
						lines.removeElementAt(i);
					while(i<lines.size() && !((String)lines.elementAt(i)).startsWith("["));
					break;
				}
			}
		}
		// The file is written even when nothing matched, which creates an empty file if none
		// existed.
		writeFile(FileName,lines);
	}

/** delete a key */
	public static void deleteKey(String FileName, String Section, String KeyName)
		throws FileNotFoundException, IOException
	{
		Vector lines = new Vector();
		int i;
		if(new File(FileName).exists()) lines = loadFile(FileName);

//		find section

		prn("find section");
		for(i=0;i<lines.size();i++)
		{
			String line=(String)lines.elementAt(i);
			prn(i+" - "+line);
			if(line.length()>2)
			{
				String sectionName=line.substring(1,line.length()-1);
				if(sectionName.equals(Section))
				{
					prn("found");
					break;
				}
			}
		}
		// The section is missing, so the method returns without writing.
		if(i==lines.size())
		{
			prn("not found, add at EOF...");
			return;
		}

//		find key

		i++;
		prn("find key");
		for(;i<lines.size();i++)
		{
			String line=(String)lines.elementAt(i);
			prn(i+" - "+line);
			if(line.length()<=0) continue;
			if(isSection(line))
			{
				prn("next section found, nothing to remove..");
				return;
			}
			// -------- key found ---------
			StringTokenizer tokenizer=new StringTokenizer(line,"=");
			String key=((String)tokenizer.nextElement()).trim();
			if(key.equals(KeyName))
			{
				prn("the key found, removing...");
				// Only the first matching key is removed.
				lines.removeElementAt(i);
				writeFile(FileName,lines);
				return;
			}
		}
		// Reached when the section runs to the end of the file without the key, so the file is
		// rewritten with the same lines.
		writeFile(FileName,lines);
	}

/** merge two ini-files */
	public static void mergeIniFiles(String srcFileName, String targetFileName) throws IOException
	{
		Vector srcLines=new Vector();
		srcLines = loadFile(srcFileName);

		// Keys that appear before any header are set under an empty section name.
		String currentSection=new String();
		String key=new String();
		String value=new String();

		for(int i=0;i<srcLines.size();i++)
		{
			String line=(String)srcLines.elementAt(i);
			if(isSection(line))
			{
				currentSection=line.substring(1,line.length()-1);
			}
			else if(isKey(line))
			{
				setProfileString(targetFileName,currentSection,getKey(line),getValue(line));
			}
		}
	}

	private static Vector loadFile(String FileName)
		throws FileNotFoundException, IOException
	{
		BufferedReader src = null;
		src = new BufferedReader(new FileReader(FileName));
		Vector lines=new Vector();
		for(String line=src.readLine();line!=null;line=src.readLine())
			lines.addElement(line.trim());
		src.close();
		return lines;
	}

	private static void writeFile(String FileName,Vector lines)
		throws FileNotFoundException, IOException
	{
		File file=new File(FileName);
		// The old file is deleted and then fully rewritten from the list.
		if(file.exists()) file.delete();
		FileWriter src = new FileWriter(FileName);
		for(int i=0;i<lines.size();i++)
		{
			src.write(((String)lines.elementAt(i)).trim());
			// Every line ends with CRLF, whatever line endings the input used.
			src.write("\r\n");
		}
		src.close();
	}

	public static boolean isSectionExists(String FileName,String Section)
		throws FileNotFoundException, IOException
	{
		boolean result=false;
		FileReader fr=new FileReader(FileName);
		BufferedReader br=new BufferedReader(fr);
		// Only the header is checked; the section's keys are not read.
		result=findSection(br,Section);
		br.close();
		return result;
	}

	private static boolean findSection(BufferedReader in,String Section)
		throws IOException
	{
		String line=null;
		while((line=in.readLine())!=null)
		{
			line=line.trim();
			if(isSection(line))
			{
				// The first text between the brackets is taken and trimmed, so "[ Main ]" matches
				// Main.
				line=(new StringTokenizer(line,"[]")).nextToken().trim();
				if(Section.equals(line))
					return true;
			}
		}
		return false;
	}

	private static boolean isSection(String line)
	{
		// A section is any line whose first non-blank character is '['; a closing bracket is not
		// required.
		if(line.trim().length()==0) return false;
		// look for [
		if(line.trim().charAt(0)=='[')
			return true;
		return false;
	}

	private static boolean isKey(String line)
	{
		// The '=' must come after at least one character, so "=x" is not a key.
		if(line.trim().indexOf("=")>0)
			return true;
		return false;
	}

	private static String getKey(String line)
	{
		String key=new String();
		// The key and the value are not trimmed here, so any spaces around '=' are kept.
		if(isKey(line)) key=line.substring(0,line.indexOf("="));
		prn("key: "+key);
		return key;
	}

	private static String getValue(String line)
	{
		String value=new String();
		if(isKey(line)) value=line.substring(line.indexOf("=")+1,line.length());
		prn("value: "+value);
		return value;
	}


	// debug output, disabled
	private static void prn(String str)
	{
	}




}
