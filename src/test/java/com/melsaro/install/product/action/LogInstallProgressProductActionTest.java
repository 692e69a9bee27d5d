/*
 * Runs a silent install with four component-and-action pairs under one product, plus
 * CmdLineRemote, and the -remote option naming a progress file. Each active component's action
 * adds an equal share of 99 to a running progress value; the test checks the printed values and
 * the final file. The action keeps its progress in static fields, so tearDown resets them, and the
 * ISMP_remote system property, so later tests start from zero.
 */
package com.melsaro.install.product.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.wizard.RunnerFixture;

/**
 * with -remote &lt;file&gt;, [InstallProgress] Progress grows by 99 / (active components + 1) per active component.
 */
public class LogInstallProgressProductActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        // Clears the system property so the remote setting does not carry into other tests in the
        // same JVM.
        System.clearProperty("ISMP_remote");
        // the action keeps its progress in static fields for the whole install
        for (String name : new String[] { "currentProgress", "delta", "initialized" }) {
            Field f = LogInstallProgressProductAction.class.getDeclaredField(name);
            f.setAccessible(true);
            // initialized holds a Boolean and the other two hold Floats, so each field is set with
            // a value of the matching type.
            f.set(null, name.equals("initialized") ? (Object) Boolean.FALSE : (Object) Float.valueOf(0));
        }
    }

    @Test
    public void progressGrowsPerActiveComponent() throws Exception {
        StringBuilder w = new StringBuilder("ui=silent\nproduct=topaz com.installshield.product.Product\n"
                + "bean=remote com.melsaro.install.wizard.action.CmdLineRemote\n");
        // Each component ci gets its own action pi, so one action runs per active component.
        for (int i = 1; i <= 4; i++) {
            w.append("product=c" + i + " com.installshield.product.ProductComponent topaz\n");
            w.append("product=p" + i + " com.melsaro.install.product.action.LogInstallProgressProductAction c" + i + "\n");
        }
        // Worked numbers: c4 inactive leaves 3 active, delta is 99 / (3 + 1) = 24.75, and progress
        // runs 24.75, 49.5, 74.25, printed rounded as 25, 50 and 75.
        w.append("c4.active=false\ninstall\n");
        File remote = new File(tmp.getRoot(), "remote.ini");
        RunnerFixture.Result r = RunnerFixture.run(w.toString(), null, "-remote", remote.getPath());
        assertEquals(r.out, 0, r.exitCode);
        assertTrue(r.out, r.out.contains("c1, progress: 25\n") && r.out.contains("c2, progress: 50\n"));
        // The file uses CRLF line ends and holds only the latest value, 75, rather than one line
        // per component.
        assertEquals("\r\n[InstallProgress]\r\nProgress=75\r\n", new String(Files.readAllBytes(remote.toPath()), StandardCharsets.UTF_8));
    }
}
