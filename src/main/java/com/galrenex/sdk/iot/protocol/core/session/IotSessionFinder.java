package com.galrenex.sdk.iot.protocol.core.session;

import com.galrenex.sdk.iot.protocol.core.IotProtocolClient;
import com.galrenex.sdk.iot.protocol.core.IotTransmitter;
import com.galrenex.sdk.iot.protocol.inter.IotCall;
import com.galrenex.sdk.iot.protocol.inter.Protocol;
import com.galrenex.sdk.iot.protocol.inter.device.Device;
import com.galrenex.sdk.iot.protocol.inter.interceptor.ProtocolInterceptor;
import com.galrenex.sdk.iot.protocol.inter.profile.EventListener;
import com.galrenex.sdk.iot.protocol.inter.session.ISession;
import com.galrenex.sdk.iot.protocol.inter.session.bean.ProtocolParam;

import java.io.IOException;
import java.util.List;

/**
 * session 发现者
 */
public class IotSessionFinder {

    private final IotTransmitter transmitter;
    private final RealSessionPool connectionPool;
    private final Protocol protocol;
    private final EventListener eventListener;
    private ISession connectingSession;
    private ProtocolParam protocolParams;
    private final IotCall call;

    public IotSessionFinder(IotTransmitter transmitter
            , Protocol protocol
            , IotCall call) {
        this.transmitter = transmitter;
        // One pool per protocol. This pool object is the lock for every synchronized block below.
        this.connectionPool = SessionPoolManager.pool(protocol);
        this.call = call;
        this.protocol = protocol;
        List<ProtocolParam> list = call.request().getProtocolParams();
        // If several params match the protocol, the last one wins. If none match, protocolParams
        // stays null.
        for (ProtocolParam param : list) {
            if (param.getProtocol().toString() == protocol.toString()) {
                protocolParams = param;
            }
        }

        eventListener = transmitter.eventListener;
    }

    /**
     * Loops until a candidate passes. A session with successCount 0 is returned without a health
     * check. An unhealthy one is marked noNewExchanges and the search runs again.
     */
    private ISession findHealthySession(int connectTimeoutMillis,
            int readTimeoutMillis,
            int writeTimeoutMillis,
            int pingIntervalMillis,
            boolean connectionRetryEnabled,
            boolean doExtensiveHealthChecks)
            throws IOException {
        while (true) {
            ISession candidate = findSession(connectTimeoutMillis, readTimeoutMillis, writeTimeoutMillis,
                    pingIntervalMillis, connectionRetryEnabled);

            // If this is a brand new connection, we can skip the extensive health checks.
            synchronized (connectionPool) {
                if ((candidate).successCount() == 0) {
                    return candidate;
                }
            }

            // Do a (potentially slow) check to confirm that the pooled connection is still good. If it
            // isn't, take it out of the pool and start again.
            if (!(candidate).isHealthy(doExtensiveHealthChecks)) {
                ((ISession) candidate).setNoNewExchanges(true);
                // The mark lets the next findSession pass detach and close this session instead of
                // reusing it.
                continue;
            }

            return candidate;
        }
    }

