/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: FileUtils.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.util;

import com.installshield.archive.*;
import com.installshield.archive.index.*;
import com.installshield.isje.commandline.*;
import com.installshield.product.*;
import com.installshield.product.actions.*;
import com.installshield.product.service.product.*;
import com.installshield.product.service.registry.*;
import com.installshield.product.wizardbeans.*;
import com.installshield.qjml.*;
import com.installshield.wizard.*;
import com.installshield.wizard.awt.*;
import com.installshield.wizard.console.*;
import com.installshield.wizard.platform.win32.*;
import com.installshield.wizard.service.*;
import com.installshield.wizard.service.file.*;
import com.installshield.wizard.service.security.*;
import com.installshield.wizard.service.system.*;
import com.installshield.wizard.swing.*;
import com.installshield.wizardx.ascii.*;
import com.installshield.wizardx.panels.*;
import com.installshield.product.ProductTree;
import java.io.*;
import java.net.URL;
import java.util.*;

public class FileUtils {
    public static boolean comparePaths(String a, String b) {
        return false;
    }
    public static String normalizeFileName(String s) {
        return null;
    }
    public static String normalizeFileName(String s, char sep) {
        return null;
    }
    public static boolean isAbsolute(String s) {
        return false;
    }
    public static String createFileName(String dir, String name) {
        return null;
    }
    public static String createTempFile() throws IOException {
        return null;
    }
    public static String createTempFile(URL url) throws IOException {
        return null;
    }
    public static String createTempFile(URL url, String name) throws IOException {
        return null;
    }
    public static String canonizePath(String s) {
        return null;
    }
    public static String getTempDir() {
        return null;
    }
    public static String[] createDirs(File f) throws IOException {
        return null;
    }
    public static void addTempFile(String s) {
    }
    public static String appendSeparator(String s) {
        return null;
    }
}
