/*
 * Each test runs a wizard script over files made in a temporary folder, then checks the tree or
 * the bean properties that follow. The first test deletes listed paths and then clears the install
 * location. The second lets a file search switch features on or off and writes the active ones to
 * an INI file. A later bean sees the feature states an earlier bean left behind.
 */
package com.melsaro.install.wizard.action;

import static com.melsaro.install.wizard.action.ActionRuns.prop;
import static com.melsaro.install.wizard.action.ActionRuns.read;
import static com.melsaro.install.wizard.action.ActionRuns.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.RunnerFixture;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * BACDeleteFilesWA, DeleteAllWizardAction (all under the install location but _jvm, _uninst and the excluded
 * folders), BACDownloadPageFileSearchWA (features whose names match files in searchPath become active) and
 * TopazListServersWizardAction (the active features into the INI).
 */
public class FileWizardActionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void deletesListedFilesAndTheInstallLocationButKeptFolders() throws Exception {
        File inst = tmp.newFolder("inst");
        File del = tmp.newFolder("del");
        // The install tree holds top-level and nested files, two folders whose names differ in
        // case from the exclude list, and the _jvm and _uninst folders.
        for (String f : new String[] { "a.txt", "bin/sub/x", "keep/k", "Keep2/k", "_jvm/j", "_uninst/u", "lib/l" })
            write(new File(inst, f), "");
        for (String f : new String[] { "d/e/f", "f1", "g" })
            write(new File(del, f), "");
        // $V(dir) resolves to the del folder. The list names a directory, a file and a missing
        // path, and the run must still end with exit code 0. The excludes are KEEP and keep2 while
        // the folders are keep and Keep2, so survival of both shows case-insensitive matching.
        RunnerFixture.Result r = RunnerFixture.run("ui=silent\nP.installLocation=" + inst + "\nV.dir=" + del + "\n"
                + "bean=del com.melsaro.install.wizard.action.BACDeleteFilesWA\ndel.filesToDelete=$V(dir)/d,$V(dir)/f1,$V(dir)/none\n"
                + "bean=all com.melsaro.install.wizard.action.DeleteAllWizardAction\nall.excludeDirectories=KEEP,keep2\n", null);
        assertEquals(r.toString(), 0, r.exitCode);
        assertEquals(Arrays.asList("g"), Arrays.asList(del.list()));
        String[] left = inst.list();
        // File.list gives no fixed order, so the names are sorted first. Natural String order puts
        // Keep2 (K) before _jvm and _uninst (underscore) before keep (k).
        Arrays.sort(left);
        assertEquals(Arrays.asList("Keep2", "_jvm", "_uninst", "keep"), Arrays.asList(left));
        // _uninst keeps its contents, not just the empty folder.
        assertTrue(new File(inst, "_uninst/u").exists());
    }

    @Test
    public void downloadedFilesActivateTheirFeaturesAndTheActiveOnesAreListed() throws Exception {
        File dl = tmp.newFolder("dl");
        write(new File(dl, "Feature_A.exe"), "");
        write(new File(dl, "serverC.exe"), "");
        write(new File(dl, "serverB"), "");
        tmp.newFolder("dat");
        // fa's name differs from its file only in case. fb is inactive and its name matches the
        // file without an extension. fc's name lacks the .exe that its file carries.
        String features = "product=prod com.installshield.product.Product\n"
                + "product=fa com.installshield.product.ProductFeature\nfa.name=feature_a.EXE\nfa.displayName=Feature A\n"
                + "product=fb com.installshield.product.ProductFeature\nfb.name=serverB\nfb.displayName=Server B\nfb.active=false\n"
                + "product=fc com.installshield.product.ProductFeature\nfc.name=serverC\nfc.displayName=Server C\n";
        RunnerFixture.Result r = RunnerFixture.run("ui=silent\nP.installLocation=" + tmp.getRoot() + "\n" + features
                + "bean=search com.melsaro.install.wizard.action.BACDownloadPageFileSearchWA\nsearch.searchPath= $P(installLocation)/dl \n"
                + "bean=list com.melsaro.install.wizard.action.TopazListServersWizardAction\nlist.subDir=dat\nlist.iniFileName=servers.ini\n", null);
        assertEquals(r.toString(), "true", prop(r, "search.filesFound"));
        assertEquals("true", prop(r, "fa.active"));
        assertEquals("true", prop(r, "fb.active"));
        // fc started active but is switched off, because serverC does not equal the whole file
        // name serverC.exe.
        assertEquals("false", prop(r, "fc.active"));
        // Lists only the active features' display names, with spaces turned into underscores and
        // each set to 1. Carriage returns are removed so the check holds with either line ending.
        assertEquals("[INSTALLED_SERVERS]\nFeature_A=1\nServer_B=1", read(new File(tmp.getRoot(), "dat/servers.ini")).replace("\r", "").trim());

        r = RunnerFixture.run("ui=silent\n" + features + "bean=search com.melsaro.install.wizard.action.BACDownloadPageFileSearchWA\n"
                + "search.searchPath=" + new File(dl, "serverB") + "\n", null);
        assertEquals("false", prop(r, "search.filesFound"));
        assertTrue(r.toString(), prop(r, "search.errrorMessage").contains("is not a directory"));
        assertFalse(r.toString(), prop(r, "fb.active").equals("true"));
    }
}
