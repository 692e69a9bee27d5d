package com.melsaro.install.util;

import com.installshield.util.ProcessExecException;
import com.installshield.util.ProcessOutputHandler;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Runs an external command and hands its output and error streams to a
 * ProcessOutputHandler.
 */
public class CustomProcessExec {

	/**
	 * Drains one process stream on its own thread by handing it to the owner's handler.
	 * CAPTURE_OUTPUT goes to processOutputData and CAPTURE_ERROR to processErrorData; any other
	 * type, or a null stream, does nothing.
	 */
	public static class ProcessOutputThread extends Thread {
		private InputStream stream = null;
		private int type = -1;
		private final CustomProcessExec owner;

		/**
		 * owner.outputHandler is read here, so it must be set before start(); executeProcess
		 * supplies the default before it creates these threads.
		 */
		public void run() {
			if (stream != null) {
				if (type == CAPTURE_OUTPUT) {
				    //standard output stream
					owner.outputHandler.processOutputData(stream);
				} else if (type == CAPTURE_ERROR) {
					owner.outputHandler.processErrorData(stream);
				}
			}
		}


		public ProcessOutputThread(CustomProcessExec owner,
				InputStream stream, int type) {
			super();
			this.owner = owner;
			this.type = -1;
			this.stream = null;
			this.stream = stream;
			this.type = type;
		}

	}

	/**
	 * A started flag that only ever goes from false to true. Access is synchronized so that
	 * threads other than the one running executeProcess see the change.
	 */
	public class ProcessStatus {

		boolean processStarted = false;

		public synchronized boolean getProcessStarted() {
			return processStarted;
		}

		public synchronized void setProcessStarted() {
			processStarted = true;
		}

		ProcessStatus() {
		}
	}

	/**
	 * Handler used when none was set. A null destination drains and discards the stream. Otherwise
	 * the stream goes to that file, or to System.out when the file cannot be opened.
	 */
	public class DefaultProcessOutputHandler implements ProcessOutputHandler {


		/**
		 * Returns null for a null or empty destination, or when the file cannot be created, and
		 * callers then print to System.out. Synchronized because the output and error threads can
		 * both get here.
		 */
		private synchronized OutputStreamWriter createOutputStreamWriter(
				String outputDestination) {
			OutputStreamWriter out = null;
			if (outputDestination != null && outputDestination.length() > 0) {
				outputDestination = com.installshield.util.FileUtils.normalizeFileName(
						outputDestination, '/');
				if (outputDestination.indexOf("/") == -1) // a plain file name: in the current folder
					outputDestination = "./" + outputDestination;
				// After the prefix above, a '/' is always present, so pos is never -1 here;
				// "logs/out.txt" gives dirName "logs/".
				int pos = outputDestination.lastIndexOf("/");
				if (pos != -1) {
					File fileDir = null;
					String dirName = null;
					String fileName = null;
					dirName = outputDestination.substring(0, pos + 1);
					fileName = outputDestination;
					try {
						fileDir = new File(dirName);
						String createdDirs[] = com.installshield.util.FileUtils
								.createDirs(fileDir);
						// The created directories and the file are recorded before the file is
						// opened, so they are listed even if opening fails.
						updateCreatedDirsAndFiles(createdDirs);
						updateCreatedDirsAndFiles(new String[] { fileName });
						out = new OutputStreamWriter(new FileOutputStream(
								new File(fileName)));
					} catch (Exception ex) {
					InstallUtils.logEvent(this.getClass().getName(), "ERR",
						"createOutputStreamWriter", ex.getMessage(), ex);
						out = null;
					}
				}
			}
			return out;
		}

		public void processErrorData(InputStream is) {
			if (errDestination != null) {
				writeData(is, errDestination);
			} else {
				writeData(is);
			}
		}

		public void processOutputData(InputStream is) {
			if (outputDestination != null) {
				writeData(is, outputDestination);
			} else {
				writeData(is);
			}

		}

		/**
		 * Reads to end of stream so the child's pipe keeps emptying. The 10 ms pause after each
		 * read of up to 1024 bytes slows the drain.
		 */
		private void writeData(InputStream is) {
			int len;
			byte[] buf = new byte[1024];

			try {
				while ((len = is.read(buf)) != -1) {
					// the data is read and discarded
					Thread.sleep(10);
				}

			} catch (Exception ex) {
				InstallUtils.logEvent(this.getClass().getName(), "ERR",
						"writeData", ex.getMessage(), ex);
			}
		}

