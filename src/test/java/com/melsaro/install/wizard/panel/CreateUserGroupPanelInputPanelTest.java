package com.melsaro.install.wizard.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.installshield.wizard.RunnerFixture;

import java.io.File;

import org.junit.Test;

/**
 * CreateUserGroupPanelInputPanel looks the user and group up in /etc/passwd and /etc/group; a missing one offers
 * exit / reselect / create.
 */
public class CreateUserGroupPanelInputPanelTest {

    /**
     * The user and group fields are preset, so a blank console line keeps them.
     */
    private static String wizard(String ui, String user, String group) {
        return "ui=" + ui + "\nbean=ug com.melsaro.install.wizard.panel.CreateUserGroupPanelInputPanel\nug.field.user=" + user
                + "\nug.field.group=" + group + "\n";
    }

    /**
     * Returns only the command's exit code. waitFor blocks until the command ends.
     */
    private static int run(String... command) throws Exception {
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
    }

    /** root/root pass; a missing group is offered the three choices, reselecting takes the new names. */
    @Test
    public void missingGroupOffersTheChoices() throws Exception {
        // The time-based suffix makes a name that very likely matches no existing group.
        String group = "nogrp" + System.nanoTime() % 100000;
        // The Enters keep root and the missing group. 2 chooses to reselect, and the final root
        // replaces the group with one that exists.
        RunnerFixture.Result r = RunnerFixture.run(wizard("console", "root", group), "\n\n2\n\nroot\n");
        assertEquals(r.toString(), 0, r.exitCode);
        assertTrue(r.out, r.out.contains("The user or the group does not exist.\n  1. Exit installation\n"
                + "  2. Select another user or group\n  3. Create the user and group\n"));
        assertTrue(r.out, r.out.contains("ug.field.group=root\n"));
    }

    /** Empty names are refused. */
    @Test
    public void emptyNamesAreRefused() throws Exception {
        RunnerFixture.Result r = RunnerFixture.run(wizard("console", "", ""), "\n\nroot\nroot\n");
        assertTrue(r.out, r.out.contains("This field must not be empty."));
        assertEquals(r.toString(), 0, r.exitCode);
    }

    /** Create runs groupadd and useradd (root only); the user and group are removed afterwards. */
    @Test
    public void createAddsGroupAndUser() throws Exception {
        // Creating accounts needs root and useradd, so the test is skipped without them.
        assumeTrue("root".equals(System.getProperty("user.name")) && new File("/usr/sbin/useradd").canExecute());
        // 1000000 is less than 36^4, so the suffix is at most four characters.
        String suffix = Long.toString(System.nanoTime() % 1000000, 36);
        String user = "hu" + suffix;
        String group = "hg" + suffix;
        try {
            RunnerFixture.Result r = RunnerFixture.run(wizard("console", user, group), "\n\n3\n");
            assertEquals(r.toString(), 0, r.exitCode);
            // getent exits 0 only when the group is found.
            assertEquals(0, run("getent", "group", group));
            assertEquals(0, run("id", user));
        }
        finally {
            // This runs even when an assertion fails. The user goes first because groupdel refuses
            // a group that is still a user's primary group.
            run("/usr/sbin/userdel", user);
            run("/usr/sbin/groupdel", group);
        }
    }
}
