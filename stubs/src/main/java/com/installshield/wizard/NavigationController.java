/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: NavigationController.
 * The Next/Cancel buttons of the wizard frame.
 */
package com.installshield.wizard;

import java.awt.Component;

public class NavigationController {
    private final Component next;
    private final Component cancel;

    public NavigationController(Component next, Component cancel) {
        this.next = next;
        this.cancel = cancel;
    }

    /** The Next button. */
    public Component next() {
        return next;
    }

    /** The Cancel button. */
    public Component cancel() {
        return cancel;
    }
}
