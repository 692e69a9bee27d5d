/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: LocalizedStringResolver.
 * Looks a key up in a resource bundle.
 */
package com.installshield.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocalizedStringResolver {
    /** The text of key in the bundle; the key itself when bundle or key is missing. */
    public static String resolve(String bundle, String key) {
        try {
            return ResourceBundle.getBundle(bundle).getString(key);
        }
        catch (MissingResourceException e) {
            return key;
        }
    }
}
