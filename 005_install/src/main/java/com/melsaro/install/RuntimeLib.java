package com.melsaro.install;

import com.installshield.product.ProductActionSupport;
import com.installshield.wizard.WizardBeanEvent;
import com.melsaro.install.util.InstallUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 
 * Function library for the Runtime object
 *
 */
public class RuntimeLib {

	/**
	 * Logs only lines that can be read without blocking, because ready() stops the loop as soon as
	 * no buffered input is left. Empty lines are skipped. Standard output is logged as MSG and
	 * standard error as ERROR, and each is printed only if its flag is set.
	 */
	private static void readStreams(Object source, WizardBeanEvent wbe, BufferedReader outputReader, BufferedReader errorReader, boolean showOutput, boolean showError) throws IOException {
		String outString = null;
		String errString = null;
		
		if (outputReader != null) {
			while (outputReader.ready() &&
				(outString = outputReader.readLine()) != null) {
				if (outString != null && outString.length() > 0) {
					wbe.getWizard().getServices().logEvent(source,"MSG",outString);					
					if (showOutput) {
						System.out.println(outString);
					}
				}
			}
		}
		
		if (errorReader != null) {
			while (errorReader.ready() &&
				(errString = errorReader.readLine()) != null) {
				if (errString != null && errString.length() > 0) {
					wbe.getWizard().getServices().logEvent(source,"ERROR",errString);
					if (showError) {
						System.out.println(errString);
					}
				}
			}
		}
	}
	
	/**
	* 
	* executes a command line and waits until the application finishes
	* @param source - the source object for the logging functions	 
	* @param wbe - the wizard bean event
	* @param cmd_line - The command line to execute
	* @param showOutput - a flag indicating unix-like behavior for output redirection 
	* @param showError - a flag indicating unix-like behavior for output redirection 
	* 
	**/
	public static void executeCommandLine(Object source, WizardBeanEvent wbe, String[] cmd_line, boolean showOutput, boolean showError) {
				
		try{
			Process process = Runtime.getRuntime().exec(cmd_line);
			
			BufferedReader outputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));			
			boolean exited = false;
			
