/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: AsynchronousOperation.
 * An operation a service runs on its own thread (state flags only).
 */
package com.installshield.wizard.service;

import com.installshield.util.Progress;

public abstract class AsynchronousOperation implements Runnable {
    private final OperationKey key = new OperationKey(getClass().getName());
    private volatile boolean canceled;
    private volatile boolean suspended;

    public OperationKey getKey() {
        return key;
    }

    public void cancel() {
        canceled = true;
    }

    public void suspend() {
        suspended = true;
    }

    public void resume() {
        suspended = false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public boolean isEnded() {
        return false;
    }

    public Progress getProgress() {
        return null;
    }
}
