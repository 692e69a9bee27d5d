package com.melsaro.install.wizard.action;

import com.installshield.wizard.CommandLineBean;
import com.installshield.wizard.CommandLineOption;
import com.installshield.wizard.Wizard;

/**
 * Handles the 'remote' command line option: stores the given log file name
 * in the ISMP_remote system property.
 */
public class CmdLineRemote extends CommandLineBean {
	public boolean execute(Wizard wiz, String[] args)
	{
		if (args.length != 1) {
			System.out.println("Error: 'remote' command line option must be followed by log filename.");
			return false;
		}
		System.setProperty("ISMP_remote", args[0]);
		return true;
	}

	public boolean isOptional()
	{
		return true;
	}

	public CommandLineOption getOption() {
		return (new CommandLineOption("remote"));
	}

	public boolean getEarlyExecution()
	{
		return true;
	}
}