		/**
		 * The file is opened, and so created and truncated, before any data is read, even if the
		 * process prints nothing. The whole stream is kept in memory until end of stream and then
		 * written in one go.
		 */
		private void writeData(InputStream is, String destination) {
			InputStreamReader in = null;
			CharArrayWriter buf = null;

			try {
				OutputStreamWriter out = this.createOutputStreamWriter(destination);
				// output goes to discrete destination
				in = new InputStreamReader(is);
				char[] cbuf = new char[1024];
				int len = 0;
				buf = new CharArrayWriter();
				while ((len = in.read(cbuf, 0, cbuf.length)) != -1) {
					buf.write(cbuf, 0, len);
				}
				if (out != null) {
					buf.writeTo(out);
					out.close();
				} else {
					System.out.print(buf.toCharArray());
				}
				buf.close();
				in.close();
				is.close();
			} catch (Exception ex) {
				InstallUtils.logEvent(this.getClass().getName(), "ERR",
						"writeData", ex.getMessage(), ex);
			} finally {
				try {
					buf.close();
					in.close();
					is.close();
				} catch (Exception ex) {
			InstallUtils.logEvent(this.getClass().getName(), "ERR",
						"writeData", ex.getMessage(), ex);
				}
			}
		}

		DefaultProcessOutputHandler() {
		}
	}

	/**
	 * Constructor for the CustomProcessExec object
	 * 
	 * @param command
	 */
	public CustomProcessExec(String command) {
		this(command, null);
	}

	/**
	 * Constructor for the CustomProcessExec object
	 * 
	 * @param command
	 * @param arguments
	 * @param workingDir
	 */
	public CustomProcessExec(String command, String[] arguments, String workingDir) {
		this(command, arguments, workingDir, null, null);
	}

	/**
	 * Constructor for the CustomProcessExec object
	 * 
	 * @param command
	 * @param arguments
	 */
	public CustomProcessExec(String command, String[] arguments) {
		this(command, arguments, null, null, null);
	}

	/**
	 * Constructor for the CustomProcessExec object
	 * 
	 * @param command
	 * @param arguments
	 * @param outputDestination
	 * @param errorDestination
	 */
	public CustomProcessExec(String command, String[] arguments,
			String outputDestination, String errorDestination) {
		this(command, arguments, null, outputDestination, errorDestination);
	}

	/**
	 * Constructor for the CustomProcessExec object
	 * 
	 * @param command
	 * @param arguments
	 * @param workingDir
	 * @param outputDestination
	 * @param errorDestination
	 */
	public CustomProcessExec(String command, String[] arguments,
			String workingDir, String outputDestination,
			String errorDestination) {
		super();
		this.command = "";
		this.arguments = new String[] {};
		this.outputDestination = null;
		this.errDestination = null;
		this.outputHandler = null;
		this.createdDirsAndFiles = new String[] {};
		this.processStatus = new ProcessStatus();
		this.status = NOT_STARTED;

		this.command = command;
		// The caller's array is copied, so later changes to it do not alter the command line; a
		// null array leaves the empty default.
		if (arguments != null) {
			this.arguments = new String[arguments.length];
			System.arraycopy(arguments, 0, this.arguments, 0, arguments.length);
		}
		this.outputDestination = outputDestination;
		this.errDestination = errorDestination;
		this._workingDir = workingDir;
	}

	/**
	 * Kills the process if it has been started.
	 */
	public void destroy() {
		// Does nothing until executeProcess has created the process.
		if (process != null) {
			process.destroy();
		}
	}

	/**
	 * Runs the command, waits until it and its stream handlers are done and
	 * records the exit code.
	 * 
	 * @exception ProcessExecException
	 *                if the process could not be run
	 */
	public void executeProcess() throws ProcessExecException {
		try {
			// The command comes first, then the arguments: "sh" with {"-c", "ls"} gives {"sh",
			// "-c", "ls"}.
			String commandLine[] = new String[arguments.length + 1];
			commandLine[0] = command;
			System.arraycopy(arguments, 0, commandLine, 1, arguments.length);
			File execDir = null;
			// A null working directory makes new File throw NullPointerException. It is caught, so
			// execDir stays null and the child runs in this JVM's current directory.
			try {
				execDir = new File(_workingDir);
			} catch (Exception ex) {
				InstallUtils.logEvent(this.getClass().getName(), "ERR",
						"executeProcess", ex.getMessage(), ex);
			}
			// Used only for the debug log. Parts are joined by single spaces without quoting, so
			// argument boundaries are not shown exactly.
			StringBuffer execString = new StringBuffer();
			for (int i = 0; i < commandLine.length; i++) {
				execString.append(commandLine[i]).append(" ");
			}
			InstallUtils.logEvent(this.getClass().getName(), "DBG",
					"executeProcess", "executing: " + execString.toString(),
					null);
			if (execDir == null) {
				process = Runtime.getRuntime().exec(commandLine);
			} else {
				// A null environment lets the child inherit this JVM's environment.
				process = Runtime.getRuntime().exec(commandLine,
						null, execDir);
			}
			this.status = STARTED;
			try {
				// No output is read during this pause (500 ms by default). An interrupt is only
				// logged, and execution goes on.
				Thread.sleep(processExecDelay);
			} catch (InterruptedException ite) {
				InstallUtils.logEvent(this.getClass().getName(), "ERR",
						"executeProcess", ite.getMessage(), ite);
			}
			processStatus.setProcessStarted();
			// A handler set through setProcessOutputHandler takes precedence; otherwise the
			// default one is created once and kept.
			if (outputHandler == null) {
				outputHandler = new DefaultProcessOutputHandler();
			}
			ProcessOutputThread outThread = new ProcessOutputThread(this,
					process.getInputStream(), CAPTURE_OUTPUT);
			ProcessOutputThread errThread = new ProcessOutputThread(this,
					process.getErrorStream(), CAPTURE_ERROR);
			outThread.start();
			errThread.start();
			// Waiting for the process and then joining both threads ensures all output reaches the
			// handler before exitCode is set and the status becomes FINISHED.
			process.waitFor();
			outThread.join();
			errThread.join();
			exitCode = process.exitValue();
			this.status = FINISHED;
		} catch (Exception ex) {
			// Any failure, including an exec error or an interrupt while waiting, sets ERROR and
			// is rethrown with only the message; the cause goes to the log.
			InstallUtils.logEvent(this.getClass().getName(), "ERR",
					"executeProcess", ex.getMessage(), ex);
			this.status = ERROR;
			throw new ProcessExecException(ex.getMessage());
		}
	}

