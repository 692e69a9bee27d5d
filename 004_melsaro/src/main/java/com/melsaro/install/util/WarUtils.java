package com.melsaro.install.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Helpers that extract single entries from a WAR/ZIP archive and rebuild an archive with some
 * entries replaced by files from disk.
 */
public class WarUtils {

	public static void main(String[] args) {
	}

	/**
	 * This function extracts the fileName from the input archive file and store
	 * all of the contents in the target directory.
	 * 
	 * @param archiveFullPathName
	 *            the fullpath of the input archive file.
	 * @param targetDirName
	 *            The target directory where the contents of the archive file
	 *            will be saved.
	 * @param fileName
	 *            the name of file to be extracted from the archive
	 * @exception IOException -
	 *                if error occurse during the extracting process.
	 */

	public static void unzip(String archiveFullPathName, String targetDirName,
			String fileName) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				archiveFullPathName));
		ZipInputStream zis = new ZipInputStream(in);
		ZipEntry entry;

		// Every entry whose name matches fileName ignoring case is written, so a later duplicate
		// overwrites an earlier one.
		while ((entry = zis.getNextEntry()) != null) {

			if (entry.getName().equalsIgnoreCase(fileName)) {
				File file = new File(targetDirName + File.separator
						+ entry.getName());
				// An entry name with ".." segments can resolve outside targetDirName; such an
				// entry aborts the whole extraction with an IOException.
				if (!isInsideDir(targetDirName, file)) {
					zis.close();
					throw new IOException("Entry is outside of the target dir: "
							+ entry.getName());
				}
				File parent = new File(file.getParent());
				parent.mkdirs();
				FileOutputStream out = new FileOutputStream(targetDirName
						+ File.separator + entry.getName());
				byte[] buffer = new byte[512];
				int bytesRead = 0;
				while ((bytesRead = zis.read(buffer)) != -1) {
					out.write(buffer, 0, bytesRead);
				}
				out.close();
			}
		}
		// done. Close all streams.
		zis.close();
	}

	/**
	 * True only when the canonical path of file lies below dirName. The trailing separator makes
	 * "/opt/app2/x" fail for base "/opt/app" instead of passing a plain prefix test.
	 */
	private static boolean isInsideDir(String dirName, File file)
			throws IOException {
		String base = new File(dirName + File.separator).getCanonicalPath();
		// The canonical form drops a trailing separator except for a root such as "/", so it is
		// added back only when missing.
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * This function adds files to an existing archive file. Only the files,
	 * whose name is provided, will be added
	 * 
	 * @param archiveFullPathName
	 *            -the fullpath of the archive.
	 * @param dstArchiveFullPathName
	 *            -the fullpath of the destination archive file.
	 * @param fileSrcPath
	 *            - the full path of the files that will be added to the
	 *            archive.
	 * @param fileNames
	 *            - the names of the files to be added
	 * @param fsep
	 *            - separator between the files (file1;file2;file3 -> fsep will
	 *            be ";")
	 * @exception IOException -
	 *                if error occurs during the process
	 */

	public static void zipFile(String archiveFullPathName,
			String dstArchiveFullPathName, String fileSrcPath,
			String fileNames, String fsep) throws IOException {

		// Writes a new archive holding every source entry whose name is not in fileNames, then
		// each listed file read from fileSrcPath + name. Names are joined without a separator, so
		// fileSrcPath must end with one. A listed name need not exist in the source archive.
		// Errors are printed and rethrown.
		try {
			// Open the archive file
			ZipInputStream tmpzin = new ZipInputStream(new BufferedInputStream(
					new FileInputStream(archiveFullPathName)));

			byte[] buf = new byte[1024];
			ZipEntry zt;

			// Create a new ZIP output stream
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
					new FileOutputStream(dstArchiveFullPathName)));

			// Search through the archive and copy all the elements unless they
			// are marked to be replaced (they will be written later)
			String[] filesToAdd = StringtoArray(fileNames, fsep);
			while ((zt = tmpzin.getNextEntry()) != null) {
				boolean notInFiles = true;
				for (int i = 0; i < filesToAdd.length; i++) {

					// Name matching ignores case, so "WEB-INF/Web.xml" in the list replaces
					// "WEB-INF/web.xml".
					if (filesToAdd[i].equalsIgnoreCase(zt.getName())) {
						notInFiles = false;
						System.out.println("processing: " + zt.getName());
					}
				}
				if (notInFiles) {
					// Add ZIP entry to destination archive
					out.putNextEntry(new ZipEntry(zt.getName()));
					int len;
					// read returns -1 at the end of the current entry, not the end of the archive.
					while ((len = tmpzin.read(buf, 0, 1024)) != -1) {
						out.write(buf, 0, len);
					}
				}
			}

			// Compress the file
			for (int i = 0; i < filesToAdd.length; i++) {
				// The list item is both the entry name and the path below fileSrcPath, for example
				// "WEB-INF/web.xml".
				ZipEntry ze = new ZipEntry(filesToAdd[i]);
				java.io.BufferedInputStream in = new BufferedInputStream(
						new FileInputStream(fileSrcPath + filesToAdd[i]));

				// Add ZIP entry to output stream.
				out.putNextEntry(ze);

				// Transfer bytes from the file to the ZIP file
				int len;
				while ((len = in.read(buf, 0, 1024)) != -1) {
					out.write(buf, 0, len);

				}
				// Complete the entry
				in.close();

			}
			// Complete the ZIP file
			out.close();
			tmpzin.close();

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * Splits origin on a one-character separator and keeps empty pieces: "a;;b" gives
	 * ["a","","b"], "a;b;" gives ["a","b",""], and "" gives [""]. The array length is the number
	 * of separators plus one.
	 */
	public static String[] StringtoArray(String origin, String separator) {

		StringBuffer myString = new StringBuffer(origin);
		int count = 1;
		for (int i = 0; i < myString.length(); i++) {
			if (separator.indexOf(myString.charAt(i)) != -1)
				count++;

		}
		String strArray[] = new String[count];
		int j = 0;
		if (myString.toString().indexOf(separator) != -1) {
			while (myString.length() > 0) {

				if (myString.toString().indexOf(separator) != -1) {
					int k = myString.toString().indexOf(separator);

					// When k is the last separator, both the piece before it and the rest are
					// stored and the buffer is emptied, which ends the loop.
					if (k != myString.toString().lastIndexOf(separator)) {
						strArray[j] = myString.toString().substring(0, k);
						j++;
						myString.delete(0, k + 1);

					} else {
						if (myString.toString().lastIndexOf(separator) == k) {
							strArray[j] = myString.toString().substring(0,
									myString.toString().indexOf(separator));
							j++;
							myString.delete(0, myString.toString().indexOf(
									separator) + 1);
							strArray[j] = myString.toString();
							j++;
							myString.delete(0, myString.length());

						}

					}

				}

			}

		} else {
			// if only one value
			strArray[0] = myString.toString();

		}
		myString = null;
		return strArray;

	}
}
