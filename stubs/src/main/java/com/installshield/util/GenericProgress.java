/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: GenericProgress.
 * Progress copy handed out by AbstractServiceImplementor.
 */
package com.installshield.util;

public class GenericProgress implements Progress {
    public GenericProgress(Progress p) {
    }
}
