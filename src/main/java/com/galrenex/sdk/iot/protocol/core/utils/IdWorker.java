/*
 * Hands out 1, 2, 3 and so on from one atomic counter shared by all threads, starting again with
 * each process.
 */
package com.galrenex.sdk.iot.protocol.core.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Request tags, unique within the process.
 */
public class IdWorker {
    private static final AtomicLong last = new AtomicLong();

    public static long next() {
        return last.incrementAndGet();
    }
}
