/*
 * Tests PatchInstallInfoStack through its main, run in a separate JVM, and directly through push,
 * pop, peek and the uninstall queries. The main takes a uid, two paths, a display name and a stack
 * file name, and pushes that record to the file.
 */
package com.melsaro.install.util.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** the patch stack file: the main pushes a record given on the command line; push/pop/last rules. */
public class PatchInstallInfoStackTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void main(String... args) throws Exception {
        String[] cmd = new String[args.length + 4];
        cmd[0] = System.getProperty("java.home") + "/bin/java";
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = PatchInstallInfoStack.class.getName();
        System.arraycopy(args, 0, cmd, 4, args.length);
        // The child's working folder is the temporary folder, so the relative stack file name is
        // created there.
        Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        // Output is drained before waiting so the child cannot block on a full pipe.
        assertEquals(0, p.waitFor());
    }

    @Test
    public void mainPushesToAStackFileInTheCurrentFolder() throws Exception {
        main("uid-A", "/opt/A", "/opt/A/uninstall", "Patch A", "stackfile");
        // The second run pushes on top of the record the first run wrote, giving two records with
        // Patch B last.
        main("uid-B", "/opt/B", "/opt/B/uninstall", "Patch B", "stackfile");
        PatchInstallInfoStack stack = new PatchInstallInfoStack();
        stack.readStack(new File(tmp.getRoot(), "stackfile").getPath());
        assertEquals(2, stack.getLength());
        assertEquals("Patch B", stack.peekLastPatch().getPatchDisplayName());
    }

    @Test
    public void duplicatePushIsIgnoredAndPopTakesTheLast() throws Exception {
        PatchInstallInfoStack stack = new PatchInstallInfoStack();
        stack.pushLastPatch(new PatchInstallInfo("uid-1", "/p1", "/u1", "One"));
        stack.pushLastPatch(new PatchInstallInfo("uid-2", "/p2", "/u2", "Two"));
        // The uid comparison ignores case, so this record duplicates the first and is not added.
        stack.pushLastPatch(new PatchInstallInfo("UID-1", "/p1", "/u1", "One again"));
        assertEquals(2, stack.getLength());
        // uid-1 is not last because uid-2 was pushed after it.
        assertFalse(stack.isLastPatch(new PatchInstallInfo("uid-1", "", "", "")));
        // Uninstalling uid-1 requires one record, matching the single patch above it.
        assertEquals(1, stack.getPatchesRequiredForUninstall(new PatchInstallInfo("uid-1", "", "", "")).getLength());
        assertEquals("a patch not in the stack needs none", 0, stack.getPatchesRequiredForUninstall(new PatchInstallInfo("uid-9", "", "", "")).getLength());
        assertEquals("Two", stack.popLastPatch().getPatchDisplayName());
        // After the pop, uid-1 is on top again.
        assertTrue(stack.isLastPatch(new PatchInstallInfo("uid-1", "", "", "")));
    }
}
