/*
 * A thread that reads a stream line by line until end of stream, printing each line to standard
 * output prefixed with type and ">" and, when a redirect stream is given, also writing it there.
 */
package com.melsaro.install.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

public class StreamReleaser extends Thread {
	InputStream is;
	String type;
	OutputStream os;

	StreamReleaser(InputStream is, String type) {
		this(is, type, null);
	}

	StreamReleaser(InputStream is, String type, OutputStream redirect) {
		this.is = is;
		this.type = type;
		this.os = redirect;
	}

	public void run() {
		try {
			PrintWriter pw = null;
			if (os != null) {
				pw = new PrintWriter(os);
			}
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null) {
				if (pw != null) {
					pw.println(line);
				}
				// With type "ERR" and line "x", this prints "ERR>x".
				System.out.println(type + ">" + line);
			}
			if (pw != null) {
				pw.flush();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
}
