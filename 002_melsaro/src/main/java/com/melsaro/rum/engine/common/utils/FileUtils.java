package com.melsaro.rum.engine.common.utils;

import com.melsaro.rum.engine.common.sharedobjects.RUMException;

import java.io.File;

/**
 * File helpers of the RUM engine.
 */
public class FileUtils
{
	/**
	 * Makes sure the folder <code>dir</code> exists under <code>parent</code>, creating it (and missing parents) when needed.
	 *
	 * @param parent the parent folder
	 * @param dir the folder name
	 * @throws RUMException if the folder can't be created or a file of that name is in the way
	 */
	public static void ensureDirReady(String parent, String dir) throws RUMException
	{
		File folder = new File(parent, dir);
		if (!folder.isDirectory() && !folder.mkdirs())
			throw new RUMException("Failed to create folder " + folder.getAbsolutePath());
	}
}
