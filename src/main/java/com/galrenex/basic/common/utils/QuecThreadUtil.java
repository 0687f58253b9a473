/*
 * Runs work off the caller's thread. Fire-and-forget tasks go to a shared pool and delayed tasks
 * to a single scheduler. WAITS maps each delayed runnable to its latest ScheduledFuture so that
 * CancelWait can find it. Wait records the future right after scheduling, and the scheduled task
 * removes its own entry just before it runs.
 */
package com.galrenex.basic.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Background work: RunSubThread on a cached pool (tasks may block), Wait and CancelWait on one
 * scheduler thread. Threads are daemons, so they never keep a JVM alive.
 */
public class QuecThreadUtil {
    private static final ExecutorService SUB_THREAD = Executors.newCachedThreadPool(factory("quec-sub-"));
    /**
     * One thread runs all delayed tasks one after another, so a slow runnable delays every later
     * wait.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(factory("quec-wait-"));
    /**
     * Keyed by the runnable's equals and hashCode, and only the newest future per runnable is
     * kept.
     */
    private static final Map<Runnable, ScheduledFuture<?>> WAITS = new ConcurrentHashMap<>();

    public static void RunSubThread(Runnable runnable) {
        if (runnable != null) {
            SUB_THREAD.execute(runnable);
        }
    }

    /**
     * Runs the runnable once after ms milliseconds, on the scheduler thread, unless CancelWait is
     * called first. Waiting again on the same runnable keeps only the newest one cancellable.
     */
    public static void Wait(long ms, final Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // The future does not exist yet when the task object is built, so the task reads its own
        // future through this reference, which is set right after schedule returns.
        final AtomicReference<ScheduledFuture<?>> self = new AtomicReference<>();
        // A negative delay is clamped to zero, so the task runs as soon as the scheduler thread is
        // free.
        ScheduledFuture<?> future = SCHEDULER.schedule(new Runnable() {
            @Override
            public void run() {
                // The two-argument remove drops the entry only if it still maps to this future, so
                // a newer Wait of the same runnable stays cancellable.
                WAITS.remove(runnable, self.get());
                runnable.run();
            }
        }, Math.max(0, ms), TimeUnit.MILLISECONDS);
        self.set(future);
        WAITS.put(runnable, future);
    }

    /**
     * Cancels a pending Wait of this runnable. Does nothing if it already ran or was never waited.
     */
    public static void CancelWait(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        ScheduledFuture<?> future = WAITS.remove(runnable);
        if (future != null) {
            // Passing false lets a task that has already started finish instead of being
            // interrupted.
            future.cancel(false);
        }
    }

    private static ThreadFactory factory(final String prefix) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Names count from 1 per factory, e.g. quec-sub-1, quec-sub-2.
                Thread thread = new Thread(r, prefix + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