    /**
     * Returns a connection to host a new stream. This prefers the existing connection if it exists,
     * then the pool, finally building a new connection.
     *
     * @param connectTimeoutMillis    连接超时
     */
    private ISession findSession(int connectTimeoutMillis,
            int readTimeoutMillis,
            int writeTimeoutMillis,
            int pingIntervalMillis,
            boolean connectionRetryEnabled) throws IOException {
        // Order: cancel check, the transmitter's own session, then the pool, then a new session.
        // Closing and events happen outside the pool lock.
        boolean foundPooledConnection = false;
        ISession result = null;
        ISession releasedSession = null;
        ISession toClose = null;
        synchronized (connectionPool) {
            // Cancellation is checked here and again before a new session is created.
            if (transmitter.isCanceled()) {
                throw new IOException("Canceled");
            }

            // Attempt to use an already-allocated connection. We need to be careful here because our
            // already-allocated connection may have been restricted from creating new streams.
            releasedSession = transmitter.getSession(call.request().device(), protocol);

            // A current session marked noNewExchanges is detached from the transmitter. It is
            // closed only after the lock is released.
            if (transmitter.getSession(call.request().device(), protocol) != null && transmitter.getSession(call.request().device(), protocol).getNoNewExchanges()) {
                // We had noNewExchange connection and now prohibiting new exchange,
                // we have to release the connection and close it
                toClose = transmitter.releaseConnectionNoEvents(transmitter.getSession(call.request().device(), protocol));
            }
            // If we already had a connection and it is good, use it.

            if (transmitter.getSession(call.request().device(), protocol) != null) {
                result = transmitter.getSession(call.request().device(), protocol);
                // The session is reused, so no release event is sent for it.
                releasedSession = null;
            }

            // If we didn't have an connection, attempt to get one from the connection pool.
            if (result == null) {
                if (connectionPool.transmitterAcquirePooledConnection(
                        transmitter, call.request().device())) {
                    foundPooledConnection = true;
                    result = transmitter.getSession(call.request().device(), protocol);
                }
            }
        }

        // Closing and listener calls run after the lock is released, keeping the pool lock short.
        if (toClose != null) {
            toClose.closeQuietly();
        }
        if (releasedSession != null) {
            eventListener.connectionReleased(call, releasedSession);
        }
        if (foundPooledConnection) {
            eventListener.connectionAcquired(call, result);
        }

        if (result != null) {
            // If we found an already-allocated or pooled connection, we're done.
            return result;
        }

        // Attempt to create a new connection.
        ISession newSession = null;
        synchronized (connectionPool) {
            if (transmitter.isCanceled()) {
                throw new IOException("Canceled");
            }

            newSession = transmitter.client().sessionFactory().newSession(protocol, call.request().device());

            // While the connect runs, connectingConnection exposes this session.
            connectingSession = newSession;
        }

        // init and establishConnect run outside the lock because connecting may block. With fast
        // fail set, a session still CONNECTING after init makes the call throw instead of
        // connecting.
        newSession.init(call.request().device(), connectionPool);

        // fail fast while the session is still connecting
        if (protocolParams.isFastFail() && connectingSession.getStatus() == ISession.Status.CONNECTING) {
            // connecting... can not establish a new connect
            throw new RuntimeException("" + call.request().device() + " connecting.... ");
        }

        newSession.establishConnect(connectTimeoutMillis, readTimeoutMillis, writeTimeoutMillis,
                pingIntervalMillis, connectionRetryEnabled, call, eventListener);

        toClose = null;
        synchronized (connectionPool) {
            // Cleared under the lock once the connect attempt returns.
            connectingSession = null;
            // Last attempt at connection coalescing, which only occurs if we attempted multiple
            // concurrent connections to the same device.
            if (connectionPool.transmitterAcquirePooledConnection(
                    transmitter, call.request().device())) {
                // Another caller may have pooled an eligible session for this device meanwhile.
                // The new session is then marked, closed below, and the pooled one returned.
                if (transmitter.getSession(call.request().device(), protocol) != null && transmitter.getSession(call.request().device(), protocol) != newSession) {
                    newSession.setNoNewExchanges(true);
                    result = transmitter.getSession(call.request().device(), protocol);

                    toClose = newSession;
                    newSession = result;
                }
            } else {
                // Pool the connection.
                connectionPool.put(newSession);
                // Otherwise the new session enters the pool and is attached to the transmitter.
                transmitter.acquireConnectionNoEvents(newSession);
            }
        }

        if (toClose != null) {
            toClose.closeQuietly();
        }

        // Fires for whichever session is returned, pooled or new.
        eventListener.connectionAcquired(call, newSession);
        return newSession;
    }

    /**
     * 获取一个 连接
     */
    public ISession acquirePooledConnection(Device device) {
        // Returns the first eligible pooled session, or null. No transmitter is attached to it.
        return connectionPool.acquirePooledConnection(device);
    }

    public ISession connectingConnection() {
        return connectingSession;
    }

    private void trackFailure() {
    }

    public ISession find(IotProtocolClient client
            , ProtocolInterceptor.Chain chain
            , boolean doExtensiveHealthChecks) {
        int connectTimeout = chain.connectTimeoutMillis();
        int readTimeout = chain.readTimeoutMillis();
        int writeTimeout = chain.writeTimeoutMillis();
        int pingIntervalMillis = client.pingIntervalMillis();
        boolean connectionRetryEnabled = client.retryOnConnectionFailure();

        // Any failure, including the "Canceled" IOException, reaches the caller wrapped in a
        // RuntimeException.
        try {
            ISession resultIotConnection = findHealthySession(connectTimeout, readTimeout,
                    writeTimeout, pingIntervalMillis, connectionRetryEnabled, doExtensiveHealthChecks);
            return resultIotConnection;
        } catch (Exception e) {
            trackFailure();
            throw new RuntimeException(e);
        }
    }


    public Protocol getProtocol() {
        return protocol;
    }
}
