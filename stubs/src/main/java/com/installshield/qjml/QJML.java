/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: QJML.
 * QJML serialisation of beans (only clone, which ProductTree.copyBean names; no project code copies beans).
 */
package com.installshield.qjml;

import java.io.IOException;

public class QJML {
    public static Object clone(Object o, Class type) throws IOException {
        throw new IOException("QJML cloning of " + type.getName() + " is not part of the stand-in");
    }
}
