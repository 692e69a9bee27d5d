/*
 * Reads a file of installed patch records and reports, as bean properties, where the patch named
 * by the UID, path, uninstall path and display name properties stands among them. execute first
 * calls resolveStrings, which expands those input properties and picks the record file (a default
 * under the temp directory when none is set). It then loads a PatchInstallInfoStack and stores
 * four results: the number of patches, whether the current patch is the last one, the last patch's
 * uninstall path and a text list of patches to remove first. Any exception is logged together with
 * the input values. build registers the helper classes the action uses at run time.
 */
package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.melsaro.install.util.InstallUtils;
import com.melsaro.install.util.patch.PatchInstallInfo;
import com.melsaro.install.util.patch.PatchInstallInfoStack;

import java.text.MessageFormat;

public class GetPatchInstallInfoWA extends WizardAction {
    /**
     * Output property, set by execute from the stack's isLastPatch check; stays false if execute
     * fails before that step.
     */
    private boolean isLastPatch = false;
    private String patchUID = new String("");
    private String patchPath = new String("");
    private String patchUninstallPath = new String("");
    private String patchDisplayName = new String("");

    /**
     * Path of the patch record file; empty means resolveStrings substitutes the default under the
     * temp directory.
     */
    private String fileName = new String("");

    private String lastPatchUninstall = new String("");
    private String listAllLastPatchToUninstall = new String("");
    private String numOfInstalledPatches = new String("");


    public void execute(WizardBeanEvent event) {
        // Must run before the properties are read, so the values handed to PatchInstallInfo and
        // readStack are already expanded. The expanded values are written back into the
        // properties, so a second execute expands the already expanded text.
        this.resolveStrings();
        try {
            InstallUtils.logEvent(this, "DBG", "execute", "Start");

            PatchInstallInfo currentPatch;
            currentPatch = new PatchInstallInfo(getPatchUID(), getPatchPath(),
                                                getPatchUninstallPath(), getPatchDisplayName());

            PatchInstallInfoStack patchInstallInfoStack = new PatchInstallInfoStack();

            // If reading fails, control jumps to the catch block and none of the results below are
            // set in this call.
            patchInstallInfoStack.readStack(getFileName());
            // The count is kept as a decimal string, e.g. a stack of 3 records gives "3".
            setNumOfInstalledPatches(String.valueOf(patchInstallInfoStack.getLength()));

            //set the result
            setIsLastPatch(patchInstallInfoStack.isLastPatch(currentPatch));
            // Any exception from this lookup or from reading its uninstall path also lands in the
            // catch block, leaving the list below unset for this call.
            PatchInstallInfo LastPatch = patchInstallInfoStack.peekLastPatch();
            setLastPatchUninstall(LastPatch.getPatchUninstallPath());

            PatchInstallInfoStack patchInstallInfoStackRequiredForUninstall =
                    patchInstallInfoStack.getPatchesRequiredForUninstall(currentPatch);

            // Cleared first because the loop appends to the property; without this, a repeated
            // execute would add to the old list.
            setListAllLastPatchToUninstall("");
            /*
             Get the list of installed patches as a string, to be displayed on the report message
            */
            for (int i = patchInstallInfoStackRequiredForUninstall.getLength(); i >= 1; i--) {
                // Keys run from 1 to getLength(), read here from the highest down.
                PatchInstallInfo patchInstallInfoRequiredForUninstall =
                        patchInstallInfoStackRequiredForUninstall.getPatchByKey(i);

                // Each name is wrapped as " [name] ", so for names A, B, C at keys 1, 2, 3 the
                // result is " [C]  [B]  [A] ", with two spaces between entries.
                setListAllLastPatchToUninstall(getListAllLastPatchToUninstall() + " [" +
                                               patchInstallInfoRequiredForUninstall.getPatchDisplayName() + "] ");
            }
        } catch (Exception e) {
            String message;
            Object[] arguments = {getFileName(), getPatchUID(), getPatchPath(), getPatchUninstallPath(),
                                  getPatchDisplayName()};
            // Logs the inputs before the exception itself, so the failing file and patch can be
            // identified.
            message = MessageFormat.format("FileName: {0},\tPatchUID: {1}, PatchPath: {2}, PatchUninstallPath: {3}, PatchDisplayName: {4}",
                                           arguments);

            InstallUtils.logEvent(this, "ERR", "execute", message);
            InstallUtils.logEvent(this, "ERR", "execute",
                                  "Failed to get the last installed patch", e);
        }
    }

