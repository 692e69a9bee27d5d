/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: FileUtils.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * File name helpers of the host. The temp dir is java.io.tmpdir; files extracted from resources
 * (createTempFile(URL[, name])) go to one folder per run under it and are removed when the JVM exits.
 */
public class FileUtils {
    private static File runTempDir;

    /** True when both name the same file once canonized (case-insensitive on Windows). */
    public static boolean comparePaths(String a, String b) {
        if (a == null || b == null)
            return a == b;
        String na = canonizePath(a.trim());
        String nb = canonizePath(b.trim());
        return File.separatorChar == '\\' ? na.equalsIgnoreCase(nb) : na.equals(nb);
    }

    public static String normalizeFileName(String s) {
        return normalizeFileName(s, File.separatorChar);
    }

    /** Uses sep for every separator ('/' and '\\'), drops doubled separators and a trailing one (but keeps a root). */
    public static String normalizeFileName(String s, char sep) {
        return normalize(s, sep, false);
    }

    private static String normalize(String s, char sep, boolean canonize) {
        if (s == null || s.length() == 0)
            return s;
        String t = s.replace('/', sep).replace('\\', sep);
        boolean absolute = t.charAt(0) == sep;
        List parts = new ArrayList();
        String[] split = t.split(java.util.regex.Pattern.quote(String.valueOf(sep)));
        for (int i = 0; i < split.length; i++) {
            String p = split[i];
            if (p.length() == 0 || (canonize && p.equals(".")))
                continue;
            if (canonize && p.equals("..") && !parts.isEmpty() && !"..".equals(parts.get(parts.size() - 1))) {
                parts.remove(parts.size() - 1);
                continue;
            }
            if (canonize && p.equals("..") && absolute)
                continue;
            parts.add(p);
        }
        StringBuffer out = new StringBuffer(absolute ? String.valueOf(sep) : "");
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0)
                out.append(sep);
            out.append(parts.get(i));
        }
        if (out.length() == 0)
            return ".";
        if (out.length() == 2 && out.charAt(1) == ':')
            out.append(sep);
        return out.toString();
    }

    /** "/x", "\x" and "C:\x" / "C:/x" are absolute. */
    public static boolean isAbsolute(String s) {
        if (s == null || s.length() == 0)
            return false;
        char c = s.charAt(0);
        if (c == '/' || c == '\\')
            return true;
        return s.length() > 2 && Character.isLetter(c) && s.charAt(1) == ':' && (s.charAt(2) == '/' || s.charAt(2) == '\\');
    }

    public static String createFileName(String dir, String name) {
        return normalizeFileName(appendSeparator(dir) + name);
    }

    /** A new empty file in the run's temp folder. */
    public static String createTempFile() throws IOException {
        File f = File.createTempFile("ismp", ".tmp", getRunTempDir());
        f.deleteOnExit();
        return f.getAbsolutePath();
    }

    /** Copies the resource to a new file of its own in the run's temp folder (keeping the resource's file name at the end). */
    public static String createTempFile(URL url) throws IOException {
        if (url == null)
            throw new IOException("resource not found");
        String base = new File(url.getPath()).getName();
        File f = File.createTempFile("ismp", "-" + (base.length() == 0 ? "resource" : base), getRunTempDir());
        copy(url, f);
        return f.getAbsolutePath();
    }

    /** Copies the resource to a file named name in the run's temp folder (replacing an earlier one). */
    public static String createTempFile(URL url, String name) throws IOException {
        if (url == null)
            throw new IOException("resource " + name + " not found");
        File f = new File(getRunTempDir(), name);
        copy(url, f);
        return f.getAbsolutePath();
    }

    private static void copy(URL url, File f) throws IOException {
        InputStream in = url.openStream();
        try {
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            in.close();
        }
        f.deleteOnExit();
    }

    private static synchronized File getRunTempDir() throws IOException {
        if (runTempDir == null || !runTempDir.isDirectory()) {
            runTempDir = Files.createTempDirectory(new File(getTempDir()).toPath(), "ismp").toFile();
            runTempDir.deleteOnExit();
        }
        return runTempDir;
    }

    /** The path normalized, with "." and ".." resolved. */
    public static String canonizePath(String s) {
        return normalize(s, File.separatorChar, true);
    }

    /** java.io.tmpdir, as it is set. */
    public static String getTempDir() {
        return System.getProperty("java.io.tmpdir");
    }

    /** Creates f and its missing parents; returns the folders created, outermost first. */
    public static String[] createDirs(File f) throws IOException {
        List created = new ArrayList();
        for (File d = f.getAbsoluteFile(); d != null && !d.exists(); d = d.getParentFile())
            created.add(0, d.getPath());
        if (!f.isDirectory() && !f.mkdirs())
            throw new IOException("could not create " + f);
        return (String[]) created.toArray(new String[created.size()]);
    }

    /** Removes the file when the run ends. */
    public static void addTempFile(String s) {
        if (s != null)
            new File(s).deleteOnExit();
    }

    public static String appendSeparator(String s) {
        if (s == null || s.length() == 0)
            return File.separator;
        return s.endsWith("/") || s.endsWith("\\") ? s : s + File.separator;
    }
}
