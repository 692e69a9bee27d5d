/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: ModifyFile.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.wizardx.ascii;

import com.installshield.wizard.WizardException;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A text file a bean modifies. backupFile() copies it beside itself, to {@code <file>.bak}, or {@code <file>.bak1},
 * {@code .bak2}, … when earlier backups exist (one more copy on each call), through the file service when one is set.
 */
public class ModifyFile {
    private final AsciiFileUpdateSupport support;
    private String file;
    private FileService fileService;

    public ModifyFile(AsciiFileUpdateSupport support) {
        this.support = support;
    }
    public void setFile(String f) {
        file = f;
    }
    public void setFileService(FileService fs) {
        fileService = fs;
    }
    public void backupFile() throws WizardException {
        if (file == null || !new File(file).isFile())
            throw new WizardException("cannot back up " + file + ": no such file");
        String backup = file + ".bak";
        for (int i = 1; new File(backup).exists(); i++)
            backup = file + ".bak" + i;
        try {
            if (fileService != null)
                fileService.copyFile(file, backup, false);
            else
                Files.copy(new File(file).toPath(), new File(backup).toPath(), StandardCopyOption.COPY_ATTRIBUTES);
        } catch (ServiceException e) {
            throw new WizardException("cannot back up " + file + ": " + e.getMessage());
        } catch (IOException e) {
            throw new WizardException("cannot back up " + file + ": " + e);
        }
    }
}