			// Polls every 100 ms. While the child is still running, exitValue() throws
			// IllegalThreadStateException instead of returning.
			while (!exited) {
				try {
					process.exitValue();
					exited = true;
				} catch (IllegalThreadStateException e) {
					try {
						// An interrupt during the sleep is logged and the polling continues.
						Thread.sleep(100);
					} catch (InterruptedException e1) {
						InstallUtils.logEvent(
							"com.melsaro.install.RuntimeLib",
							"ERR",
							"executeCommandLine",
							e1.getMessage(),
							e);
					}
				} finally {
					// Runs on every pass, including the final one after exit, so output is
					// collected while the child runs rather than only at the end.
					readStreams(source,wbe,outputReader,errorReader,showOutput,showError);
				} 
			}			
		} catch (IOException e) {
			InstallUtils.logEvent(
				"com.melsaro.install.RuntimeLib",
				"ERR",
				"executeCommandLine",
				e.getMessage(),
				e);
		}
	}

	/**
	* 
	* executes a command line and waits until the application finishes
	* @param source - the source object for the logging functions	 
	* @param wbe - the wizard bean event
	* @param cmd_line - The command line to execute
	**/					
	// Here's another version of executeCommandLine() that behaves differently:
   	// 1. Reads each line
   	// 2. Stops reading if the process produces an output that contains the string 'm_agent_daemon'
	public static void executeCommandLineNoWait(Object source, WizardBeanEvent wbe, String[] cmd_line, boolean showOutput, boolean showError) {
				
		try{
			Process process = Runtime.getRuntime().exec(cmd_line);
			
			BufferedReader outputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// Standard error is pumped on its own thread. The loop below can then read standard
			// output to its end without the child stalling on a full error pipe.
			BufferedReader errorReader = drainAsync(new BufferedReader(new InputStreamReader(process.getErrorStream())));
			
			String outstr = new String();
			String errstr = new String();
		    
			if (outputReader != null || errorReader != null) {
				// Because of short-circuit evaluation, standard error is only taken once standard
				// output has returned null. Until then the pump keeps buffering error lines.
				while (( (outstr = outputReader.readLine()) != null ) || ((errstr = errorReader.readLine()) != null)) {
					if (outstr != null) {
						wbe.getWizard().getServices().logEvent(source,"msg",outstr);			
						if (showOutput) {
							System.out.println(outstr);
						}						
					}
					if (errstr != null) {
						wbe.getWizard().getServices().logEvent(source,"err",errstr);						
						if (showError) {
							System.out.println(errstr);
						}	
					}

			        // Reading stops at the first standard output line containing "m_agent_daemon".
			        // Later output is not read by this loop.
			        if (outstr != null && outstr.indexOf("m_agent_daemon") != -1) break; 
				}
		        // wait for child process to finish 
		        try {
		      	  // Reached after the marker line or at end of both streams.
		      	  process.waitFor();
		        } catch (InterruptedException e) {
		              InstallUtils.logEvent(
		        	    "com.melsaro.install.RuntimeLib",
		        	    "ERR",
		        	    "executeCommandLineNoWait",
		        	    e.getMessage(),
		        	    e);
		      	}
			
			}	
		} catch (IOException e) {
			InstallUtils.logEvent(
				"com.melsaro.install.RuntimeLib",
				"ERR",
				"executeCommandLineNoWait",
				e.getMessage(),
				e);
		}

	}

	/**
	* 
	* executes a command line and waits until the application finishes
	* this version of the function uses the installshield log mechanizem for logging
	* 
	* @param source - the source object for the logging functions	 
	* @param support - the ProductActionSupport object pointing to installshield product
	* @param cmd_line - The command line to execute
	* @param showOutput - a flag indicating unix-like behavior for output redirection 
	* @param showError - a flag indicating unix-like behavior for output redirection 
	* 
	**/
	public static void executeCommandLine(Object source, ProductActionSupport support, String[] cmd_line, boolean showOutput, boolean showError) {
				
		try{
			Process process = Runtime.getRuntime().exec(cmd_line);
			
			BufferedReader outputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// Same reading order as the other variants: all of standard output first, then the
			// buffered standard error lines.
			BufferedReader errorReader = drainAsync(new BufferedReader(new InputStreamReader(process.getErrorStream())));
			
			String outstr = new String();
			String errstr = new String();
		    
			if (outputReader != null || errorReader != null) {
				while (( (outstr = outputReader.readLine()) != null ) || ((errstr = errorReader.readLine()) != null)) {
					if (outstr != null) {
						support.logEvent(source,"MSG",outstr);			
						if (showOutput) {
							System.out.println(outstr);
						}						
					}
					if (errstr != null) {
						support.logEvent(source,"ERROR",errstr);						
						if (showError) {
							System.out.println(errstr);
						}	
					}
				}
			}
	        // wait for child process to finish 
	        try {
	      	  process.waitFor();
	        } catch (InterruptedException e) {
	              InstallUtils.logEvent(
	        	    "com.melsaro.install.RuntimeLib",
	        	    "ERR",
	        	    "executeCommandLine",
	        	    e.getMessage(),
	        	    e);
	      	}
		} catch (IOException e) {
			InstallUtils.logEvent(
				"com.melsaro.install.RuntimeLib",
				"ERR",
				"executeCommandLine",
				e.getMessage(),
				e);
		}

	}
	
	/**
	 * 
	 * executes a command line and return system output
	 * 
	 * @param cmd_line - the command line argument
	 * @return String representing the last line of standard output
	 *  
	 */
	public static String executeCommandLineOutput(String[] cmd_line) {
			// Stays empty if the command prints nothing to standard output or fails to start.
			String res = new String();	
			String outstr = new String();
			String errstr = new String();
			
			try{
				Process process = Runtime.getRuntime().exec(cmd_line);
				
				BufferedReader outputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				BufferedReader errorReader = drainAsync(new BufferedReader(new InputStreamReader(process.getErrorStream())));
				
			    
				if (outputReader != null || errorReader != null) {
					while (( (outstr = outputReader.readLine()) != null ) || ((errstr = errorReader.readLine()) != null)) {
						if (outstr != null) {
							// prn has an empty body, so the lines are not logged anywhere.
							prn(outstr);			
							// Each line overwrites the previous one, so only the last standard
							// output line is returned. For example, output "a", "b" returns "b".
							res = outstr;
						}
						if (errstr != null) {
							prn(errstr);						
						}
					}
				}
					// wait for child process to finish 
	        try {
	      	  process.waitFor();
	        } catch (InterruptedException e) {
	              InstallUtils.logEvent(
	        	    "com.melsaro.install.RuntimeLib",
	        	    "ERR",
	        	    "executeCommandLineOutput",
	        	    e.getMessage(),
	        	    e);
	      	}
			} catch (IOException e) {
				InstallUtils.logEvent(
					"com.melsaro.install.RuntimeLib",
					"ERR",
					"executeCommandLineOutput",
					e.getMessage(),
					e);
			}
			return(res);
	}
	
	/**
	* 
	* executes a command line and waits until the application finishes
	* @param source - the source object for the logging functions	 
	* @param wbe - the wizard bean event
	* @param cmd_line - The command line to execute
	* @param showOutput - a flag indicating that the output needs to be displayed too 
	* @param showError - a flag indicating that the error output needs to be displayed too 
	* @return int - the return code
	* 
	**/
	public static int executeCommandLineReturnCode(Object source, WizardBeanEvent wbe, String[] cmd_line, boolean showOutput, boolean showError) {
				
		try{
			Process process = Runtime.getRuntime().exec(cmd_line);
			
			BufferedReader outputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			BufferedReader errorReader = drainAsync(new BufferedReader(new InputStreamReader(process.getErrorStream())));
			
			String outstr = new String();
			String errstr = new String();
		    
			if (outputReader != null || errorReader != null) {
				while (( (outstr = outputReader.readLine()) != null ) || ((errstr = errorReader.readLine()) != null)) {
					if (outstr != null) {
						wbe.getWizard().getServices().logEvent(source,"MSG",outstr);			
						if (showOutput) {
							System.out.println(outstr);
						}						
					}
					if (errstr != null) {
						wbe.getWizard().getServices().logEvent(source,"ERROR",errstr);						
						if (showError) {
							System.out.println(errstr);
						}	
					}
				}
			}
	        // wait for child process to finish 
	        try {
	      	  process.waitFor();
	        } catch (InterruptedException e) {
	              InstallUtils.logEvent(
	        	    "com.melsaro.install.RuntimeLib",
	        	    "ERR",
	        	    "executeCommandLineReturnCode",
	        	    e.getMessage(),
	        	    e);
	        	// -5000 is returned both for an interrupted wait and for a failure to start the
	        	// process.
	        	return(-5000);
	      	}
	        
	        // Otherwise the child's own exit code is returned.
	        return (process.exitValue());
			
		} catch (IOException e) {
			InstallUtils.logEvent(
				"com.melsaro.install.RuntimeLib",
				"ERR",
				"executeCommandLineReturnCode",
				e.getMessage(),
				e);
		}
        return(-5000);
		
	}
	
	/**
	* 
	* executes a command line and waits until the application finishes
	* @param source - the source object for the logging functions	 
	* @param wbe - the wizard bean event
	* @param cmd_line - The command line to execute
	* @return String[3] - the return code, the output and the error of the command 
	* 
	**/
	public static String[] executeCommandLineReturnCodeAndOutput(Object source, WizardBeanEvent wbe, String[] cmd_line) {
		
		// Holds the exit code, then standard output, then standard error, all as strings.
		String[] ret = {"","",""};
		
		try{
			Process process = Runtime.getRuntime().exec(cmd_line);
			
			BufferedReader outputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			BufferedReader errorReader = drainAsync(new BufferedReader(new InputStreamReader(process.getErrorStream())));
			
			String outstr = new String();
			String errstr = new String();
		    
			if ((outputReader != null) || (errorReader != null)) {
				while (( (outstr = outputReader.readLine()) != null ) || ((errstr = errorReader.readLine()) != null)) {
					if (outstr != null) {
						wbe.getWizard().getServices().logEvent(source,"MSG",outstr);			
						// Lines are appended with no separator, so "a" then "b" gives "ab".
						ret[1] += outstr;						
					}
					if (errstr != null) {
						wbe.getWizard().getServices().logEvent(source,"ERROR",errstr);						
						ret[2] += errstr;						
					}
				}
			}
	        // wait for child process to finish 
	        try {
	      	  process.waitFor();
	      	  ret[0] = Integer.toString(process.exitValue());
	        } catch (InterruptedException e) {
	              InstallUtils.logEvent(
	        	    "com.melsaro.install.RuntimeLib",
	        	    "ERR",
	        	    "executeCommandLineReturnCodeAndOutput",
	        	    e.getMessage(),
	        	    e);
			      // -4000 marks an interrupted wait. The collected output is replaced with the
			      // exception text.
			      ret[0] = "-4000";
			      ret[1] = "EXCEPTION: " + e.getMessage();
			      ret[2] = "EXCEPTION: " + e;
			      prn(e.getMessage());
	      	}
	        
			
		} catch (Exception e) {
			InstallUtils.logEvent(
				"com.melsaro.install.RuntimeLib",
				"ERR",
				"executeCommandLineReturnCodeAndOutput",
				e.getMessage(),
				e);
	        ret[0] = "-5000";
	        ret[1] = "EXCEPTION: " + e.getMessage();
	        ret[2] = "EXCEPTION: " + e;
	        prn(e.getMessage());
		}		


        return(ret);
	}
	
	// reads the given stream on a background thread so the child never blocks on it;
	// the returned reader hands out the collected lines and returns null at end of stream
	private static BufferedReader drainAsync(final BufferedReader reader) {
		// Unbounded, so the pump never waits for the reader.
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		// Sentinel compared by identity. A new String() is a distinct object, so a real empty line
		// read from the stream is never taken for end of stream.
		final String end = new String();
		Thread pump = new Thread() {
			public void run() {
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						lines.add(line);
					}
				} catch (IOException e) {
					// stream closed, nothing more to read
				} finally {
					// Always queued, even after an IOException, so readLine() never waits forever
					// once the pump stops.
					lines.add(end);
				}
			}
		};
		// Daemon thread, so it does not keep the JVM running if the stream never closes.
		pump.setDaemon(true);
		pump.start();
		// The wrapped reader only satisfies the constructor. Lines come from the queue, not from
		// this reader.
		return new BufferedReader(reader) {
			public String readLine() throws IOException {
				try {
					String line = lines.take();
					if (line == end) {
						// Put back so that every later call also sees end of stream and returns
						// null.
						lines.add(end);
						return null;
					}
					return line;
				} catch (InterruptedException e) {
					// Turns an interrupt into an IOException subtype, so callers handle it with
					// their existing IOException handling.
					throw new InterruptedIOException(e.getMessage());
				}
			}
		};
	}

	private static void prn(String msg)
	{
	}	

}