	/**
	 * Gets the CreatedDirectories attribute of the CustomProcessExec object
	 * 
	 * @return The CreatedDirectories value
	 */
	public String[] getCreatedDirectories() {
		return this.createdDirsAndFiles;
	}

	/**
	 * Gets the ExitCode attribute of the CustomProcessExec object
	 * 
	 * @return The ExitCode value
	 */
	public int getExitCode() {
		// Stays 0 unless the status is FINISHED.
		return this.exitCode;
	}

	/**
	 * @return Returns the processStarted.
	 */
	public synchronized boolean getProcessStarted() {
		return this.processStatus.getProcessStarted();
	}

	/**
	 * Gets the Status of the CustomProcessExec object. could be NOT_STARTED,
	 * STARTED, FINISHED or ERROR
	 * 
	 * @return The Status value
	 */
	public int getStatus() {
		return this.status;
	}

	/**
	 * @param arguments
	 *            The arguments to set.
	 */
	public void setArguments(String[] arguments) {
		// Stored as given, without the copy the constructor makes. A null array makes
		// executeProcess end with ERROR.
		this.arguments = arguments;
	}

	/**
	 * @param command
	 *            The command to set.
	 */
	public void setCommand(String command) {
		this.command = command;
	}

	/**
	 * @param processExecDelay
	 *            The processExecDelay to set.
	 */
	public void setProcessExecDelay(long processExecDelay) {
		// A negative value is ignored and the previous delay stays; 0 removes the pause.
		if (processExecDelay >= 0) {
			this.processExecDelay = processExecDelay;
		}
	}

	/**
	 * This method sets a custom ProcessOutputHandler to process the output
	 * streams of the process.
	 * 
	 * @param outputHandler The custom process output handler. The object must
	 * 		  implement ProcessOutputHandler. The method may be invoked any time
	 * 		  before the call to executeProcess.
	 */
	public void setProcessOutputHandler(ProcessOutputHandler outputHandler) {
		this.outputHandler = outputHandler;
	}

	/**
	 * Appends the given paths to the list of created directories and files.
	 * 
	 * @param additionalFiles
	 *            the paths to append
	 */
	private synchronized void updateCreatedDirsAndFiles(String[] additionalFiles) {
		// Each call replaces the array with a longer copy, so an array returned earlier keeps its
		// old contents; 2 entries plus 1 gives a new array of 3. A null argument changes nothing.
		if (additionalFiles != null) {
			String prev_files[] = createdDirsAndFiles;
			createdDirsAndFiles = new String[createdDirsAndFiles.length
					+ additionalFiles.length];
			System.arraycopy(prev_files, 0, createdDirsAndFiles, 0,
					prev_files.length);
			System.arraycopy(additionalFiles, 0, createdDirsAndFiles,
					prev_files.length, additionalFiles.length);
		}
	}

	/**
	 *  Constant definitions
	 */
	public final static int NOT_STARTED = 0;
	public final static int STARTED = 1;
	public final static int FINISHED = 2;
	public final static int ERROR = 3;
	private final static int CAPTURE_OUTPUT = 0;
	private final static int CAPTURE_ERROR = 1;

	/**
	 *  The delay between starting the process and directing the process
	 *  streams to discrete log files.
	 *  
	 */
	private long processExecDelay = 500;
	private String command = "";

	/**
	 *  Command arguments
	 *  
	 */
	private String[] arguments = new String[]{};
	private String outputDestination = null;
	private String errDestination = null;

	/**
	 *  The process output handler.
	 *  
	 */
	private ProcessOutputHandler outputHandler = null;

	/**
	 *  Directories and files created during the process.
	 *  
	 */
	private String[] createdDirsAndFiles = new String[] {};
	/**
	 *  The process.
	 *  
	 */
	private Process process;

	private ProcessStatus processStatus = new ProcessStatus();

	private int exitCode;

	/**
	 * Starts as NOT_STARTED and is changed only by executeProcess, to STARTED and then to FINISHED
	 * or ERROR.
	 */
	private int status;

	private String _workingDir;

}
