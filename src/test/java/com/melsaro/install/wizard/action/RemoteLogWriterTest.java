/*
 * Checks that a RemoteLogWriter bean, run silently with "-remote" and a file path on the command
 * line, writes its configured section, key and value into that INI file. The file is first created
 * holding only an empty Progress section.
 */
package com.melsaro.install.wizard.action;

import static org.junit.Assert.assertEquals;

import com.installshield.wizard.RunnerFixture;
import com.melsaro.install.Profiler;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class RemoteLogWriterTest {

    @After
    public void forgetRemote() {
        // Cleared so that a remote path left in this property cannot carry into later tests in the
        // same JVM.
        System.clearProperty("ISMP_remote");
    }

    @Test
    public void writesToTheRemoteFileGivenOnTheCommandLine() throws Exception {
        File remote = new File(Files.createTempDirectory("remote").toFile(), "progress.ini");
        Files.write(remote.toPath(), "[Progress]\n".getBytes());
        RunnerFixture.run("ui=silent\nbean=remote com.melsaro.install.wizard.action.RemoteLogWriter\n"
                + "remote.section=Progress\nremote.key=RUM\nremote.value=schema created\n", null, "-remote", remote.getPath());
        assertEquals("schema created", Profiler.getProfileString(remote.getPath(), "Progress", "RUM"));
    }
}
