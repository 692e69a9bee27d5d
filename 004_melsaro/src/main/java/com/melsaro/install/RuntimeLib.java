package com.melsaro.install;

import com.installshield.product.ProductActionSupport;
import com.installshield.wizard.WizardBeanEvent;
import com.melsaro.install.util.InstallUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

/*
 * Helpers for running command lines from install actions and
 * logging their output.
 */
public class RuntimeLib {
	/** Reads whatever is currently available on the process streams and logs it
	 *
	 *  @param  owner			An instance of the class executing this method (this)
	 *  @param  evt 			The wizard event used to reach the log service
	 *  @param  stdoutStream 	The process stdout stream
	 *  @param  stderrStream 	The process stderr stream
	 *  @param  echoStdout 		Also print stdout lines to the console
	 *  @param  echoStderr 		Also print stderr lines to the console
	 */
	private static void readStreams(Object owner, WizardBeanEvent evt, BufferedReader stdoutStream, BufferedReader stderrStream, boolean echoStdout, boolean echoStderr) throws IOException {
		String sStdOutLine = null;
		String sStdErrLine = null;
		
		// read line from streams if they are not null
		if(stdoutStream!=null){
			// Lines are read only while ready() reports buffered data, so a call returns instead
			// of waiting for output the process has not written yet. Empty lines are not logged.
			while((stdoutStream.ready()) && ((sStdOutLine = stdoutStream.readLine()) != null)){
				if(sStdOutLine!=null && sStdOutLine.length()>0){
					evt.getWizard().getServices().logEvent(owner, "MSG", sStdOutLine);
					if(echoStdout){
						System.out.println(sStdOutLine);
					}
				}
			}
		}
		// Within one call stderr is read after stdout, so lines from the two streams can reach the
		// log out of order.
		if(stderrStream!=null){
			while((stderrStream.ready()) && ((sStdErrLine = stderrStream.readLine()) != null)){
				if(sStdErrLine!=null && sStdErrLine.length()>0){
					evt.getWizard().getServices().logEvent(owner, "ERROR", sStdErrLine);
					if(echoStderr){
						System.out.println(sStdErrLine);
					}
				}
			}
		}
	}

    /**
    * This function runs a command line and sends the output to the log file
    *
    * @param commandline contains string array of the command line to be executed
    * @param owner object the log events are attributed to
    */
    public static void executeCommandLine(Object owner, WizardBeanEvent evt, String[] commandline, boolean echoStdout, boolean echoStderr) {
		Process p;

		try {
			p = Runtime.getRuntime().exec(commandline);
			BufferedReader stdoutStream=new BufferedReader(new InputStreamReader(p.getInputStream()));
			BufferedReader stderrStream=new BufferedReader(new InputStreamReader(p.getErrorStream()));
			
			boolean bComplete=false;
			// Reading between polls keeps the pipes from filling, which could stop the child
			// before it exits.
			while(!bComplete){
				try{
					// exitValue throws IllegalThreadStateException while the process is still
					// running, which is what keeps this loop polling.
					p.exitValue();
					bComplete=true;	
				}catch(IllegalThreadStateException itse){
					try{
						// Polls every 100 ms. An interrupt is only logged and the loop keeps
						// polling.
						Thread.sleep(100);
					}catch(InterruptedException ie){
						InstallUtils.logEvent(RuntimeLib.class.getName(), "ERR", "executeCommandLine", ie.getMessage(), itse);
					}
				}finally{
					// read from streams at least once
					readStreams(owner, evt, stdoutStream, stderrStream, echoStdout, echoStderr);
				}
			}
		}
		catch (IOException ioe){
			// An IOException from exec or from reading ends the loop, and the process is not
			// waited for after that.
			InstallUtils.logEvent(RuntimeLib.class.getName(), "ERR", "executeCommandLine", ioe.getMessage(), ioe);
		}
	}

   /**
    * This function runs a command line and sends the output to the log file.
    * Reading the output stops as soon as a stdout line mentions m_agent_daemon,
    * then the process is waited for.
    *
    * @param commandline contains string array of the command line to be executed
    * @param owner object the log events are attributed to
    */
    public static void executeCommandLineNoWait(Object owner, WizardBeanEvent evt, String[] commandline, boolean echoStdout, boolean echoStderr) {
		try {
			java.lang.Process p = Runtime.getRuntime().exec( commandline );
			BufferedReader daemonStdout=new BufferedReader( new InputStreamReader( p.getInputStream() ) );
			BufferedReader daemonStderr=new BufferedReader( new InputStreamReader( p.getErrorStream() ) );
			String outLine = new String();
			String errLine = new String();
			if( (daemonStdout != null) || (daemonStderr != null)) {
				// shed any lines before the -daemon
				while ( ((outLine = daemonStdout.readLine()) != null) || ((errLine = daemonStderr.readLine()) != null) ) {
					if( outLine != null ) {
						evt.getWizard().getServices().logEvent(owner, "msg", outLine);
						if(echoStdout){
							System.out.println(outLine);
						}
					}
					if( errLine != null ){
						evt.getWizard().getServices().logEvent(owner, "err", errLine);
						if(echoStderr){
							System.out.println(errLine);
						}
					}
					// The loop stops once a stdout line contains m_agent_daemon. Stdout is not
					// read after that, and waitFor follows.
					if ( outLine != null && outLine.indexOf( "m_agent_daemon" ) != -1 ) {
						break;
					}
				}
				try {
					p.waitFor();   // wait for the process to complete
				} catch (InterruptedException ie) {
					InstallUtils.logEvent(RuntimeLib.class.getName(), "ERR", "executeCommandLineNoWait", ie.getMessage(), ie);
				}
			}
		} catch (IOException ioe) {
			InstallUtils.logEvent(RuntimeLib.class.getName(), "ERR", "executeCommandLineNoWait", ioe.getMessage(), ioe);
		}
	}
	
