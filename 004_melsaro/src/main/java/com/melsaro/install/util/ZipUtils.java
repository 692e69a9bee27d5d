package com.melsaro.install.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Contains utility method to update zip archives.
 */
public class ZipUtils {

    /** The buffer size for streaming data in or out. */
    private static final int IO_BUFFER_SIZE = 1048576;

    /**
     * This method updates an existing zip archive with new files. The method contains 3 arguments,
     * the archive to update, the files to add and the outputZip argument. All files must exist.
     * @param baseZip the name of the archive to update.
     * @param newFilesPath the folder path of the files to add.
     * @param newFilesName the names of the files to add.
     * @param outputZip the name of the zip archive that will contain all files from baseZip, after replacing
     *            the previous ones with the new files. baseZip and outputZip must not be the same.
     * @throws IllegalArgumentException in case of invalid arguments such as null or non existing file, or invalid
     *             or empty string.
     * @throws IOException in case of low level I/O error while reading the input files or writing the output zip
     *             archive.
     */
    public static void update(String baseZip, String newFilesPath, String[] newFilesName, String outputZip)
        throws IOException {
        if ((baseZip == null) || (baseZip.length() == 0)) {
            throw new IllegalArgumentException("failed to update: null baseZip");
        }
        File baseZipFile = new File(baseZip);
        if (!baseZipFile.exists()) {
            throw new FileNotFoundException("failed to update: baseZip file must exist: " + baseZip
                + " file not found");
        }
        if ((newFilesPath == null) || (newFilesPath.length() == 0)) {
            throw new IllegalArgumentException("failed to update: null newFilesPath");
        }
        File newFilesDir = new File(newFilesPath);
        if (!newFilesDir.exists()) {
            throw new FileNotFoundException("failed to update: newFilesPath path must exist: " + newFilesPath
                + " path not found");
        }
        if (!newFilesDir.isDirectory()) {
            throw new FileNotFoundException("failed to update: newFilesPath must be a directory: " + newFilesPath
                + " is nopt a directory");
        }
        // An empty array is rejected as well as null, with the same message.
        if (newFilesName == null || newFilesName.length == 0) {
            throw new IllegalArgumentException("failed to update: null newFilesName");
        }
        File newFiles[] = new File[newFilesName.length];
        for (int i = 0; i < newFilesName.length; ++i) {
            // Each name is resolved against the absolute directory path. A name may contain sub
            // folders, e.g. "lib/a.jar", and the same string is later used as the entry name.
            String newFilePath = new String(newFilesDir.getAbsolutePath() + File.separator + newFilesName[i]);
            newFiles[i] = new File(newFilePath);
            if (!newFiles[i].exists()) {
                throw new FileNotFoundException("failed to update: newFilesName[" + i + "] file must exist: "
                    + newFilePath + " file not found");
            }
        }
        if ((outputZip == null) || (outputZip.length() == 0)) {
            throw new IllegalArgumentException("failed to update: null outputZip");
        }
        File outputZipFile = new File(outputZip);
        // outputZip is opened for writing before baseZip is read, so the two paths must differ.
        if (outputZipFile.getAbsolutePath().equals(baseZipFile.getAbsolutePath())) {
            throw new IllegalArgumentException("failed to update: baseZipFile and outputZipFile must "
                + "not be the same: " + outputZipFile);
        }
        // create output zip archive stream.
        ZipOutputStream zipOut = null;
        ZipInputStream zipIn = null;
        try {
            // All arguments are checked before this point, so a bad argument never creates or
            // truncates outputZip. From here on, outputZip is created or truncated at once, before
            // baseZip is even opened. An I/O failure after this leaves whatever was written so
            // far.
            zipOut = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outputZipFile)));
            // start copy files from base zip to output zip
            zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(baseZipFile)));
            // create a list of the file names that I do not want to copy.
            HashSet excluded = new HashSet();
            for (int i = 0; i < newFilesName.length; ++i) {
                // Names match base entry names exactly and case-sensitively. A base entry is
                // replaced only when its full path inside the archive equals one of newFilesName,
                // e.g. "lib/a.jar" replaces "lib/a.jar" but not "a.jar".
                excluded.add(new String(newFilesName[i]));
            }
            // write the content of the base zip without the files that need
            // to be replaced by the new ones.
            writeZipInputStreamIntoZipOutputStream(zipIn, zipOut, excluded);
            // now add the new files
            addFilesIntoZipOutputStream(newFilesPath, newFilesName, zipOut);
            // Closing inside the try writes the central directory, so a failure there reaches the
            // catch below and is reported. Setting the reference to null keeps the finally block
            // from closing it a second time.
            zipOut.close();
            zipOut = null;
        } catch (IOException ioe) {
            StringBuffer logMessage = new StringBuffer();
            logMessage.append("update(").append(baseZip).append(", ").append(newFilesPath).append(", {");
            // add a list of the existing files.
            for (int i = 0; i < newFilesName.length; ++i) {
                logMessage.append("\"").append(newFilesName[i]).append("\"");
                if (i < newFilesName.length - 1) {
                    logMessage.append(", ");
                }
            }
            logMessage.append("}, ").append(outputZip).append(") failed: ").append(ioe.toString());
            // The new exception carries the call arguments and the text of the original one, e.g.
            // update(base.zip, dir, {"a.txt", "b.txt"}, out.zip) failed: ... Only the original's
            // toString text is kept.
            throw new IOException(logMessage.toString());
        } finally {
            try {
                if (zipOut != null) {
                    zipOut.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (zipIn != null) {
                    zipIn.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * This method merges two zip archives and saves the result in a third zip archive. The method contains 3 arguments,
     * the two zip archives to be merged and a third one to which the result will be redirected.
     * @param baseZip the first zip archive (the base archive).
     * @param newZip the second zip archive which may contain files to update.
     * @param outputZip the name of the zip archive that will contain the merge between the first and the
     *            second archive. baseZip and outputZip must not be the same.
     * @throws IllegalArgumentException in case of invalid arguments such as null or non existing file, or invalid
     *             or empty string.
     * @throws IOException in case of low level I/O error while reading the input files or writing the output zip
     *             archive.
     */
    public static void merge(String baseZip, String newZip, String outputZip) throws IOException {
        if ((baseZip == null) || (baseZip.length() == 0)) {
            throw new IllegalArgumentException("failed to merge: null baseZip");
        }
        File baseZipFile = new File(baseZip);
        if (!baseZipFile.exists()) {
            throw new FileNotFoundException("failed to merge: baseZip file must exist: " + baseZip + " file not found");
        }
        if ((newZip == null) || (newZip.length() == 0)) {
            throw new IllegalArgumentException("failed to merge: null newZip");
        }
        File newZipFile = new File(newZip);
        if (!newZipFile.exists()) {
            throw new FileNotFoundException("failed to merge: newZip file must exist: " + newZip + " file not found");
        }
        // merge needs three distinct files: both inputs are read while the output is written.
        if (newZipFile.getAbsolutePath().equals(baseZipFile.getAbsolutePath())) {
            throw new IllegalArgumentException("failed to merge: baseZipFile and newZipFile must not be the same: "
                + baseZipFile);
        }
        if ((outputZip == null) || (outputZip.length() == 0)) {
            throw new IllegalArgumentException("failed to merge: null outputZip");
        }
        File outputZipFile = new File(outputZip);
        if (outputZipFile.getAbsolutePath().equals(baseZipFile.getAbsolutePath())) {
            throw new IllegalArgumentException("failed to merge: baseZipFile and outputZipFile must "
                + "not be the same: " + outputZipFile);
        }
        if (outputZipFile.getAbsolutePath().equals(newZipFile.getAbsolutePath())) {
            throw new IllegalArgumentException("failed to merge: baseZipFile and newZipFile must "
                + "not be the same: " + outputZipFile);
        }
        // create output zip archive stream.
        ZipOutputStream zipOut = null;
        ZipInputStream baseIn = null;
        ZipInputStream newIn = null;
        try {
            zipOut = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outputZipFile)));
            baseIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(baseZipFile)));
            newIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(newZipFile)));
            // create a list of the file names that I do not want to copy.
            HashSet excluded = new HashSet();
            // This first pass only collects names; getNextEntry skips over the entry data.
            ZipEntry z = newIn.getNextEntry();
            while (z != null) {
                excluded.add(new String(z.getName()));
                z = newIn.getNextEntry();
            }
            newIn.close();
            // A ZipInputStream cannot be rewound. After the first pass over newZip, which only
            // collected entry names, the file is reopened so its entries can be read again from
            // the start.
            newIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(newZipFile)));
            // write the content of the base zip without the files that need
            // to be replaced by the new ones.
            writeZipInputStreamIntoZipOutputStream(baseIn, zipOut, excluded);
            // now add the content of the new archive
            writeZipInputStreamIntoZipOutputStream(newIn, zipOut, new HashSet());
            zipOut.close();
            zipOut = null;
        } catch (IOException ioe) {
            StringBuffer logMessage = new StringBuffer();
            logMessage.append("merge(").append(baseZip).append(", ").append(newZip).append(", ").append(outputZip)
                .append(") failed: ").append(ioe.toString());
            throw new IOException(logMessage.toString());
        } finally {
            try {
                if (zipOut != null) {
                    zipOut.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (baseIn != null) {
                    baseIn.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (newIn != null) {
                    newIn.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Adds the content of a folder and it (sub) folders to a zip archive.
     * @param folderToZip the folder to zip, must not be null or empty.
     * @param outputZipFile the file to store the output zip, must not be null or empty.
     * @throws Exception in case of error.
     */
    public static void zipFolderContent(String folderToZip, String outputZipFile) throws Exception {
        if (folderToZip == null) {
            throw new IllegalArgumentException("Failed to zip folder content: folderToZip argument must not be null");
        }
        if (folderToZip.length() == 0) {
            throw new IllegalArgumentException(
                "Failed to zip folder content: folderToZip argument must not be empty");
        }
        if (outputZipFile == null) {
            throw new IllegalArgumentException(
                "Failed to zip folder content: outputZipFile argument must not be null");
        }
        if (outputZipFile.length() == 0) {
            throw new IllegalArgumentException(
                "Failed to zip folder content: outputZipFile argument must not be empty");
        }
        ZipOutputStream zipOut = null;
        try {
            File folder = new File(folderToZip);
            // These checks sit inside the try, so a missing folder or a non-directory reaches the
            // caller wrapped in a plain Exception, not as an IllegalArgumentException.
            if (!folder.exists()) {
                throw new IllegalArgumentException("folderToZip does not exist");
            }
            if (!folder.isDirectory()) {
                throw new IllegalArgumentException("folderToZip is not a folder");
            }
            zipOut = new ZipOutputStream(new FileOutputStream(new File(outputZipFile)));
            // An empty prefix puts the folder's children at the archive root. The folder itself
            // gets no entry.
            writeFolderContentToZipStream(folder, "", zipOut);
            zipOut.close();
            zipOut = null;
        } catch (Exception e) {
            throw new Exception("Failed to zip folder content: folderToZip=" + folderToZip + ", outputZipFile="
                + outputZipFile + ", error=" + e.getMessage(), e);
        } finally {
            try {
                if (zipOut != null) {
                    zipOut.close();
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Copies the content of one zip stream into another zip stream. The excluded set contains the name of files in the
     * input stream that must not be written to the output one. The method does not close the streams; each copied
     * file gets a new ZipEntry with the same name in the output stream.
     * @param zipIn the input ZipInputStream.
     * @param zipOut the output ZipOutputStream.
     * @param excluded the files to exclude, recognized by their names, and not to be put in the output stream. Can be
     *            null.
     * @throws IllegalArgumentException if one of the arguments is null.
     * @throws IOException in case of IO error
     */
    private static void writeZipInputStreamIntoZipOutputStream(ZipInputStream zipIn, ZipOutputStream zipOut,
        HashSet excluded) throws IOException {
        // A null set behaves like an empty one, so every entry is copied.
        if (excluded == null) {
            excluded = new HashSet();
        }
        if (zipIn == null) {
            throw new IllegalArgumentException(
                "failed to write ZipInputStream into ZipOutputStream: null input stream");
        }
        if (zipOut == null) {
            throw new IllegalArgumentException(
                "failed to write ZipInputStream into ZipOutputStream: null output stream");
        }
        try {
            byte readBuffer[] = new byte[IO_BUFFER_SIZE];
            int read = -1;
            ZipEntry zipEntry = zipIn.getNextEntry();
            while (zipEntry != null) {
                if (!excluded.contains(zipEntry.getName())) {
                    // Only the name is carried over. The time, comment, extra field and size of
                    // the source entry are dropped. The data, which arrives here already inflated,
                    // is compressed again with the output stream's default method.
                    ZipEntry copyZipEntry = new ZipEntry(zipEntry.getName());
                    zipOut.putNextEntry(copyZipEntry);
                    // ZipInputStream.read returns -1 at the end of the current entry, not of the
                    // archive, so this loop copies exactly one entry. Directory entries come out
                    // empty.
                    while ((read = zipIn.read(readBuffer, 0, readBuffer.length)) != -1) {
                        zipOut.write(readBuffer, 0, read);
                    }
                    zipOut.closeEntry();
                }
                zipEntry = zipIn.getNextEntry();
            }
        } catch (IOException ioe) {
            throw new IOException("failed to write ZipInputStream into ZipOutputStream: " + ioe.toString());
        }
    }

    /**
     * Adds the files to add into a zip archive.
     * @param filesPath the location of the files to add. The file must exist.
     * @param filesName the names of the files to add.
     * @param zipOut the output ZipOutputStream.
     * @throws IllegalArgumentException if one of the arguments is null.
     * @throws IOException in case of IO error.
     */
    private static void addFilesIntoZipOutputStream(String filesPath, String filesName[], ZipOutputStream zipOut)
        throws IOException {
        // These checks repeat those of update so that the method holds its own preconditions.
        if ((filesPath == null) || (filesPath.length() == 0)) {
            throw new IllegalArgumentException("failed to add files into ZipOutputStream: null filesPath");
        }
        File filesDir = new File(filesPath);
        if (!filesDir.exists()) {
            throw new FileNotFoundException("failed to add files into ZipOutputStream: "
                + "filesPath path must exist: " + filesPath + " path not found");
        }
        if (!filesDir.isDirectory()) {
            throw new FileNotFoundException("failed to add files into ZipOutputStream: "
                + "filesPath must be a directory: " + filesPath + " is nopt a directory");
        }
        if (filesName == null || filesName.length == 0) {
            throw new IllegalArgumentException("failed to add files into ZipOutputStream: null filesName");
        }
        File files[] = new File[filesName.length];
        for (int i = 0; i < filesName.length; ++i) {
            String filePath = new String(filesDir.getAbsolutePath() + File.separator + filesName[i]);
            files[i] = new File(filePath);
            // exists() also holds for a directory. Such a name passes here, then fails when it is
            // opened below, and is reported as an IOException.
            if (!files[i].exists()) {
                throw new FileNotFoundException("failed to update: filesName[" + i + "] file must exist: "
                    + filePath + " file not found");
            }
        }
        if (zipOut == null) {
            throw new IllegalArgumentException(
                "failed to add files into ZipOutputStream: null output stream");
        }
        FileInputStream fileIn = null;
        try {
            byte readBuffer[] = new byte[IO_BUFFER_SIZE];
            int read = -1;
            for (int i = 0; i < filesName.length; ++i) {
                fileIn = new FileInputStream(files[i]);
                ZipEntry copyZipEntry = new ZipEntry(filesName[i]);
                zipOut.putNextEntry(copyZipEntry);
                while ((read = fileIn.read(readBuffer, 0, readBuffer.length)) != -1) {
                    zipOut.write(readBuffer, 0, read);
                }
                zipOut.closeEntry();
                // Each file is closed once it is copied. On failure, the finally block closes the
                // one still open.
                fileIn.close();
            }
        } catch (IOException ioe) {
            throw new IOException("failed to write ZipInputStream into ZipOutputStream: " + ioe.toString());
        } finally {
            try {
                if (fileIn != null) {
                    fileIn.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Put the content of a folder including its subfolders into a zip archive.
     * @param folder the folder to put in the archive.
     * @param relativePath the relative path of the folder to archive, with regard to the source folder path.
     * @param zipOut the ouput stream to write the archive.
     * @throws Exception in case of IO error.
     */
    private static void writeFolderContentToZipStream(File folder, String relativePath, ZipOutputStream zipOut)
        throws Exception {
        if (folder == null) {
            throw new IllegalArgumentException("Failed to zipFolder: parentFolder must not be null");
        }
        String path = new String("");
        if (relativePath != null && relativePath.length() > 0) {
            path = relativePath;
            // Zip entry names use "/" as separator on every platform, so the prefix is made to end
            // with "/", e.g. "docs" becomes "docs/".
            if (!path.endsWith("/")) {
                path = path + "/";
            }
        }
        FileInputStream inFile = null;
        try {
            // do a basic integrity check.
            if (!folder.exists()) {
                throw new IllegalArgumentException("parentFolder must exist");
            }
            if (!folder.isDirectory()) {
                throw new IllegalArgumentException("parentFolder must be a directory");
            }
            if (zipOut == null) {
                throw new IllegalArgumentException("ZipOutputStream must not be null");
            }
            File[] files = folder.listFiles();
            // listFiles returns null when the folder cannot be listed. That folder then adds
            // nothing and no error is raised.
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // if this is a file, simply add its content to the
                    // zip archive
                    if (!files[i].isDirectory()) {
                        zipOut.putNextEntry(new ZipEntry(path + files[i].getName()));
                        inFile = new FileInputStream(files[i]);
                        byte readBuffer[] = new byte[IO_BUFFER_SIZE];
                        int bytesIn = 0;
                        while ((bytesIn = inFile.read(readBuffer)) > 0) {
                            zipOut.write(readBuffer, 0, bytesIn);
                        }
                        zipOut.closeEntry();
                        inFile.close();
                        // Cleared after closing so the finally block only closes a stream left
                        // open by a failure in the middle of a copy.
                        inFile = null;
                    } else {
                        // if a sub folder is found, create an entry for it into the
                        // zip archive then call the writeFolderContentToZipStream
                        // method for recursion down the folder hierarchy.
                        ZipEntry relativePathEntry = new ZipEntry(path + files[i].getName() + "/");
                        zipOut.putNextEntry(relativePathEntry);
                        zipOut.closeEntry();
                        writeFolderContentToZipStream(files[i], path + files[i].getName(), zipOut);
                    }
                }
            }
        } catch (Exception e) {
            // Each level of recursion wraps the error again, so the message names every folder
            // from the top one down to the failing one.
            throw new Exception("Failed to zipFolder(" + folder.getAbsolutePath() + "): " + e.getMessage(), e);
        } finally {
            try {
                if (inFile != null) {
                    inFile.close();
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Used for unit testing.
     * @param args the arguments of the method.
     */
    public static void main(String args[]) {
        long startTime = System.currentTimeMillis();
        try {
            System.out.println("ZipUtils unit test");
            boolean validCallMade = false;
            if (args != null && args.length > 0 && args[0] != null) {
                if (args[0].compareTo("update") == 0) {
                    // args[0] holds the method name, so update needs five elements in all, merge
                    // four and zipFolderContent three. Any other count prints the usage text.
                    if (args.length == 5) {
                        validCallMade = true;
                        System.out.println("ZipUtils.update(" + args[1] + ", " + args[2] + ", \"" + args[3] + "\", "
                            + args[4] + ")");
                        // Names are split on commas only. "a.txt,b.txt" gives two names, and any
                        // spaces stay part of a name.
                        update(args[1], args[2], args[3].split(","), args[4]);
                        System.out.println("done.");
                    }
                } else
                if (args[0].compareTo("merge") == 0) {
                    if (args.length == 4) {
                        validCallMade = true;
                        System.out.println("ZipUtils.merge(" + args[1] + ", " + args[2] + ", " + args[3] + ")");
                        merge(args[1], args[2], args[3]);
                        System.out.println("done.");
                    }
                } else
                if (args[0].compareTo("zipFolderContent") == 0) {
                    if (args.length == 3) {
                        validCallMade = true;
                        System.out.println("ZipUtils.zipFolderContent(" + args[1] + ", " + args[2] + ")");
                        zipFolderContent(args[1], args[2]);
                        System.out.println("done.");
                    }
                }
            }
            if (!validCallMade) {
                System.out.println("Error: bad agruments.");
                System.out.println("Usage: methodName [argument1 [argument2 [ ... ]]]");
                System.out.println();
                System.out.println("  methodName       | description                             | arguments");
                System.out.println("  -----------------+-----------------------------------------+---------------------------------------------------");
                System.out.println("  update           | update an existing archive with new     | baseZip      - the archive to update");
                System.out.println("                   | files                                   | newFilesPath - the location of the new files");
                System.out.println("                   |                                         | newFilesName - the new files to update seperated");
                System.out.println("                   |                                         |                by comma (without space)");
                System.out.println("                   |                                         | outputZip    - the updated zip archive");
                System.out.println("  -----------------+-----------------------------------------+---------------------------------------------------");
                System.out.println("  merge            | merge two zip archives into a third one | baseZip      - the archive to add");
                System.out.println("                   | an existing zip archive (add/replace)   | newZip       - the archive to add (updates files");
                System.out.println("                   |                                         |                that also exist in baseZip)");
                System.out.println("                   |                                         | outputZip    - the merged zip archive");
                System.out.println("  -----------------+-----------------------------------------+---------------------------------------------------");
                System.out.println("  zipFolderContent | put the content of a folder including   | folder       - the folder to zip");
                System.out.println("                   | its sub folders into a zip archive      | outputZip    - the archive that will be created ");
            }
            System.out.println("");
        } catch (Exception e) {
            System.out.println("Error: " + e.toString());
        }
        // Integer division truncates, e.g. 1999 ms prints 1 sec.
        System.out.println("Total running time: " + ((System.currentTimeMillis() - startTime) / 1000) + " sec.");
    }

}
