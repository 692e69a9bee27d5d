/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: TTYDisplay.
 * The console (TTY) of the console UI: reads the run's stdin, prints to its stdout; answers read from a pipe are echoed.
 */
package com.installshield.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class TTYDisplay {
    private static BufferedReader in;
    private static PrintStream out;
    private static boolean atEnd;
    private int baseIndent;

    /** Binds the console to the streams of a run (called by the runner). */
    public static synchronized void attach(InputStream input, PrintStream output) {
        in = new BufferedReader(new InputStreamReader(input));
        out = output;
        atEnd = false;
    }

    private static PrintStream out() {
        return out != null ? out : System.out;
    }

    /** Reads one line of input; null when the input has ended. */
    public static synchronized String readLine() {
        if (in == null)
            attach(System.in, System.out);
        try {
            String line = in.readLine();
            if (line == null)
                atEnd = true;
            return line;
        }
        catch (IOException e) {
            atEnd = true;
            return null;
        }
    }

    /** True once the input has ended (every further question takes its default). */
    public static boolean isAtEnd() {
        return atEnd;
    }

    private static String ask(String text, String defaultValue) {
        out().print(text + (defaultValue != null && defaultValue.length() > 0 ? " [" + defaultValue + "]" : "") + " ");
        String line = readLine();
        out().println(line == null ? "" : line);
        if (line == null || line.trim().length() == 0)
            return defaultValue == null ? "" : defaultValue;
        return line.trim();
    }

    private String indent() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < baseIndent; i++)
            sb.append(' ');
        return sb.toString();
    }

    public String prompt(String question, String defaultValue) {
        return ask(indent() + question, defaultValue);
    }

    public int promptInt(String question, int defaultValue, int min, int max) {
        while (true) {
            String answer = ask(indent() + question, String.valueOf(defaultValue));
            try {
                int value = Integer.parseInt(answer);
                if (value >= min && value <= max)
                    return value;
            }
            catch (NumberFormatException e) {
                // asked again below
            }
            if (atEnd)
                return defaultValue;
            printLine("Enter a number from " + min + " to " + max + ".");
        }
    }

    public static void initialize() {
        out().flush();
    }

    /** Asks for one of the options (by number or text); empty input takes the default. */
    public static String queryValue(String question, String defaultValue, String[] options, String help) {
        while (true) {
            out().println(question);
            for (int i = 0; options != null && i < options.length; i++)
                out().println("  " + (i + 1) + ". " + options[i]);
            String answer = ask("Choose", defaultValue);
            if (options == null || options.length == 0)
                return answer;
            for (int i = 0; i < options.length; i++)
                if (answer.equalsIgnoreCase(options[i]) || answer.equals(String.valueOf(i + 1)))
                    return options[i];
            if (atEnd)
                return defaultValue;
            if (help != null && help.length() > 0)
                out().println(help);
        }
    }

    public static void showNewline() {
        out().println();
    }

    public static void showText(String s) {
        out().println(s);
    }

    public void setBaseIndent(int i) {
        baseIndent = i;
    }

    public void printLine(String s) {
        out().println(indent() + s);
    }

    public void printLine() {
        out().println();
    }
}