    public void resolveStrings() {
        setPatchUID(resolveString(getPatchUID()));
        setPatchPath(resolveString(getPatchPath()));
        setPatchUninstallPath(resolveString(getPatchUninstallPath()));
        setPatchDisplayName(resolveString(getPatchDisplayName()));

        // True only for an empty name, in which case "$D(temp)/patchInfoStack" is resolved to a
        // file in the wizard's temp directory.
        if (getFileName().compareToIgnoreCase("") == 0)
            setFileName(resolveString("$D(temp)/patchInfoStack"));
        else
            setFileName(resolveString(getFileName()));
    }


    public boolean getIsLastPatch() {
        return this.isLastPatch;
    }

    public void setIsLastPatch(boolean value) {
        this.isLastPatch = value;
    }

    public String getPatchUID() {
        return this.patchUID;
    }

    public void setPatchUID(String value) {
        this.patchUID = value;
    }

    public String getPatchPath() {
        return this.patchPath;
    }

    public void setPatchPath(String value) {
        this.patchPath = value;
    }

    public String getPatchUninstallPath() {
        return this.patchUninstallPath;
    }

    public void setPatchUninstallPath(String value) {
        this.patchUninstallPath = value;
    }

    public String getPatchDisplayName() {
        return this.patchDisplayName;
    }

    public void setPatchDisplayName(String value) {
        this.patchDisplayName = value;
    }
    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String value) {
        this.fileName = value;
    }
    public String getLastPatchUninstall() {
        return this.lastPatchUninstall;
    }

    public void setLastPatchUninstall(String value) {
        this.lastPatchUninstall = value;
    }
    public String getListAllLastPatchToUninstall() {
        return this.listAllLastPatchToUninstall;
    }

    public void setListAllLastPatchToUninstall(String value) {
        this.listAllLastPatchToUninstall = value;
    }

    /**
     * Adds the logging and patch helper classes to the built wizard so execute can load them; a
     * failure is logged as a warning and does not stop the build.
     */
    public void build(WizardBuilderSupport support) {
        try {
            support.logEvent(this, "dbg", "Start build " + this.getClass().getName());
            support.putClass(com.melsaro.install.util.CAbsEnum.class.getName());
            support.putClass(com.melsaro.install.util.CAbsLogger.class.getName());
            support.putClass(com.melsaro.install.util.CAbsValuedEnum.class.getName());
            support.putClass(com.melsaro.install.util.CLogManager.class.getName());
            support.putClass(com.melsaro.install.util.CMyLogger.class.getName());
            support.putClass(com.melsaro.install.util.CStdoutLogger.class.getName());
            support.putClass(com.melsaro.install.util.EnLogLevel.class.getName());
            support.putClass(com.melsaro.install.util.ILogger.class.getName());
            support.putClass(com.melsaro.install.util.ILogger.CLogParameters.class.getName());
            support.putClass(com.melsaro.install.util.InstallUtils.class.getName());
            support.putClass(com.melsaro.install.util.patch.PatchInstallInfo.class.getName());
            support.putClass(com.melsaro.install.util.patch.PatchInstallInfoStack.class.getName());
            support.logEvent(this, "dbg", "End build " + this.getClass().getName());
        } catch (Exception e) {
            support.logEvent(this, "wrn", "build failed in " + this.getClass().getName() + " " + e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Empty until execute reaches the point where the stack has been read.
     */
    public String getNumOfInstalledPatches (){
        return this.numOfInstalledPatches;
    }

    public void setNumOfInstalledPatches( String count ){
        this.numOfInstalledPatches = count;
    }
}
