/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: OptionsTemplateEntry.
 * One entry of an options-file template; the runner writes no options file, so it keeps nothing.
 */
package com.installshield.wizard;

public class OptionsTemplateEntry {
    public OptionsTemplateEntry(String name, String description, String value) {
    }
}
