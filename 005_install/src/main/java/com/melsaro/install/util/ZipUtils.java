package com.melsaro.install.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 ********************************************************************************************************************************<br>
 * This is a utility class. It contains methods to
 * update, merge, create and extract zip archives.<br>
 * 
 *******************************************************************************************************************************
 */
public class ZipUtils
{
	/**
	 * <code>IO_BUFFER_SIZE</code> is the size of the buffer used when copying content into a zip stream.
	 */
	private static final int IO_BUFFER_SIZE = 1024 * 1024;

	/**
	 * Add file(s) into an existing zip. If a file does not exist in baseZip but exists in
	 * the newFilesPath it is added to outputZip. If a file exists in baseZip and in
	 * newFilesPath the newFile replaces it in outputZip. If a file exists in baseZip and not
	 * in newFilesName it jut copies it into the outputZip.
	 * 
	 * @param baseZip -
	 *            the zip file to update
	 * @param newFilesPath -
	 *            the location of the new files
	 * @param newFilesName -
	 *            the files to update
	 * @param outputZip -
	 *            the name of the updated zip
	 * @throws IOException -
	 *             in case of any io error
	 * @throws IllegalArgumentException -
	 *             in case of illegal arguments
	 * @throws FileNotFoundException -
	 *             in case the !!BASE!! zip archive or one of the newFileName does not
	 *             exist
	 */
	public static void update(String baseZip, String newFilesPath, String[] newFilesName, String outputZip) throws IOException
	{
		// validate baseZip arguments
		if (baseZip == null || baseZip.length() == 0)
		{
			throw new IllegalArgumentException("failed to update: null baseZip");
		}
		File baseZipFile = new File(baseZip);
		if (!baseZipFile.exists())
		{
			throw new FileNotFoundException("failed to update: baseZip file must exist: " + baseZip + " file not found");
		}

		// validate newFilesPath arguments
		if (newFilesPath == null || newFilesPath.length() == 0)
		{
			throw new IllegalArgumentException("failed to update: null newFilesPath");
		}
		File newFilesPathDirectory = new File(newFilesPath);
		if (!newFilesPathDirectory.exists())
		{
			throw new FileNotFoundException("failed to update: newFilesPath path must exist: " + newFilesPath + " path not found");
		}
		if (!newFilesPathDirectory.isDirectory())
		{
			throw new FileNotFoundException("failed to update: newFilesPath must be a directory: " + newFilesPath + " is nopt a directory");
		}
		// validate newFilesName arguments
		if (newFilesName == null || newFilesName.length == 0)
		{
			throw new IllegalArgumentException("failed to update: null newFilesName");
		}
		File[] newFiles = new File[newFilesName.length];
		for (int i = 0; i < newFilesName.length; i++)
		{
			// add filename to path
			String fullFileName = new String(newFilesPathDirectory.getAbsolutePath() + File.separator + newFilesName[i]);
			newFiles[i] = new File(fullFileName);
			if (!newFiles[i].exists())
			{
				throw new FileNotFoundException("failed to update: newFilesName[" + i + "] file must exist: " + fullFileName + " file not found");
			}
		}
		if (outputZip == null || outputZip.length() == 0)
		{
			throw new IllegalArgumentException("failed to update: null outputZip");
		}
		File outputZipFile = new File(outputZip);
		// Opening outputZip for writing truncates it, so it must differ from baseZip, which is
		// still to be read. The paths are compared as absolute path strings.
		if (outputZipFile.getAbsolutePath().equals(baseZipFile.getAbsolutePath()))
		{
			throw new IllegalArgumentException("failed to update: baseZipFile and outputZipFile must not be the same: " + outputZipFile);
		}

		// Update base zip with the new file
		// (adds the new files to the base zip) and write to output zip
		ZipOutputStream zout = null;
		ZipInputStream zin = null;
		// Every check above runs before any stream is opened, so bad arguments never create or
		// truncate outputZip.
		try
		{
			// construct zip streams
			zout = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outputZipFile)));
			zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(baseZipFile)));

			// 1. write current content to output zip stream
			// (excluding the new files if they already exist...
			HashSet excludeList = new HashSet();
			// The given names double as entry names, so they must match base entry names exactly,
			// including case and "/" separators. Otherwise the base entry is kept and the later
			// add throws a ZipException for a duplicate entry.
			for (int i = 0; i < newFilesName.length; i++)
			{
				excludeList.add(new String(newFilesName[i]));
			}
			writeZipInputStreamIntoZipOutputStream(zin, zout, excludeList);

			// 2. add new files into output zip stream
			addFilesIntoZipOutputStream(newFilesPath, newFilesName, zout);
			// close writes the central directory, and an error there still goes through the catch
			// below. Setting zout to null keeps the finally block from closing it a second time.
			zout.close();
			zout = null;
		}
		catch (IOException ioE)
		{
			StringBuffer err = new StringBuffer();
			err.append("update(");
			err.append(baseZip).append(", ").append(newFilesPath).append(", {");
			for (int i = 0; i < newFilesName.length; i++)
			{
				err.append("\"").append(newFilesName[i]).append("\"");
				if (i < newFilesName.length - 1)
				{
					err.append(", ");
				}
			}
			err.append("}, ").append(outputZip);
			err.append(") failed: ").append(ioE.toString());

			// Only the message text is kept. A FileNotFoundException raised inside reaches the
			// caller as a plain IOException with no cause attached.
			throw new IOException(err.toString());
		}
		finally
		{
			try
			{
				// zout is non-null here only when a failure came before the normal close. A second
				// failure while closing is ignored so it does not hide the first.
				if (zout != null)
				{
					zout.close();
				}
			}
			catch (Exception cE)
			{
			}
			try
			{
				if (zin != null)
				{
					zin.close();
				}
			}
			catch (Exception cE)
			{
			}
		}
	}

	/**
	 * Merge a couple of zip files into a single one. output zip file will contain all the
	 * files from the baseZip and zip archives. If a file appear in the newZip will
	 * override the same file from baseZip.
	 * 
	 * @param baseZip -
	 *            the zip file to add
	 * @param newZip -
	 *            the zip file whose entries are added (replacing those of baseZip)
	 * @param outputZip -
	 *            the name of the merged zip
	 * @throws IOException -
	 *             in case of any io error
	 * @throws IllegalArgumentException -
	 *             in case of illegal arguments
	 * @throws FileNotFoundException -
	 *             in case the baseZip or newZip does not exist
	 */
	public static void merge(String baseZip, String newZip, String outputZip) throws IOException
	{
		// validate baseZip arguments
		if (baseZip == null || baseZip.length() == 0)
		{
			throw new IllegalArgumentException("failed to merge: null baseZip");
		}
		File baseZipFile = new File(baseZip);
		if (!baseZipFile.exists())
		{
			throw new FileNotFoundException("failed to merge: baseZip file must exist: " + baseZip + " file not found");
		}

		// validate newZip arguments
		if (newZip == null || newZip.length() == 0)
		{
			throw new IllegalArgumentException("failed to merge: null newZip");
		}
		File newZipFile = new File(newZip);
		if (!newZipFile.exists())
		{
			throw new FileNotFoundException("failed to merge: newZip file must exist: " + newZip + " file not found");
		}

		if (newZipFile.getAbsolutePath().equals(baseZipFile.getAbsolutePath()))
		{
			throw new IllegalArgumentException("failed to merge: baseZipFile and newZipFile must not be the same: " + baseZipFile);
		}

		// validate outputZip arguments
		if (outputZip == null || outputZip.length() == 0)
		{
			throw new IllegalArgumentException("failed to merge: null outputZip");
		}
		File outputZipFile = new File(outputZip);
		if (outputZipFile.getAbsolutePath().equals(baseZipFile.getAbsolutePath()))
		{
			throw new IllegalArgumentException("failed to merge: baseZipFile and outputZipFile must not be the same: " + outputZipFile);
		}
		if (outputZipFile.getAbsolutePath().equals(newZipFile.getAbsolutePath()))
		{
			throw new IllegalArgumentException("failed to merge: outputZipFile and newZipFile must not be the same: " + outputZipFile);
		}

		// Create output zip file with the all the files from baseZip and newZip archive
		// When name exist in baseZip and newZip the newZip file will override the baseZip file.

		ZipOutputStream zout = null;
		ZipInputStream zinBase = null;
		ZipInputStream zinNew = null;
		// Every check above runs before any stream is opened, so bad arguments never create or
		// truncate outputZip.
		try
		{
			// construct zip file streams
			zout = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outputZipFile)));
			zinBase = new ZipInputStream(new BufferedInputStream(new FileInputStream(baseZipFile)));
			zinNew = new ZipInputStream(new BufferedInputStream(new FileInputStream(newZipFile)));

			// Generate name list of all entries of the new zip
			HashSet newZipEntriesNameList = new HashSet();
			ZipEntry entry = zinNew.getNextEntry();
			while (entry != null)
			{
				newZipEntriesNameList.add(new String(entry.getName()));
				entry = zinNew.getNextEntry();
			}
			// ZipInputStream only reads forward, so after the first pass collects the names,
			// newZip is opened again to copy its content.
			zinNew.close();
			zinNew = new ZipInputStream(new BufferedInputStream(new FileInputStream(newZipFile)));

			// 1. write current content from base to output zip stream
			// (excluding the new files if they already exist...
			writeZipInputStreamIntoZipOutputStream(zinBase, zout, newZipEntriesNameList);

			// 2. add new zip files into output zip stream
			writeZipInputStreamIntoZipOutputStream(zinNew, zout, new HashSet());
			// close writes the central directory, and an error there still goes through the catch
			// below. Setting zout to null keeps the finally block from closing it a second time.
			zout.close();
			zout = null;
		}
		catch (IOException ioE)
		{
			// Only the message text is kept, and callers always see a plain IOException.
			throw new IOException("merge(" + baseZip + ", " + newZip + ", " + outputZip + ") failed: " + ioE.toString());
		}
		finally
		{
			try
			{
				if (zout != null)
				{
					zout.close();
				}
			}
			catch (Exception cE)
			{
			}
			try
			{
				if (zinBase != null)
				{
					zinBase.close();
				}
			}
			catch (Exception cE)
			{
			}
			try
			{
				if (zinNew != null)
				{
					zinNew.close();
				}
			}
			catch (Exception cE)
			{
			}
		}

	}

	/**
	 * This method will zip a source folder (including all files and sub folder (recursive)).
	 * <p>
	 * For example : If the argument folderToZip = "c:\\project\\src\\fortestonly\\" then,
	 * a new zip file will be created with the content of c:\\project\\src\\fortestonly\\ at the root level of it.
	 *  
	 * @param folderToZip - Full path of the folder that need to be zipped
	 * @param outputZipFile - Full path of the zip file to be created
     * @throws Exception - in case of any error
	 */
	public static void zipFolderContent (String folderToZip, String outputZipFile) throws Exception{

		if (folderToZip == null)
        {
            throw new IllegalArgumentException("Failed to zip folder content: folderToZip argument must not be null");
        }
        else if (folderToZip.length() == 0) 
        {
            throw new IllegalArgumentException("Failed to zip folder content: folderToZip argument must not be empty");            
        }
        else if (outputZipFile == null)
        {
            throw new IllegalArgumentException("Failed to zip folder content: outputZipFile argument must not be null");
        }
        else if (outputZipFile.length() == 0) 
        {
            throw new IllegalArgumentException("Failed to zip folder content: outputZipFile argument must not be empty");            
        }
        
        ZipOutputStream zout = null;
        try 
        {
            File parentFolder = new File(folderToZip);
            // These checks come before the output stream is created, so a bad folder leaves no
            // output file behind.
            if (!parentFolder.exists()) {
                throw new IllegalArgumentException("folderToZip does not exist");
            }
            if (!parentFolder.isDirectory()) {
                throw new IllegalArgumentException("folderToZip is not a folder");
            }
            
            zout = new ZipOutputStream(new FileOutputStream(new File(outputZipFile)));
        
            
            // make the recursive call to write all the content of the folder and it's sub folders into the output zip
            writeFolderContentToZipStream(parentFolder, "", zout); 
            zout.close();
            zout = null;
        }
        catch (Exception e) 
        {
            // The argument checks inside the try are caught here too, so callers always get a
            // plain Exception that keeps the original as its cause.
            throw new Exception("Failed to zip folder content: folderToZip=" + folderToZip + ", outputZipFile=" + outputZipFile + ", error=" + e.getMessage(), e);
        }
        finally
        {
        	try {
        		if(zout != null) zout.close();
        	}
        	catch (Throwable t){}
        } 
	}

	/**
	 * Write the contents of the input zip stream into the Output zip stream
	 * 
	 * @param zin -
	 *            <code>ZipInputStream</code> that we want to read its content
	 * @param zout -
	 *            <code>ZipOutputStream</code> destination to write the content
	 * @param excludeList - 
	 * 			  a <code>HashSet</code> holding the names of the files and directories that should not be write to the output stream
	 * @exception IOException -
	 *                in case of any io error
	 * @exception IllegalArgumentException -
	 *                null input and/or output streams
	 */
	private static void writeZipInputStreamIntoZipOutputStream(ZipInputStream zin, ZipOutputStream zout, HashSet excludeList) throws IOException
	{
		// A null exclude set means nothing is skipped.
		HashSet notNullExcludeList = excludeList;
		if (notNullExcludeList == null)
		{
			notNullExcludeList = new HashSet();
		}

		if (zin == null)
		{
			throw new IllegalArgumentException("failed to write ZipInputStream into ZipOutputStream: null input stream");
		}
		if (zout == null)
		{
			throw new IllegalArgumentException("failed to write ZipInputStream into ZipOutputStream: null output stream");
		}

		try
		{
			// The same 1,048,576-byte buffer is reused for every entry in this call.
			byte[] buffer = new byte[IO_BUFFER_SIZE];
			int length = -1;
        	
			ZipEntry entry = zin.getNextEntry();
			while (entry != null)
			{
				// write entry only if it is not included in the excludeList
				if (!(notNullExcludeList.contains(entry.getName())))
				{
					// Only the name is carried over. Time, comment and extra fields are not, and
					// the data is decompressed and then recompressed with the ZipOutputStream
					// defaults.
					zout.putNextEntry(new ZipEntry(entry.getName()));
					// read returns -1 at the end of the current entry, not at the end of the
					// archive, so this copies exactly one entry.
					while ((length = zin.read(buffer, 0, buffer.length)) != -1)
					{
						zout.write(buffer, 0, length);
					}
					zout.closeEntry();
				}

				entry = zin.getNextEntry();
			}
		}
		catch (IOException e)
		{
			throw new IOException("failed to write ZipInputStream into ZipOutputStream: " + e.toString());
		}
	}

	/**
	 * Write the content of one or more files into the Output zip stream
	 * 
	 * @param filesPath -
	 * 			  The path of the folder containing the files to be added to the zip archive
	 * @param filesName -
	 *            The names of the files to be added to the zip archive
	 * @param zout -
	 *            <code>ZipOutputStream</code> destination to write the content
	 * @exception IOException -
	 *                in case of any io error
	 * @exception IllegalArgumentException -
	 *                null input and/or output streams
	 */
	private static void addFilesIntoZipOutputStream(String filesPath, String[] filesName, ZipOutputStream zout) throws IOException
	{
		// validate filesPath arguments
		if (filesPath == null || filesPath.length() == 0)
		{
			throw new IllegalArgumentException("failed to add files into ZipOutputStream: null filesPath");
		}
		
		File filesPathDirectory = new File(filesPath);
		if (!filesPathDirectory.exists())
		{
			throw new FileNotFoundException("failed to add files into ZipOutputStream: filesPath path must exist: " + filesPath + " path not found");
		}
		if (!filesPathDirectory.isDirectory())
		{
			throw new FileNotFoundException("failed to add files into ZipOutputStream: filesPath must be a directory: " + filesPath + " is nopt a directory");
		}

		// validate filesName arguments
		if (filesName == null || filesName.length == 0)
		{
			throw new IllegalArgumentException("failed to add files into ZipOutputStream: null filesName");
		}
		
		// Every file is checked before the first entry is written, so a missing name adds nothing
		// to zout from this method.
		File[] files = new File[filesName.length];
		for (int i = 0; i < filesName.length; i++)
		{
			// add filename to path
			String fullFileName = new String(filesPathDirectory.getAbsolutePath() + File.separator + filesName[i]);
			files[i] = new File(fullFileName);
			if (!files[i].exists())
			{
				throw new FileNotFoundException("failed to update: filesName[" + i + "] file must exist: " + fullFileName + " file not found");
			}
		}

		if (zout == null)
		{
			throw new IllegalArgumentException("failed to add files into ZipOutputStream: null output stream");
		}

		FileInputStream fin = null;
		try
		{
			byte[] buffer = new byte[IO_BUFFER_SIZE];
			int length = -1;
        	
			// go over all input files and write them one by one into the output stream
			for (int i=0; i< filesName.length; i++) {
				// fin is replaced for each file. Earlier streams are closed on the normal path,
				// and the finally block closes only the last one opened.
				fin = new FileInputStream(files[i]);
				zout.putNextEntry(new ZipEntry(filesName[i]));
				while ((length = fin.read(buffer, 0, buffer.length)) != -1)
				{
					zout.write(buffer, 0, length);
				}
				zout.closeEntry();
				
				fin.close();
			}
		}
		catch (IOException e)
		{
			throw new IOException("failed to write ZipInputStream into ZipOutputStream: " + e.toString());
		}
		finally
		{
			try
			{
				if (fin != null)
				{
					fin.close();
				}
			}
			catch (Exception cE)
			{
			}
		}
	}
	
	/**
     * Write the content of a folder into the Output zip stream
     * <p>
     * The method will write the content of all files under the parentFolder, including the files
     * in all sub folders
     * <p>
     * The entries are placed under baseLocation; the parentFolder itself is not added as an entry
     * 
     * @param parentFolder - <code>File</code> parent folder that we want to get it's content
     * @param baseLocation - <code>String</code> The base location (under the zip file) 
     * @param zout - <code>ZipOutputStream</code> destination to write the content
     * @throws Exception - in case of any error
     */
    private static void writeFolderContentToZipStream(File parentFolder, String baseLocation, ZipOutputStream zout) throws Exception 
    {        
        if (parentFolder == null)
        {
            throw new IllegalArgumentException("Failed to zipFolder: parentFolder must not be null");
        }
        
        // This is the prefix for entry names. For example, null or "" gives "a.txt", "sub" gives
        // "sub/a.txt", and "sub/" stays as it is.
        String safeBaseLocationWithSeperator = new String(""); 
        if ((baseLocation != null) && (baseLocation.length() > 0)){
            safeBaseLocationWithSeperator = baseLocation;
            if (!safeBaseLocationWithSeperator.endsWith("/")) {
                safeBaseLocationWithSeperator = safeBaseLocationWithSeperator + "/";
            }
        }
        FileInputStream in = null;
        try 
        {
            if (!parentFolder.exists()) {
                throw new IllegalArgumentException("parentFolder must exist");
            }   
            if (!parentFolder.isDirectory()) {
                throw new IllegalArgumentException("parentFolder must be a directory");
            }  
            if (zout == null) {
                throw new IllegalArgumentException("ZipOutputStream must not be null");
            }
        	
            // listFiles returns null on an I/O error, and that folder is then treated as empty
            // with nothing written for it.
            File[] fileList = parentFolder.listFiles();
            if ((fileList != null) && (fileList.length > 0)) 
            {    
                for (int i=0 ; i<fileList.length ; i++)
                {
                    // Each sub folder gets its own entry ending in "/", so empty folders survive
                    // and the entry reads back as a directory.
                    if (fileList[i].isDirectory())
                    {
                        // Write the folder entry to the zip stream (this entry is related to the directory (no internal data)
                        zout.putNextEntry(new ZipEntry(safeBaseLocationWithSeperator + fileList[i].getName() + "/"));
                        // A directory entry has no data, so it is closed at once. The recursive
                        // call passes the name without "/", and the callee adds it back.
                        zout.closeEntry();
                        
                        // make the recursive call to write the sub folder
                        writeFolderContentToZipStream(fileList[i], safeBaseLocationWithSeperator + fileList[i].getName(), zout);
                    }
                    else
                    {
                        // Write the file entry to the zip stream (start)
                        zout.putNextEntry(new ZipEntry(safeBaseLocationWithSeperator + fileList[i].getName()));
                        
                        // Write the file content into the zip stream
                        in = new FileInputStream(fileList[i]);               
                        // Each file gets a fresh buffer of 1024 * 1024 = 1,048,576 bytes.
                        byte[] buf = new byte[IO_BUFFER_SIZE];
                        int len = 0;
                        while((len = in.read(buf)) > 0){
                            zout.write(buf, 0, len);
                        }
                        
                        // Write the file entry to the zip stream (close)
                        zout.closeEntry();
                        
                        // Close the input stream of the file
                        in.close();
                        in = null;
                    }                   
                }
            }            
        }
        catch (Exception e) 
        {
            // Each recursion level wraps the error again, so a failure deep in the tree carries
            // every folder path from there up to the root, with the cause kept.
            throw new Exception("Failed to zipFolder(" + parentFolder.getAbsolutePath() + "): " + e.getMessage(), e);
        }
        finally
        {
        	try {
        		if(in != null) in.close();
        	}
        	catch (Throwable t){}   
        }
    }
	/**
	 * This method will unzip a zipped package
	 * 
	 * @param zipFilePath String The full path of the zip file that need unzipped
	 * @param destinationPath String The destination where to place the unziped folder <br>
	 * --> in case destinationPath = "c:\\installer" <br>
	 * and zipFilePath = "c:\\build.zip" <br>
	 * and the zip file contains inside a folder name "bin" <br>
	 * then a folder will be created under c:\\installer with the name "bin"
	 * @throws IOException - in case of any io error
	 * @throws IllegalArgumentException - In case passed arguments is invalid
	 */
	public static void unzip(String zipFilePath, String destinationPath) throws IOException {

        if (zipFilePath == null)
        {
            throw new IllegalArgumentException("Failed to unzip file: zipFilePath argument must not be null");
        }
        else if (zipFilePath.length() == 0) 
        {
            throw new IllegalArgumentException("Failed to unzip file: zipFilePath argument must not be empty");            
        }
        else if (destinationPath == null)
        {
            throw new IllegalArgumentException("Failed to unzip file: destinationPath argument must not be null");
        }
        else if (destinationPath.length() == 0) 
        {
            throw new IllegalArgumentException("Failed to unzip file: destinationPath argument must not be empty");            
        }

		// validate zipFilePath exists
		File zipFilePathFile = new File(zipFilePath);
		if (!zipFilePathFile.exists())
		{
			throw new FileNotFoundException("failed to unzip: zipFilePathFile path must exist: " + zipFilePathFile + " path not found");
		}

		// Open the ZIP file
		InputStream in = new BufferedInputStream(new FileInputStream(zipFilePath));
		ZipInputStream zin = new ZipInputStream(in);
		ZipEntry zipEntry;
		try {
			// entries must stay inside the destination folder
			String destinationCanonicalPath = new File(destinationPath).getCanonicalPath();

			// Go over all entries
			while ((zipEntry = zin.getNextEntry()) != null) {

				// Open the output file
				File file = new File(destinationPath + File.separator + zipEntry.getName());

				String fileCanonicalPath = file.getCanonicalPath();
				// Both paths are canonical, so ".." and links are resolved first. For example,
				// with destination "/opt/app", the entry "../etc/x" resolves to "/opt/etc/x" and
				// is rejected. The separator is appended so that "/opt/app2/x" does not pass as a
				// prefix match of "/opt/app". The equality case lets an entry such as "./" resolve
				// to the destination itself.
				if (!fileCanonicalPath.equals(destinationCanonicalPath)
						&& !fileCanonicalPath.startsWith(destinationCanonicalPath + File.separator)) {
					// Entries read before the offending one have already been extracted, so the
					// destination can be left partly filled.
					throw new IOException("zip entry is outside of the destination folder: " + zipEntry.getName());
				}

				// Directory entries only create the folder. File entries create their parents
				// themselves, because an archive need not list its folders as separate entries.
				if (!zipEntry.isDirectory()) {
					// make sure the parent dirs are created
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}

					// An existing file at this path is overwritten.
					FileOutputStream out = new FileOutputStream(destinationPath + File.separator + zipEntry.getName());

					byte[] b = new byte[512];
					int len = 0;
					while ((len = zin.read(b)) != -1) {
						out.write(b, 0, len);
					}

					// Close the stream
					out.close();
				}
				else {
					// make sure the dirs are created
					file.mkdirs();
				}
			}

			
		}
        catch (Exception e) 
        {
            // Every failure, including the outside-destination check, becomes an IOException with
            // only the message text and no cause.
            throw new IOException("failed to unzip " + e.toString());
        }
        finally
        {
            // Close the stream
            try
            {
            if (zin != null){
                zin.close();
            }
            }
            catch (Exception cE){}      
        }
	}

	public static void main(String[] args)
	{
		long startTime = System.currentTimeMillis();
		try
		{
			System.out.println("ZipUtils unit test");
			boolean validArgs = false;
			if (args != null && args.length > 0 && args[0] != null)
			{
				// The method name must match exactly, case included. An unknown name or a wrong
				// argument count leaves validArgs false, and the usage table is printed.
				if (args[0].compareTo("update") == 0)
				{
					if (args.length == 5)
					{
						validArgs = true;
						System.out.println("ZipUtils.update(" + args[1] + ", " + args[2] + ", \"" + args[3] + "\", " + args[4] + ")");
						// The name list is split only on ",", with no trimming, so spaces become
						// part of the entry names.
						update(args[1], args[2], args[3].split(","), args[4]);
						System.out.println("done.");
					}
				}
				else if (args[0].compareTo("merge") == 0)
				{
					if (args.length == 4)
					{
						validArgs = true;
						System.out.println("ZipUtils.merge(" + args[1] + ", " + args[2] + ", " + args[3] + ")");
						merge(args[1], args[2], args[3]);
						System.out.println("done.");
					}
				}
				else if (args[0].compareTo("zipFolderContent") == 0)
				{
					if (args.length == 3)
					{
						validArgs = true;
						System.out.println("ZipUtils.zipFolderContent(" + args[1] + ", " + args[2] + ")");
						zipFolderContent(args[1], args[2]);
						System.out.println("done.");
					}
				}
			}
			if (!validArgs)
			{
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
		}
		catch (Exception e)
		{
			// Errors are printed, not rethrown, so the program still ends normally and prints the
			// running time.
			System.out.println("Error: " + e.toString());
		}
		// Integer division truncates to whole seconds, so 1999 ms prints as "1 sec.".
		System.out.println("Total running time: " + (System.currentTimeMillis() - startTime) / 1000 + " sec.");
	}
}
