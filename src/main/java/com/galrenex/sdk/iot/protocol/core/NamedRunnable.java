/*
 * Lets threads show which task they run: run renames the current thread, calls the subclass's
 * execute, then restores the previous name.
 */
package com.galrenex.sdk.iot.protocol.core;

/**
 * A Runnable that names its thread (String.format(format, args)) while it runs.
 */
public abstract class NamedRunnable implements Runnable {
    protected final String name;

    public NamedRunnable(String format, Object... args) {
        // Formatted once here, so a bad format throws from the constructor, not when the task
        // runs.
        this.name = String.format(format, args);
    }

    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(name);
        try {
            execute();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }

    protected abstract void execute();
}
