/*
 * Converts a text file's line endings from UNIX to DOS form by copying it one character at a time
 * and writing a carriage return before every line feed. main checks for exactly two arguments,
 * calls convert, and gives each failure kind its own message and exit status. convert rejects null
 * or empty names before opening anything and closes both streams in a finally block.
 */
package com.melsaro.install.util;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * convert the file content from unix format to dos format.
 *
 */
public class UnixToDos {

	/**
	 * The reader and writer use the platform default charset, and an existing output file is
	 * overwritten.
	 */
	public static void convert(String inputFileName, String outputFileName)
			throws IOException {
		if (inputFileName == null || inputFileName.length() == 0) {
			throw new IllegalArgumentException("Empty input file name");
		}
		if (outputFileName == null || outputFileName.length() == 0) {
			throw new IllegalArgumentException("Empty output file name");
		}

		File inputFile = new File(inputFileName);
		File outputFile = new File(outputFileName);
		FileReader fr = null;
		FileWriter fw = null;

		try {
			fr = new FileReader(inputFile);
			fw = new FileWriter(outputFile);
			if (fr != null) {
				if (fw == null) {
					throw new IOException("Empty file writer for output file");
				}
			} else {
				return;
			}

			int ch = fr.read();
			while (ch != -1) {
				// Every line feed gets a carriage return, even one that already follows a carriage
				// return, so "a\r\nb" becomes "a\r\r\nb".
				if (ch == '\n') {
					fw.write('\r');
				}
				fw.write(ch);
				ch = fr.read();
			}
			fw.flush();
		} finally {
			if (fr != null) {
				fr.close();
			}
			if (fw != null) {
				fw.close();
			}
		}
	}

	public static void main(String[] args) {
		try {
			if (args == null || args.length != 2) {
				throw new IllegalArgumentException(
						"illegal number of arguments");
			}

			UnixToDos.convert(args[0], args[1]);

			System.out.println("content of file: " + args[0]);
			System.out.println("converted from UNIX format to DOS format");
			System.out.println("result is stored in file: " + args[1]);
			System.exit(0);
		} catch (IllegalArgumentException e) {
			System.out
					.println("ERROR: Illegal arguments exception: "
							+ e.toString());
			System.out
					.println("usage: UnixToDos inputFileName outputFileName");
			System.out
					.println("inputFileName - the file in UNIX format that will be converted to DOS format");
			System.out.println("outputFileName - the result of the conversion");
			System.exit(-1);
		} catch (IOException e) {
			System.out.println("ERROR: I/O exception");
			System.out.println("details: " + e.toString());
			System.exit(-2);
		} catch (Exception e) {
			System.out.println("ERROR: exception");
			System.out.println("details: " + e.toString());
			System.exit(-3);
		}
	}

}
