/*
 * Captures standard output while ScriptLoader.main runs with no arguments. It checks that the
 * printed scripts name the schema and the suffixed tables, and that no {0} or {1} placeholder was
 * left unfilled.
 */
package com.melsaro.rum.repository.managdb.mysqldb.sqlscipts;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * ScriptLoader's main prints the schema and table scripts filled with schema rum_repository and suffix _2.
 */
public class ScriptLoaderTest
{
    @Test
    public void mainPrintsFilledScripts() throws Exception
    {
        // The original System.out is kept and restored in finally, so later tests print normally
        // even if main throws.
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush is on so each println reaches the buffer before it is read.
        System.setOut(new PrintStream(out, true));
        try
        {
            ScriptLoader.main(new String[0]);
        }
        finally
        {
            System.setOut(stdout);
        }
        String text = out.toString();
        assertTrue(text, text.contains("rum_repository"));
        assertTrue(text, text.contains("`rum_repository`.events_2"));
        assertTrue(text, text.contains("`rum_repository`.pages_2"));
        assertTrue(text, text.contains("`rum_repository`.response_snapshot_2"));
        // A remaining {0} or {1} would mean a script was printed without its schema or suffix
        // substituted.
        assertTrue(text, !text.contains("{0}") && !text.contains("{1}"));
    }
}
