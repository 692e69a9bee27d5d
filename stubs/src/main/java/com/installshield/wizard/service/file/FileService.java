/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: FileService.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.wizard.service.file;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.ServiceException;

/**
 * The host's file service ("fileService"). getDirectoryList type: 0 files, 1 folders, 2 both (names relative to the
 * folder); deleteFile/deleteDirectory return 0 when deleted (1 would mean "pending reboot", never here).
 */
public interface FileService {
    String getFileOwner(String f) throws ServiceException;
    String getFileOwnerGroup(String f) throws ServiceException;
    boolean isFile(String f) throws ServiceException;
    void setFileExecutable(String f) throws ServiceException;
    boolean fileExists(String f) throws ServiceException;
    void createAsciiFile(String f, String[] lines) throws ServiceException;
    void appendToAsciiFile(String f, String[] lines) throws ServiceException;
    String[] readAsciiFile(String f) throws ServiceException;
    int getAsciiFileLineCount(String f) throws ServiceException;
    long getPartitionFreeSpace(String path) throws ServiceException;
    void createDirectory(String d) throws ServiceException;
    void deleteDirectory(String dir) throws ServiceException;
    int deleteDirectory(String dir, boolean onlyIfEmpty, boolean recursive) throws ServiceException;
    int deleteFile(String file) throws ServiceException;
    void copyFile(String src, String dst, boolean overwrite) throws ServiceException;
    void copyDirectory(String src, String dst, boolean overwrite, boolean merge) throws ServiceException;
    String normalizeFileName(String f) throws ServiceException;
    boolean isDirectory(String f) throws ServiceException;
    String getParent(String f) throws ServiceException;
    void setFileAttributes(String f, FileAttributes a) throws ServiceException;
    String[] getDirectoryList(String dir, int type) throws ServiceException;
    void setFileOwner(String f, String owner) throws ServiceException;
    void setFileOwnerGroup(String f, String group) throws ServiceException;
}
