/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: NavigationController.
 * The Next button of the wizard frame.
 */
package com.installshield.wizard;

import java.awt.Component;

public class NavigationController {
    private final Component next;

    public NavigationController(Component next) {
        this.next = next;
    }

    /** The Next button. */
    public Component next() {
        return next;
    }
}
