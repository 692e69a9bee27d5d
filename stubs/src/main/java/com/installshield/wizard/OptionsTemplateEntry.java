/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: OptionsTemplateEntry.
 * One entry of an options-file template.
 */
package com.installshield.wizard;

public class OptionsTemplateEntry {
    private final String name;
    private final String description;
    private final String value;

    public OptionsTemplateEntry(String name, String description, String value) {
        this.name = name;
        this.description = description;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getValue() {
        return value;
    }
}
