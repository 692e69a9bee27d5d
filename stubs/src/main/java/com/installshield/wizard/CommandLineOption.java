/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: CommandLineOption.
 * Name of a command-line option (given as -name on the command line).
 */
package com.installshield.wizard;

public class CommandLineOption {
    private final String name;

    public CommandLineOption(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
