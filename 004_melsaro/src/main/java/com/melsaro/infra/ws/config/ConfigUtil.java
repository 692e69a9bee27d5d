/*
 * ConfigUtil gathers static helpers for install-time configuration: applying an XSLT stylesheet to
 * a file, copying a file byte for byte, running an external command while polling its output into
 * the install log, and replacing a token throughout a text file. Token replacement chains
 * loadFile, parseLine for each matching line, and writeFile. The transform and copy helpers log
 * failures and rethrow them as ConfigException, while executeCommandLine and parseFile only log
 * them. No state is kept between calls.
 */
package com.melsaro.infra.ws.config;

import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.StrTokenizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Vector;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class ConfigUtil {
    public static void transformGenericCfg(String sourceFile, String resultFile,
        String transformationDefinitionFile) throws ConfigException {
        try {
            InstallUtils.logEvent("com.melsaro.infra.ws.config.ConfigUtil",
                "DBG", "transformGenericCfg", "start");

            // The three string arguments become system identifiers, so the transformer resolves
            // them as URIs or file paths rather than opening them here.
            StreamSource sSource = new StreamSource(sourceFile);
            StreamResult sResult = new StreamResult(resultFile);
            StreamSource xslSource = new StreamSource(transformationDefinitionFile);

            TransformerFactory tf = TransformerFactory.newInstance();
            // The stylesheet is compiled again on every call, because no Templates object is
            // cached.
            Transformer t = tf.newTransformer(xslSource);
            t.transform(sSource, sResult);

        } catch (TransformerConfigurationException tce) {
            // This catch has to come before the TransformerException catch, because it is a
            // subclass of that type.
            InstallUtils.logEvent("com.melsaro.infra.ws.config.ConfigUtil",
                "ERR", "transformGenericCfg", tce.getMessage(), tce);
            throw new ConfigException(tce);
        } catch (TransformerException te) {
            InstallUtils.logEvent("com.melsaro.infra.ws.config.ConfigUtil",
                "ERR", "transformGenericCfg", te.getMessage(), te);
            throw new ConfigException(te);
        }
    }

    public static void copy(File src, File dst)
        throws ConfigException {
        try {
            InstallUtils.logEvent("com.melsaro.infra.ws.config.ConfigUtil",
                "DBG", "copy", "start");

            InputStream in = new FileInputStream(src);
            // FileOutputStream creates dst or truncates an existing file before any bytes are
            // written.
            OutputStream out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;

            // read returns -1 at end of stream, which ends the loop; for example, a 2500-byte file
            // is written as chunks of 1024, 1024 and 452 bytes.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            in.close();
            out.close();
        } catch (FileNotFoundException e) {
            InstallUtils.logEvent("com.melsaro.infra.ws.config.ConfigUtil",
                "ERR", "copy", e.getMessage(), e);
            throw new ConfigException(e);
        } catch (IOException e) {
            InstallUtils.logEvent("com.melsaro.infra.ws.config.ConfigUtil",
                "ERR", "copy", e.getMessage(), e);
            throw new ConfigException(e);
        }
    }

    /**
    ** readStreams
    ** Reads whatever is currently available on the output and error streams,
    ** each through its own reader, and logs the non-empty lines if requested.
    */
    private static void readStreams(BufferedReader outputReader,
                        BufferedReader errorReader, boolean showOutput, boolean showError)
                        throws IOException {
        String outString = null;
        String errString = null;

        if (outputReader != null) {
            // The ready() test means only output that is already buffered gets consumed, so the
            // caller has to call this repeatedly while the process runs.
            while (outputReader.ready() && (outString = outputReader.readLine()) != null) {
                // Empty lines are never logged, even when showOutput is true; standard output goes
                // to the log at FLW level and standard error at ERR level.
                if ((outString != null) && (outString.length() > 0) && (showOutput == true)) {
                    InstallUtils.logEvent("com.melsaro.infra.ws.config.ConfigUtil",
                        "FLW", "executeCommandLine", outString);
                }
            }
        }

        if (errorReader != null) {
            while (errorReader.ready() && (errString = errorReader.readLine()) != null) {
                if ((errString != null) && (errString.length() > 0) && (showError == true)) {
                    InstallUtils.logEvent("com.melsaro.infra.ws.config.ConfigUtil",
                        "ERR", "executeCommandLine", errString);
                }
            }
        }
    }

    public static void executeCommandLine(String cmdLine[], boolean showOutput, boolean showError) {
        try {
            InstallUtils.logEvent("com.melsaro.infra.ws.config.ConfigUtil",
                "DBG", "executeCommandLine", "start");
            boolean done = false;

            Process process = Runtime.getRuntime().exec(cmdLine);
            BufferedReader outputReader = new BufferedReader(
                new InputStreamReader(process.getInputStream()));
            BufferedReader errorReader = new BufferedReader(
                new InputStreamReader(process.getErrorStream()));

            while (!done) {
                try {
                    // exitValue throws IllegalThreadStateException while the process is still
                    // running, so this works as a non-blocking exit check; the exit code itself is
                    // discarded.
                    process.exitValue();
                    done = true;
                } catch (IllegalThreadStateException e) {
                    try {
                        // The poll waits 500 ms between exit checks.
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        InstallUtils.logEvent("com.melsaro.install.RuntimeLib",
                        "ERR", "executeCommandLine", ie.getMessage(), e);
                    }
                } finally {
                    // Because this runs in finally, the streams are drained on every pass,
                    // including the one right after the process exits, so output still buffered at
                    // exit is logged.
                    readStreams(outputReader, errorReader, showOutput, showError);
                }
            }
        } catch (IOException e) {
            // An IOException from exec or from reading is only logged, so the caller gets no sign
            // that the command failed.
            InstallUtils.logEvent("com.melsaro.infra.ws.config.ConfigUtil",
                "ERR", "executeCommandLine", e.getMessage(), e);
        }
    }

    /**
    * replace token(param)
    * on the every line
    * in filename
    * to new value
    */
    public static void parseFile(String filename, String param, String value) {
        Vector lines = new Vector();
        String line;
        try {
            lines = loadFile(filename);
            for(int i=0;i<lines.size();i++) {
                // indexOf does a plain substring match, so only lines that contain param are
                // rebuilt.
                if (((String)lines.elementAt(i)).indexOf(param)!=-1) {
                line = (String)lines.elementAt(i);
                // Removing and then inserting at the same index replaces the line in place, which
                // keeps the vector size and the loop index valid.
                lines.removeElementAt(i);
                line = parseLine(line, param, value);
                lines.insertElementAt(line, i);
                }
            }
            // The file is rewritten even when no line matched.
            writeFile(filename,lines);
        } catch (Exception ex) {
            // If any step throws before writeFile runs, the original file is left untouched and
            // the error is only logged.
            InstallUtils.logEvent("com.melsaro.install.util.IOUtils",
                "ERR", "parseFile", ex.getMessage(), ex);
        }
    }

    /**
    * tokenize line with param as delimeter
    * and on every iteration replace (if param's found) with value
    */
    private static String parseLine(String line, String param, String value) {
        StrTokenizer st = new StrTokenizer( line, param, true );
        String res = new String();
        String tk = new String();
        // If there are no tokens, the result is the empty string.
        if (st.countTokens()>0) {
            while (st.hasMoreTokens()) {
                tk = st.nextToken();
                // Tokens are joined back in order, and any token equal to param is swapped for
                // value; for example, tokens "port=" and "@P@" with param "@P@" and value "80"
                // give "port=80".
                if ( tk.equals(param)) {
                    res +=value;
                } else {
                    res +=tk;
                }
            }
        }
        return res;
    }

    /**
    * loadFile - loads the whole file into a Vector
    */
    public static Vector loadFile(String filename)
                    throws FileNotFoundException, IOException{
        FileReader f = new FileReader(filename);
        BufferedReader fr = new BufferedReader(f);
        String tmp = null;
        Vector lines = new Vector();
        // readLine removes line terminators, so the stored lines have none and writeFile adds them
        // back.
        tmp = fr.readLine();
        while (tmp != null) {
            lines.addElement(tmp);
            tmp = fr.readLine();
        }
        fr.close();
        return lines;
    }

    /**
    * rewrite file with new content
    */
     private static void writeFile(String filename, Vector lines)
                throws FileNotFoundException, IOException{
          File f = new File (filename);
          // An existing file is deleted first, and the FileOutputStream below then recreates it.
          if (f.exists()) {
                f.delete();
          }
        FileOutputStream fos = new FileOutputStream(filename);
        String tmp = null;
        // Every line, the last one included, ends with the platform separator, so a file loaded
        // with LF endings is written with CRLF on Windows; getBytes uses the default charset.
        String newline = System.getProperty("line.separator");
        for (int i = 0;i<lines.size();i++) {
                tmp = (String)lines.elementAt(i);
                fos.write(tmp.getBytes());
                fos.write(newline.getBytes());
        }
        fos.close();
     }


}