    /**
    * This function runs a command line and sends the output to the log file
    *
    * @param commandline contains string array of the command line to be executed
    * @param owner object the log events are attributed to
    */
    public static void executeCommandLine(Object owner, ProductActionSupport pas, String[] commandline, boolean echoStdout, boolean echoStderr) {
		try {
			java.lang.Process p = Runtime.getRuntime().exec( commandline );
			BufferedReader daemonStdout=new BufferedReader( new InputStreamReader( p.getInputStream() ) );
			// Stderr is collected on a separate thread, so the child cannot block on a full stderr
			// pipe while this method is still reading stdout. The first readLine on it waits until
			// stderr ends.
			BufferedReader daemonStderr=drainStderr( p.getErrorStream() );
			String outLine = new String();
			String errLine = null;
			if( (daemonStdout != null) || (daemonStderr != null)) {
				// Stdout is read to its end first. Only then is stderr read, line by line from the
				// collected text.
				while ( ((outLine = daemonStdout.readLine()) != null) || ((errLine = daemonStderr.readLine()) != null) ) {
					if( outLine != null ) {
						pas.logEvent(owner, "MSG", outLine);
						if(echoStdout){
							System.out.println(outLine);
						}
					}
					if( errLine != null){
						pas.logEvent(owner, "ERROR", errLine);
						if(echoStderr){
							System.out.println(errLine);
						}
					}
				}
				try {
					p.waitFor();   // wait for the process to complete
				} catch (InterruptedException ie) {
					InstallUtils.logEvent(RuntimeLib.class.getName(), "ERR", "executeCommandLine", ie.getMessage(), ie);
				}
			}
		} catch (IOException ioe) {
			InstallUtils.logEvent(RuntimeLib.class.getName(), "ERR", "executeCommandLine", ioe.getMessage(), ioe);
		}
	}

    /**
    * This function runs a command line and returns the last line it wrote to stdout
    *
    * @param commandline contains string array of the command line to be executed
    */
    public static String executeCommandLineOutput(String[] commandline) {
		// Stays empty when the command writes nothing to stdout or exec fails.
		String lastLine=new String();
		String outLine;
		String errLine = new String();
		try {
			java.lang.Process p = Runtime.getRuntime().exec( commandline );
			BufferedReader daemonStdout=new BufferedReader( new InputStreamReader( p.getInputStream() ) );
			BufferedReader daemonStderr=drainStderr( p.getErrorStream() );
			if( (daemonStdout != null) || (daemonStderr != null)) {
				while ( ((outLine = daemonStdout.readLine()) != null) || ((errLine = daemonStderr.readLine()) != null) ) {
					if( outLine != null ) {
						prn(outLine);
						lastLine = outLine;
					}
					if( errLine != null){
						prn(errLine);
					}
				}
				try {
					p.waitFor();   // wait for the process to complete
				} catch (InterruptedException ie) {
					InstallUtils.logEvent(RuntimeLib.class.getName(), "ERR", "executeCommandLineOutput", ie.getMessage(), ie);
				}
			}
		} catch (IOException ioe) {
			InstallUtils.logEvent(RuntimeLib.class.getName(), "ERR", "executeCommandLineOutput", ioe.getMessage(), ioe);
		}
        return lastLine;
	}

