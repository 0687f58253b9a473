package com.galrenex.sdk.iot.protocol.core.session;

import com.galrenex.sdk.iot.protocol.core.IotTransmitter;
import com.galrenex.sdk.iot.protocol.inter.device.Device;
import com.galrenex.sdk.iot.protocol.inter.session.ISession;

import okhttp3.internal.Util;

import java.io.IOException;
import java.lang.ref.Reference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RealSessionPool {

    /**
     * Zero core threads, no upper bound and a SynchronousQueue: each execute hands off to a
     * thread, and idle threads end after 30 s. cleanupRunning keeps one cleaner per pool.
     */
    private static final Executor executor = new ThreadPoolExecutor(0 /* corePoolSize */, Integer.MAX_VALUE /* maximumPoolSize */,
            30L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), Util.threadFactory("Session Cleaner", true));

    /**
     * The maximum number of idle connections.
     */
    private final int maxIdleConnections;

    /**
     * 连接保活时间
     */
    private final long keepAliveDurationNs;

    // Runs cleanup repeatedly, waiting between passes, until the pool is empty.
    private final Runnable cleanupRunnable = () -> {
        while (true) {
            // cleanup returns -1 to stop, 0 to run again at once, or the nanoseconds to wait.
            long waitNanos = cleanup(System.nanoTime());
            if (waitNanos == -1L) {
                return;
            }
            if (waitNanos > 0L) {
                // Splits nanoseconds for wait(millis, nanos). For example, 1,500,000,123 ns
                // becomes 1500 ms plus 123 ns.
                long waitMillis = waitNanos / 1000000L;
                waitNanos -= (waitMillis * 1000000L);
                // Waits on the pool itself, so notifyAll in connectionBecameIdle wakes the cleaner
                // early. An interrupt just starts another pass.
                synchronized (this) {
                    try {
                        wait(waitMillis, (int) waitNanos);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }
    };

    private final Deque<ISession> connections = new ArrayDeque<>();
    boolean cleanupRunning;

    public RealSessionPool(
            int maxIdleConnections, long keepAliveDuration, TimeUnit timeUnit) {
        this.maxIdleConnections = maxIdleConnections;
        // Stored in nanoseconds. For example, 5 MINUTES gives 300,000,000,000 ns.
        this.keepAliveDurationNs = timeUnit.toNanos(keepAliveDuration);

        // Put a floor on the keep alive duration, otherwise cleanup will spin loop.
        if (keepAliveDuration <= 0) {
            throw new IllegalArgumentException("keepAliveDuration <= 0: " + keepAliveDuration);
        }

    }

    public void connectFailed(IOException failure) {
    }

    /**
     * Drops references whose transmitter was collected, and marks the session noNewExchanges for
     * each one. Returns how many references remain.
     */
    private int pruneAndGetAllocationCount(ISession connection, long now) {
        List<Reference<IotTransmitter>> references = connection.transmitters();
        for (int i = 0; i < references.size(); ) {
            Reference<IotTransmitter> reference = references.get(i);

            if (reference.get() != null) {
                i++;
                continue;
            }
            IotTransmitter.IotTransmitterReference transmitterRef = (IotTransmitter.IotTransmitterReference) reference;
            // We've discovered a leaked transmitter. This is an application bug.

            references.remove(i);
            connection.setNoNewExchanges(true);

            // If this was the last allocation, the connection is eligible for immediate eviction.
            if (references.isEmpty()) {
                // Backdating by the keep-alive makes the idle time equal keepAliveDurationNs, so
                // cleanup's >= test evicts the session on this pass.
                connection.setIdleAtNanos(now - keepAliveDurationNs);
                return 0;
            }
        }

        return references.size();
    }

    public ISession acquirePooledConnection(Device device) {
        // Scans a copy and returns the first eligible session, or null. Nothing is attached.
        List<ISession> cps = new ArrayList<>();
        synchronized (this) {
            cps.addAll(connections);
        }
        ISession cp = null;
        for (ISession cur : cps) {
            if (cur.isEligible(device)) {
                cp = cur;
                break;
            }
        }
        return cp;
    }

    public boolean connectionBecameIdle(ISession connection) {
        // Callers must hold this pool's monitor, because notifyAll throws
        // IllegalMonitorStateException otherwise. A true result means the session left the pool.
        if (connection.getNoNewExchanges() || maxIdleConnections == 0) {
            connections.remove(connection);
            return true;
        } else {
            notifyAll(); // Awake the cleanup thread: we may have exceeded the idle connection limit.
            return false;
        }
    }


    public synchronized int connectionCount() {
        return connections.size();
    }


    /**
     * Close and remove all idle connections in the pool.
     */
    public void evictAll() {
        // Only sessions with no transmitters are evicted. They are collected under the lock and
        // destroyed after it is released.
        List<ISession> evictedConnections = new ArrayList<>();
        synchronized (this) {
            for (Iterator<ISession> i = connections.iterator(); i.hasNext(); ) {
                ISession connection = i.next();
                if (connection.transmitters().isEmpty()) {
                    connection.setNoNewExchanges(true);
                    evictedConnections.add(connection);
                    i.remove();
                }
            }
        }

        for (ISession connection : evictedConnections) {
            connection.destroy();
        }
    }

    public synchronized int idleConnectionCount() {
        int total = 0;
        for (ISession connection : connections) {
            if (connection.transmitters().isEmpty()) total++;
        }
        return total;
    }

    public void put(ISession connection) {
        // Starts the cleaner on the first put, and again after it has stopped. A session already
        // in the pool is not added twice.
        if (!cleanupRunning) {
            cleanupRunning = true;
            executor.execute(cleanupRunnable);
        }
        if (!connections.contains(connection)) {
            connections.add(connection);
        }
    }

    public boolean transmitterAcquirePooledConnection(
            IotTransmitter transmitter, Device device) {
        // Attaches the first eligible session to the transmitter. Returns false if none is
        // eligible.
        boolean acquired = false;
        for (ISession connection : connections) {
            if ((connection).isEligible(device)) {
                transmitter.acquireConnectionNoEvents(connection);
                return true;
            }
        }
        return acquired;
    }

    /**
     * Evicts at most one session per pass.
     */
    public long cleanup(long now) {
        ISession longestIdleConnection = null;
        synchronized (this) {
            // Find either a connection to evict, or the time that the next eviction is due.
            long longestIdleDurationNs = Long.MIN_VALUE;

            // Find the longest idle connection.
            int idleConnectionCount = 0;
            int inUseConnectionCount = 0;
            for (ISession connection : connections) {
                // If the connection is in use, keep searching.
                if (pruneAndGetAllocationCount(connection, now) > 0) {
                    inUseConnectionCount++;
                    continue;
                }

                idleConnectionCount++;
                long idleDurationNs = now - connection.getIdleAtNanos();
                if (idleDurationNs > longestIdleDurationNs) {
                    longestIdleDurationNs = idleDurationNs;
                    longestIdleConnection = connection;
                }
            }

            // Evicts when the longest idle time has reached the keep-alive, or when there are more
            // idle sessions than allowed. For example, with a 300 s keep-alive and 120 s idle
            // within the limit, it returns 180 s in ns.
            if (longestIdleDurationNs >= this.keepAliveDurationNs
                || idleConnectionCount > this.maxIdleConnections) {
                // We've chosen a connection to evict. Remove it from the pool, then destroy it.
                connections.remove(longestIdleConnection);
            } else if (idleConnectionCount > 0) {
                // A connection will be ready to evict soon.
                return keepAliveDurationNs - longestIdleDurationNs;
            } else if (inUseConnectionCount > 0) {
                // All connections are in use. It'll be keepAliveDurationNs before the next cleanup.
                return keepAliveDurationNs;
            } else {
                // No connections, idle or in use.
                cleanupRunning = false;
                return -1;
            }
        }
        // Destroyed outside the lock; the 0 result makes the cleaner run the next pass at once.
        longestIdleConnection.destroy();
        // Cleanup again immediately.
        return 0;
    }
}
