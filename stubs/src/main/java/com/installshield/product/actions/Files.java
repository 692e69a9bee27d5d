/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: Files.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.product.actions;

import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;

import java.io.File;
import java.io.IOException;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ISMP's "Files" product action: installs files. Here there is no setup archive, so the files come from a folder:
 * <ul>
 * <li>property {@code sourceDirectory} (wizard file: {@code <id>.sourceDirectory=/path}, $P/$V/... resolved): every
 *     file under it is installed, keeping its relative path, into the bean's {@code $P(installLocation)};</li>
 * <li>property {@code destinationDirectory} (optional, default {@code $P(installLocation)}): where they go instead;</li>
 * <li>before an existing file is replaced, {@link #overwritingFileDuringInstall} is called (replace option of the
 *     tree for this bean, no archive accessor, the file's index); after each file, {@link #processedFileDuringInstall}.</li>
 * </ul>
 * Uninstall leaves the files in place.
 */
public class Files extends ProductAction {
    private String sourceDirectory = "";
    private String destinationDirectory = "$P(installLocation)";

    public void setSourceDirectory(String s) {
        sourceDirectory = s;
    }

    public void setDestinationDirectory(String s) {
        destinationDirectory = s;
    }

    public void install(ProductActionSupport support) throws ProductException {
        File src = new File(resolveString(sourceDirectory));
        File dest = new File(resolveString(destinationDirectory));
        if (!src.isDirectory())
            throw new ProductException(601, "err", "Files " + getBeanId() + ": no source directory " + src);
        List files = new ArrayList();
        collect(src, "", files);
        int replaceOption = getProductTree() != null ? getProductTree().getReplaceOption(this) : 4;
        for (int i = 0; i < files.size(); i++) {
            String rel = (String) files.get(i);
            File target = new File(dest, rel);
            try {
                if (target.exists())
                    overwritingFileDuringInstall(target.getPath(), replaceOption, null, i, support);
                target.getParentFile().mkdirs();
                java.nio.file.Files.copy(new File(src, rel).toPath(), target.toPath(),
                        StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            } catch (IOException e) {
                throw new ProductException(601, "err", "Files " + getBeanId() + ": cannot install " + target + ": " + e);
            }
            if (support != null)
                support.logEvent(this, "dbg", "installed " + target);
            processedFileDuringInstall(target.getPath());
        }
    }

    private static void collect(File dir, String prefix, List out) {
        String[] names = dir.list();
        Arrays.sort(names);
        for (int i = 0; i < names.length; i++) {
            File f = new File(dir, names[i]);
            if (f.isDirectory())
                collect(f, prefix + names[i] + File.separator, out);
            else
                out.add(prefix + names[i]);
        }
    }

    protected void overwritingFileDuringInstall(String fileName, int replaceOption, ArchiveIndexAccessor accessor, int accessorIndex, ProductActionSupport support) {
    }
    protected void processedFileDuringInstall(String fileName) {
    }
}
