/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: LocalFileService, the "fileService" implementation.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.wizard.service.file;

import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.ServiceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.UserPrincipal;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The file service on this machine, through java.io/java.nio; owners and groups through POSIX attributes.
 * Failures are reported as ServiceException (code 300, message naming the file).
 */
public class LocalFileService implements FileService {
    private static final int ERR = 300;
    private static final PosixFilePermission[] BITS = {
        PosixFilePermission.OTHERS_EXECUTE, PosixFilePermission.OTHERS_WRITE, PosixFilePermission.OTHERS_READ,
        PosixFilePermission.GROUP_EXECUTE, PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_READ,
        PosixFilePermission.OWNER_EXECUTE, PosixFilePermission.OWNER_WRITE, PosixFilePermission.OWNER_READ };

    private static ServiceException fail(String what, String f, Exception cause) {
        String msg = what + ": " + f + (cause != null ? " (" + cause + ")" : "");
        return cause != null ? new ServiceException(ERR, msg, cause) : new ServiceException(ERR, msg);
    }

    private static File file(String f) throws ServiceException {
        if (f == null || f.length() == 0)
            throw fail("no file name given", String.valueOf(f), null);
        return new File(f);
    }

    private static PosixFileAttributes posix(String f) throws ServiceException {
        try {
            return Files.readAttributes(file(f).toPath(), PosixFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
        } catch (Exception e) {
            throw fail("cannot read the attributes of", f, e);
        }
    }

    public String getFileOwner(String f) throws ServiceException {
        return posix(f).owner().getName();
    }

    public String getFileOwnerGroup(String f) throws ServiceException {
        return posix(f).group().getName();
    }

    public boolean isFile(String f) throws ServiceException {
        return f != null && f.length() > 0 && file(f).isFile();
    }

    public void setFileExecutable(String f) throws ServiceException {
        File file = file(f);
        if (!file.exists() || !file.setExecutable(true, false))
            throw fail("cannot make executable", f, null);
    }

    public boolean fileExists(String f) throws ServiceException {
        return f != null && f.length() > 0 && file(f).exists();
    }

    public void createAsciiFile(String f, String[] lines) throws ServiceException {
        write(f, lines, false);
    }

    public void appendToAsciiFile(String f, String[] lines) throws ServiceException {
        write(f, lines, true);
    }

    private void write(String f, String[] lines, boolean append) throws ServiceException {
        File file = file(f);
        try {
            if (file.getAbsoluteFile().getParentFile() != null)
                file.getAbsoluteFile().getParentFile().mkdirs();
            Writer w = new OutputStreamWriter(new FileOutputStream(file, append));
            try {
                for (int i = 0; lines != null && i < lines.length; i++) {
                    w.write(lines[i] == null ? "" : lines[i]);
                    w.write(System.getProperty("line.separator"));
                }
            } finally {
                w.close();
            }
        } catch (IOException e) {
            throw fail("cannot write", f, e);
        }
    }

    public String[] readAsciiFile(String f) throws ServiceException {
        List lines = new ArrayList();
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file(f))));
            try {
                for (String line = r.readLine(); line != null; line = r.readLine())
                    lines.add(line);
            } finally {
                r.close();
            }
        } catch (IOException e) {
            throw fail("cannot read", f, e);
        }
        return (String[]) lines.toArray(new String[lines.size()]);
    }

    public int getAsciiFileLineCount(String f) throws ServiceException {
        return readAsciiFile(f).length;
    }

    /** Free bytes on the partition holding path (or its nearest existing parent). */
    public long getPartitionFreeSpace(String path) throws ServiceException {
        File f = file(path).getAbsoluteFile();
        while (f != null && !f.exists())
            f = f.getParentFile();
        if (f == null)
            throw fail("no partition for", path, null);
        return f.getUsableSpace();
    }

    public void createDirectory(String d) throws ServiceException {
        File dir = file(d);
        if (!dir.isDirectory() && !dir.mkdirs())
            throw fail("cannot create directory", d, null);
    }

    public void deleteDirectory(String dir) throws ServiceException {
        deleteDirectory(dir, false, true);
    }

    /** Deletes the folder (its content too when recursive); 0 = deleted. */
    public int deleteDirectory(String dir, boolean onlyIfEmpty, boolean recursive) throws ServiceException {
        File d = file(dir);
        if (!d.isDirectory())
            throw fail("no such directory", dir, null);
        String[] content = d.list();
        if (content != null && content.length > 0 && (onlyIfEmpty || !recursive))
            throw fail("directory is not empty", dir, null);
        deleteTree(d);
        if (d.exists())
            throw fail("cannot delete directory", dir, null);
        return 0;
    }

    private static void deleteTree(File f) {
        File[] children = Files.isSymbolicLink(f.toPath()) ? null : f.listFiles();
        for (int i = 0; children != null && i < children.length; i++)
            deleteTree(children[i]);
        f.delete();
    }

    /** Deletes the file; 0 = deleted. */
    public int deleteFile(String f) throws ServiceException {
        File file = file(f);
        if (!file.exists() && !Files.isSymbolicLink(file.toPath()))
            throw fail("no such file", f, null);
        if (file.isDirectory() || !file.delete())
            throw fail("cannot delete", f, null);
        return 0;
    }

    /** Copies src to dst (a file path, or an existing folder to copy into); an existing dst is kept unless overwrite. */
    public void copyFile(String src, String dst, boolean overwrite) throws ServiceException {
        File s = file(src);
        File d = file(dst);
        if (!s.isFile())
            throw fail("no such file", src, null);
        if (d.isDirectory())
            d = new File(d, s.getName());
        if (d.exists() && !overwrite)
            return;
        try {
            if (d.getAbsoluteFile().getParentFile() != null)
                d.getAbsoluteFile().getParentFile().mkdirs();
            Files.copy(s.toPath(), d.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        } catch (IOException e) {
            throw fail("cannot copy " + src + " to", dst, e);
        }
    }

    /** Copies the content of src into dst (created when missing), merging with what dst holds. */
    public void copyDirectory(String src, String dst, boolean overwrite, boolean merge) throws ServiceException {
        File s = file(src);
        if (!s.isDirectory())
            throw fail("no such directory", src, null);
        createDirectory(dst);
        String[] names = s.list();
        Arrays.sort(names);
        for (int i = 0; i < names.length; i++) {
            File child = new File(s, names[i]);
            String target = new File(dst, names[i]).getPath();
            if (child.isDirectory())
                copyDirectory(child.getPath(), target, overwrite, merge);
            else
                copyFile(child.getPath(), target, overwrite);
        }
    }

    public String normalizeFileName(String f) throws ServiceException {
        return FileUtils.normalizeFileName(f);
    }

    public boolean isDirectory(String f) throws ServiceException {
        return f != null && f.length() > 0 && file(f).isDirectory();
    }

    public String getParent(String f) throws ServiceException {
        return file(f).getParent();
    }

    /** Sets the unix permission bits held by a (e.g. 0755). */
    public void setFileAttributes(String f, FileAttributes a) throws ServiceException {
        Set perms = new HashSet();
        for (int i = 0; i < BITS.length; i++)
            if ((a.getAttributes() & (1 << i)) != 0)
                perms.add(BITS[i]);
        try {
            Files.setPosixFilePermissions(file(f).toPath(), perms);
        } catch (Exception e) {
            throw fail("cannot set the attributes of", f, e);
        }
    }

    /** Names in dir, sorted: type 0 files, 1 folders, 2 both. */
    public String[] getDirectoryList(String dir, int type) throws ServiceException {
        File d = file(dir);
        String[] names = d.list();
        if (names == null)
            throw fail("no such directory", dir, null);
        Arrays.sort(names);
        List res = new ArrayList();
        for (int i = 0; i < names.length; i++) {
            boolean isDir = new File(d, names[i]).isDirectory();
            if (type == 2 || (type == 1) == isDir)
                res.add(names[i]);
        }
        return (String[]) res.toArray(new String[res.size()]);
    }

    public void setFileOwner(String f, String owner) throws ServiceException {
        try {
            Path p = file(f).toPath();
            UserPrincipalLookupService lookup = p.getFileSystem().getUserPrincipalLookupService();
            UserPrincipal user = lookup.lookupPrincipalByName(owner);
            Files.setOwner(p, user);
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw fail("cannot set owner " + owner + " of", f, e);
        }
    }

    public void setFileOwnerGroup(String f, String group) throws ServiceException {
        try {
            Path p = file(f).toPath();
            GroupPrincipal g = p.getFileSystem().getUserPrincipalLookupService().lookupPrincipalByGroupName(group);
            Files.getFileAttributeView(p, PosixFileAttributeView.class).setGroup(g);
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw fail("cannot set group " + group + " of", f, e);
        }
    }
}