    /**
    * This function runs a command line and sends the output to the log file
    *
    * @param commandline contains string array of the command line to be executed
    * @param owner object the log events are attributed to
    * @return the exit code of the command line queried after complete, -5000 on failure
    */
    public static int executeCommandLineReturnCode(Object owner, WizardBeanEvent evt, String[] commandline, boolean echoStdout, boolean echoStderr) {
		try {
			java.lang.Process p = Runtime.getRuntime().exec( commandline );
			BufferedReader daemonStdout=new BufferedReader( new InputStreamReader( p.getInputStream() ) );
			BufferedReader daemonStderr=drainStderr( p.getErrorStream() );
			String outLine = new String();
			String errLine = null;
			if( (daemonStdout != null) || (daemonStderr != null)) {
				while ( ((outLine = daemonStdout.readLine()) != null) || ((errLine = daemonStderr.readLine()) != null) ) {
					if( outLine != null ) {
						evt.getWizard().getServices().logEvent(owner, "MSG", outLine);
						if(echoStdout){
							System.out.println(outLine);
						}
					}
					if( errLine != null){
						evt.getWizard().getServices().logEvent(owner, "ERROR", errLine);
						if(echoStderr){
							System.out.println(errLine);
						}
					}
				}
				try {
					p.waitFor();   // wait for the process to complete
					// exitValue cannot throw here because waitFor has returned.
					return p.exitValue();		// get the exit status value for the call
				} catch (InterruptedException ie) {
					InstallUtils.logEvent(RuntimeLib.class.getName(), "ERR", "executeCommandLineReturnCode", ie.getMessage(), ie);
					return(-5000);
				}
			}
		} catch (IOException ioe) {
			InstallUtils.logEvent(RuntimeLib.class.getName(), "ERR", "executeCommandLineReturnCode", ioe.getMessage(), ioe);
		}
        // -5000 is returned both for an IOException and, through the catch above, for an
        // interrupted wait.
        return(-5000);
	}

    /**
    * This function runs a command line
    * @param evt the invoking wizard context
    * @param commandline contains string array of the command line to be executed
    * @return String[3] 0:exit code, 1:STDOUT, 2:STDERR
    */
    public static String[] executeCommandLineReturnCodeAndOutput(Object owner, WizardBeanEvent evt, String[] commandline) {
		// Index 0 holds the exit code as text, and 1 and 2 hold the stdout and stderr lines joined
		// with no separator: lines "a" and "b" give "ab".
		String[] out={"","",""};
		String outLine;
		String errLine = null;
		try {
			java.lang.Process p = Runtime.getRuntime().exec( commandline );
			BufferedReader daemonStdout=new BufferedReader( new InputStreamReader( p.getInputStream() ) );
			BufferedReader daemonStderr=drainStderr( p.getErrorStream() );
			if( (daemonStdout != null) || (daemonStderr != null)) {
				while ( ((outLine = daemonStdout.readLine()) != null) || ((errLine = daemonStderr.readLine()) != null) ) {
					if( outLine != null ) {
						evt.getWizard().getServices().logEvent(owner, "MSG", outLine);
						out[1] += outLine;
					}
					if( errLine != null){
						evt.getWizard().getServices().logEvent(owner, "ERROR", errLine);
						out[2] += errLine;
					}
				}
				try {
					p.waitFor();   // wait for the process to complete
					out[0]=Integer.toString( p.exitValue() );		// get the exit status value for the call
				} catch (InterruptedException ie) {
					InstallUtils.logEvent(RuntimeLib.class.getName(), "ERR", "executeCommandLineReturnCodeAndOutput", ie.getMessage(), ie);
					// -4000 marks an interrupted wait, distinct from the -5000 set below for any
					// other exception.
					out[0]="-4000";
					out[1]="EXCEPTION: "+ie.getMessage();
					out[2]="EXCEPTION: "+ie;
					prn(ie.getMessage());
				}
			}
		} catch(Exception e) {
			InstallUtils.logEvent(RuntimeLib.class.getName(), "ERR", "executeCommandLineReturnCodeAndOutput", e.getMessage(), e);
			out[0]="-5000";
			out[1]="EXCEPTION: "+e.getMessage();
			out[2]="EXCEPTION: "+e;
			prn(e.getMessage());
        }
        return(out);
	}

	// collects the stream in the background; reading the result waits until the stream ends
	private static BufferedReader drainStderr(InputStream in) {
		final BufferedReader src = new BufferedReader(new InputStreamReader(in));
		final StringWriter buf = new StringWriter();
		// The thread copies the stream one character at a time into buf until end of stream. A
		// read error is logged and ends the copy with what was collected so far.
		final Thread t = new Thread() {
			public void run() {
				try {
					int c;
					while ((c = src.read()) != -1) {
						buf.write(c);
					}
				} catch (IOException ioe) {
					InstallUtils.logEvent(RuntimeLib.class.getName(), "ERR", "drainStderr", ioe.getMessage(), ioe);
				}
			}
		};
		// Daemon thread, so an unfinished copy does not keep the JVM from exiting.
		t.setDaemon(true);
		t.start();
		return new BufferedReader(new Reader() {
			private Reader data;
			public int read(char[] cbuf, int off, int len) throws IOException {
				// The first read waits for the copy thread to finish and then serves the whole
				// collected text. An interrupt while waiting surfaces as InterruptedIOException.
				if (data == null) {
					try {
						t.join();
					} catch (InterruptedException ie) {
						throw new InterruptedIOException(ie.getMessage());
					}
					data = new StringReader(buf.toString());
				}
				return data.read(cbuf, off, len);
			}
			public void close() throws IOException {
				// Closing closes the process stream, not the collected copy.
				src.close();
			}
		});
	}

    // debug output, disabled
    private static void prn(String s) {
    }
}
