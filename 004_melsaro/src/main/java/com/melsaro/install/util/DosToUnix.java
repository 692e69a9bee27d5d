package com.melsaro.install.util;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Reads and writes through FileReader and FileWriter, so both files use the platform default
 * charset.
 */
public class DosToUnix
{
	/**
	 * Converts a text file from DOS format to UNIX format: every CRLF sequence becomes LF,
	 * all other characters are copied unchanged.
	 */

	public static void convert(String inputFileName, String outputFileName) throws IOException
	{
		// first, check if the supplied arguments are correct ...
		if (inputFileName == null || inputFileName.length() == 0)
			throw new IllegalArgumentException("Empty input file name");
		if (outputFileName == null || outputFileName.length() == 0)
			throw new IllegalArgumentException("Empty output file name");

		File inputFile = new File(inputFileName);
		File outputFile = new File(outputFileName);

		FileReader tempIn = null;
		FileWriter tempOut = null;
		try
		{
			tempIn = new FileReader(inputFile);
			tempOut = new FileWriter(outputFile);
			if (tempIn != null)
			{
				if (tempOut == null)
					throw new IOException("Empty file writer for output file");

				int currChar = tempIn.read();

				// A CR is held back until the next character shows whether it begins a CRLF. "a CR
				// LF b" becomes "a LF b", "a CR b" is unchanged, and "CR CR LF" becomes "CR LF".
				boolean carriageReturnPending = false;

				while (currChar != -1)
				{
					if (carriageReturnPending == true)
					{
						if (currChar == 10)
						{
							// was CRLF, only the LF is written
							tempOut.write(currChar);
							carriageReturnPending = false;
						} else
						{
							// was CRCR, the first CR is written and the second one stays pending
							if (currChar == 13)
							{
								tempOut.write(currChar);
								carriageReturnPending = true;
							} else
							{
								// was CR followed by another character, both are kept
								tempOut.write(13);
								tempOut.write(currChar);
								carriageReturnPending = false;
							}
						}
					} else
					{
						if (currChar == 13)
						{
							carriageReturnPending = true;
						} else
						{
							tempOut.write(currChar);
						}
					}
					currChar = tempIn.read();
				}
				if (carriageReturnPending == true)
				{
					// a CR at the end of the input is kept
					tempOut.write(13);
				}
				tempOut.flush();
			}
		} finally
		{
			if (tempIn != null)
				tempIn.close();
			if (tempOut != null)
				tempOut.close();
		}
	}

	/**
	 * Exit status is 0 on success, -1 on a wrong argument count or an empty file name, -2 on an
	 * I/O error and -3 on anything else.
	 */
	public static void main(String[] args)
	{
		try
		{
			// check here the input arguments
			if (args == null || args.length != 2)
				throw new IllegalArgumentException("illegal number of arguments");
				convert(args[0], args[1]);
			System.out.println("content of file: " + args[0]);
			System.out.println("converted from DOS format to UNIX format");
			System.out.println("result is stored in file: " + args[1]);
			System.exit(0);
		}
		catch (IllegalArgumentException iae)
		{
			System.out.println("ERROR: Illegal arguments exception: " + iae.toString());
			System.out.println("usage: DosToUnix inputFileName outputFileName");
			System.out.println("inputFileName - the file in DOS format that will be converted to UNIX format");
			System.out.println("outputFileName - the result of the conversion");
			System.exit(-1);
		}
		catch (IOException ioe)
		{
			System.out.println("ERROR: I/O exception");
			System.out.println("details: " + ioe.toString());
			System.exit(-2);
		}
		catch (Exception e)
		{
			System.out.println("ERROR: exception");
			System.out.println("details: " + e.toString());
			System.exit(-3);
		}
	}
}
