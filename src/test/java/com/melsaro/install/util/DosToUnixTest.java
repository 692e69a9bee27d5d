/*
 * Checks the DosToUnix and UnixToDos mains end to end by running each one in a separate JVM
 * through runMain, then comparing the converted file bytes, the printed messages and the exit
 * status. Each test writes its input into a TemporaryFolder. Inputs are encoded as ISO-8859-1, so
 * each character maps to exactly one byte and the expected arrays can be compared byte for byte.
 */
package com.melsaro.install.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * the DosToUnix and UnixToDos mains, started with java.
 */
public class DosToUnixTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs a main in its own JVM (the mains end with System.exit); returns { exit code, output }. */
    static Object[] runMain(Class main, String... args) throws Exception {
        String[] cmd = new String[args.length + 4];
        // Uses the running JVM's own java binary and classpath, so the child process loads the
        // same compiled classes as the test.
        cmd[0] = System.getProperty("java.home") + "/bin/java";
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = main.getName();
        System.arraycopy(args, 0, cmd, 4, args.length);
        // Merging stderr into stdout lets one read collect every message. Reading the stream fully
        // before waitFor keeps the child from blocking on a full pipe buffer.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new Object[] { Integer.valueOf(p.waitFor()), out };
    }

    @Test
    public void dosToUnixTurnsCrLfIntoLfAndKeepsLoneCr() throws Exception {
        File in = tmp.newFile("dos.txt");
        File out = new File(tmp.getRoot(), "unix.txt");
        // Each CR LF pair becomes LF. The CR before another CR, the CR before "three" and the
        // trailing CR have no LF after them, so they stay as they are.
        Files.write(in.toPath(), "one\r\ntwo\r\rthree\rx\r".getBytes(StandardCharsets.ISO_8859_1));
        Object[] r = runMain(DosToUnix.class, in.getPath(), out.getPath());
        assertEquals(0, r[0]);
        assertTrue((String) r[1], ((String) r[1]).contains("converted from DOS format to UNIX format"));
        assertArrayEquals("one\ntwo\r\rthree\rx\r".getBytes(StandardCharsets.ISO_8859_1), Files.readAllBytes(out.toPath()));
    }

    @Test
    public void unixToDosTurnsLfIntoCrLf() throws Exception {
        File in = tmp.newFile("unix.txt");
        File out = new File(tmp.getRoot(), "dos.txt");
        // The last line "c" has no newline, so nothing should be appended after it.
        Files.write(in.toPath(), "a\nb\n\nc".getBytes(StandardCharsets.ISO_8859_1));
        Object[] r = runMain(UnixToDos.class, in.getPath(), out.getPath());
        assertEquals(0, r[0]);
        // Each LF gains a CR in front, including both LFs around the blank line.
        assertArrayEquals("a\r\nb\r\n\r\nc".getBytes(StandardCharsets.ISO_8859_1), Files.readAllBytes(out.toPath()));
    }

    @Test
    public void wrongArgumentsOrMissingInputEndWithAnErrorCode() throws Exception {
        Object[] r = runMain(DosToUnix.class, "only-one");
        assertEquals(255, r[0]);
        assertTrue((String) r[1], ((String) r[1]).contains("usage: DosToUnix inputFileName outputFileName"));
        r = runMain(UnixToDos.class);
        assertEquals(255, r[0]);
        assertTrue((String) r[1], ((String) r[1]).contains("usage: UnixToDos inputFileName outputFileName"));
        // A nonexistent input with a valid argument count passes the usage check and fails on I/O
        // instead, which gives a different exit status and an "ERROR:" prefix.
        r = runMain(DosToUnix.class, new File(tmp.getRoot(), "missing").getPath(), new File(tmp.getRoot(), "o").getPath());
        assertEquals(254, r[0]);
        assertTrue((String) r[1], ((String) r[1]).startsWith("ERROR: I/O exception"));
    }
}
