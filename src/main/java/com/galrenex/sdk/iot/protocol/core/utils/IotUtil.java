/*
 * Helpers for threads and closing resources: newNamedThread returns an unstarted thread with the
 * given name and daemon flag, and threadFactory hands the work to OkHttp's factory.
 */
package com.galrenex.sdk.iot.protocol.core.utils;

import okhttp3.internal.Util;

import java.io.Closeable;
import java.util.concurrent.ThreadFactory;

public class IotUtil {
    public static Thread newNamedThread(String name, boolean daemon, Runnable runnable) {
        return buildThread(name, daemon, runnable);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // A null argument does nothing. A RuntimeException from close is rethrown, while
                // checked exceptions such as IOException are dropped.
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    private static Thread buildThread(String name, boolean daemon, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(daemon);
        return thread;
    }

    public static ThreadFactory threadFactory(String name, boolean daemon) {
        return Util.threadFactory(name, daemon);
    }
}
