package com.melsaro.install.util;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.swing.SwingWizardUI;

/**
 * Platform and install-mode checks shared by the beans.
 */
public class SystemService
{
    private static String osName()
    {
        return System.getProperty("os.name", "").toLowerCase();
    }

    public static boolean isWindows()
    {
        return osName().startsWith("windows");
    }

    public static boolean isLinux()
    {
        return osName().startsWith("linux");
    }

    public static boolean isSolaris()
    {
        String os = osName();
        return os.startsWith("sunos") || os.startsWith("solaris");
    }

    /**
     * True when the wizard runs with none of the AWT, Swing or Console user interfaces.
     */
    public static boolean isSilentInstall(WizardBean bean)
    {
        WizardUI ui = bean.getWizard().getUI();
        return !(ui instanceof AWTWizardUI) && !(ui instanceof ConsoleWizardUI) && !(ui instanceof SwingWizardUI);
    }
}
