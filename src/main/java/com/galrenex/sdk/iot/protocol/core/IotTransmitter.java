/*
 * Holds the per-call connection state between a call and the session pools: one IotSessionFinder
 * and at most one IotExchange per Protocol, the sessions this call has acquired, and the
 * call-level timeout. prepareToConnect builds the finders from the request's protocol params, and
 * newExchange opens an exchange per protocol through its finder. exchangeMessageDone and
 * noMoreExchanges feed maybeReleaseConnection, which hands sessions back to their
 * SessionPoolManager pool and raises callEnd or callFailed. cancel, also triggered when the
 * AsyncTimeout fires, reaches open exchanges or connecting sessions. Changes to a protocol's
 * exchange happen under that protocol's pool lock.
 */
package com.galrenex.sdk.iot.protocol.core;

import com.galrenex.sdk.iot.protocol.core.session.IotSessionFinder;
import com.galrenex.sdk.iot.protocol.core.session.SessionPoolManager;
import com.galrenex.sdk.iot.protocol.inter.IotCall;
import com.galrenex.sdk.iot.protocol.inter.Protocol;
import com.galrenex.sdk.iot.protocol.inter.device.Device;
import com.galrenex.sdk.iot.protocol.inter.interceptor.ProtocolInterceptor;
import com.galrenex.sdk.iot.protocol.inter.profile.EventListener;
import com.galrenex.sdk.iot.protocol.inter.session.ISession;
import com.galrenex.sdk.iot.protocol.inter.session.bean.ProtocolParam;
import com.galrenex.sdk.iot.protocol.inter.session.bean.Request;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okio.AsyncTimeout;
import okio.Timeout;

public class IotTransmitter {
    public EventListener eventListener;
    /**
     * When the call timeout elapses, okio's watchdog thread calls timedOut, which cancels the
     * call. A timeout of 0 ms means okio never fires it.
     */
    private final AsyncTimeout timeout = new AsyncTimeout() {
        @Override
        public void timedOut() {
            IotTransmitter.this.cancel();
        }
    };
    private IotProtocolClient client;
    private Object callStackTrace;
    private Request request;
    private IotCall call;
    private HashMap<Protocol, IotSessionFinder> finderMaps;
    private HashMap<Protocol, IotExchange> exchangeMaps;
    /**
     * canceled is only ever set to true, both outside and inside the pool locks.
     */
    private boolean canceled;
    /**
     * The two done flags are shared by all protocols and are reset each time newExchange opens an
     * exchange.
     */
    private boolean exchangeRequestDone;
    private boolean exchangeResponseDone;
    private boolean noMoreExchanges;
    private boolean timeoutEarlyExit;

    /**
     * The sessions this transmitter is registered on. Each session also holds a weak reference
     * back, added in acquireConnectionNoEvents.
     */
    private List<ISession> connections;

    public IotTransmitter(IotProtocolClient client, IotCall call) {
        this.client = client;
        this.call = call;

        this.eventListener = client.eventListenerFactory().create(call);
        timeout.timeout(client.callTimeoutMillis(), TimeUnit.MILLISECONDS);
        connections = new ArrayList<>();
        exchangeMaps = new HashMap<>();
    }

    /**
     * Iterates over a copy because releaseConnectionNoEvents removes sessions from connections. A
     * forced release with an open exchange on that session's protocol throws. A released idle
     * session is closed outside the pool lock.
     */
    private IOException maybeReleaseConnection(IOException e, boolean force) {
        ArrayList<ISession> sessions = new ArrayList<>();
        sessions.addAll(connections);
        boolean bNoMoreExchanges = noMoreExchanges;
        boolean bCallFailed = false;
        for (ISession session : sessions) {
            ISession releasedConnection = null;
            synchronized (SessionPoolManager.pool(session.getProtocol())) {
                if (force && exchangeMaps.get(session.getProtocol()) != null) {
                    throw new IllegalStateException("cannot release connection while it is in use");
                }
                if (force || noMoreExchanges) {
                    releasedConnection = releaseConnectionNoEvents(session);
                }
                bNoMoreExchanges = noMoreExchanges;
            }
            if (releasedConnection != null) {
                releasedConnection.closeQuietly();
            }
        }
        // bNoMoreExchanges starts from the field, so with no sessions at all a finished call still
        // emits callEnd or callFailed.
        if (bNoMoreExchanges) {
            bCallFailed = e != null;
            e = timeoutExit(e);
            if (bCallFailed) {
                eventListener.callFailed(call, e);
            } else {
                eventListener.callEnd(call);

            }
        }

        return e;
    }

    private IOException timeoutExit(IOException cause) {
        // okio's exit returns true only if the timeout fired. If it did not fire, or
        // timeoutEarlyExit ran first, the cause passes through unchanged; otherwise it becomes an
        // InterruptedIOException("timeout") wrapping the cause.
        if (timeoutEarlyExit || !timeout.exit()) return cause;

        InterruptedIOException e = new InterruptedIOException("timeout");
        if (cause != null) {
            e.initCause(cause);
        }
        return e;
    }

    public void acquireConnectionNoEvents(ISession connection) {
        connections.add(connection);
        // The back-reference is weak, so the session does not keep this transmitter reachable.
        connection.transmitters().add(new IotTransmitterReference(this, callStackTrace));
    }

    public ISession acquirePooledConnection(Protocol protocol, Device device) {
        // prepareToConnect must have created a finder for this protocol first, since finderMaps
        // starts null.
        return this.finderMaps.get(protocol).acquirePooledConnection(device);
    }

    public void callStart() {
        eventListener.callStart(call);
    }

    public void cancel() {
        // Set before the null check, so isCanceled reports true even when cancel happens before
        // prepareToConnect.
        canceled = true;
        if (this.finderMaps == null) {
            return;
        }
        for (IotSessionFinder finder : this.finderMaps.values()) {
            IotExchange exchangeToCancel = null;
            ISession connectionToCancel = null;
            synchronized (SessionPoolManager.pool(finder.getProtocol())) {
                canceled = true;
                exchangeToCancel = exchangeMaps.get(finder.getProtocol());
                // Under the lock it picks the open exchange and the connecting session, falling
                // back to the exchange's session. Outside the lock the exchange is cancelled when
                // there is one; otherwise the session is.
                if (finder.connectingConnection() != null) {
                    connectionToCancel = finder.connectingConnection();
                } else if (exchangeToCancel != null) {
                    connectionToCancel = exchangeToCancel.getSession();
                }
            }
            if (exchangeToCancel != null) {
                exchangeToCancel.cancel();
            } else if (connectionToCancel != null) {
                connectionToCancel.cancel();
            }
        }

    }


    public IotProtocolClient client() {
        return client;
    }

    /**
     * Drops every open exchange without releasing sessions. Throws once noMoreExchanges has been
     * called.
     */
    public void exchangeDoneDueToException() {
        if (noMoreExchanges) {
            throw new IllegalStateException();
        }
        exchangeMaps.clear();
    }

    /**
     * A release runs only the first time both halves are done. Example: requestDone=true sets
     * exchangeDone and the request flag and returns e. A later responseDone=true completes both,
     * clears the exchanges and calls maybeReleaseConnection, which releases sessions only after
     * noMoreExchanges. Any further report finds the map empty and returns e at once.
     */
    public IOException exchangeMessageDone(IotExchange exchange, boolean requestDone, boolean responseDone, IOException e) {
        boolean exchangeDone = false;
        if (exchangeMaps.isEmpty()) {
            return e;
        }
        if (requestDone) {
            exchangeDone = !exchangeRequestDone;
            exchangeRequestDone = true;
        }
        if (responseDone) {
            exchangeDone = exchangeDone || !exchangeResponseDone;
            exchangeResponseDone = true;
        }
        if (exchangeRequestDone && exchangeResponseDone && exchangeDone) {
            exchangeMaps.clear();
            return maybeReleaseConnection(e, false);
        }
        return e;
    }

    public ISession getSession(Device device, Protocol protocol) {
        for (ISession session : connections) {
            // Matches the device by reference, not equals, and returns the first session that
            // matches.
            if (session.getProtocol() == protocol && session.getDevice() == device)
                return session;
        }
        return null;
    }

    public boolean hasExchange() {
        return exchangeMaps.size() > 0;
    }


    public boolean isCanceled() {
        return this.canceled;
    }


    /**
     * The checks and the registration run under the pool lock, but finder.find runs outside it
     * because it may connect. At most one open exchange per protocol is allowed.
     */
    public IotExchange newExchange(ProtocolInterceptor.Chain chain, Protocol protocol, boolean doExtensiveHealthChecks) {
        synchronized (SessionPoolManager.pool(protocol)) {
            if (noMoreExchanges) {
                throw new IllegalStateException("released");
            }
            if (exchangeMaps.get(protocol) != null) {
                throw new IllegalStateException("cannot make a new request because the previous response is still open: " +
                        "please call response.close()");
            }
        }
        IotSessionFinder finder = this.finderMaps.get(protocol);
        IotExchange exchange = new IotExchange(finder.find(client, chain, doExtensiveHealthChecks));
        synchronized (SessionPoolManager.pool(protocol)) {
            exchangeMaps.put(protocol, exchange);
            exchangeRequestDone = false;
            exchangeResponseDone = false;
        }
        return exchange;
    }

    public IOException noMoreExchanges(IOException e) {
        // Once set, newExchange refuses new exchanges and maybeReleaseConnection releases sessions
        // and raises the end event. The exception it returns may be wrapped as a timeout.
        noMoreExchanges = true;
        return maybeReleaseConnection(e, false);
    }

    public void prepareToConnect(Request request) {
        if (this.request != null) {
            // The device is compared by reference. The same device reuses the existing finders
            // even if the request's protocol list differs.
            if (this.request.device() == request.device()) {
                return; // Already ready.
            }
            if (exchangeMaps.size() > 0) {
                throw new IllegalStateException(); // Can't connect while an exchange is open.
            }
            if (this.finderMaps != null) {
                // A different device force-releases the current sessions before new finders are
                // built.
                maybeReleaseConnection(null, true);
                this.finderMaps = null;
            }
        }

        this.request = request;
        this.finderMaps = new HashMap<>();
        for (ProtocolParam protocolParam : request.getProtocolParams()) {
            // Duplicate protocols in the params share one finder.
            if (!this.finderMaps.containsKey(protocolParam.getProtocol())) {
                IotSessionFinder finder = new IotSessionFinder(this, protocolParam.getProtocol(), call);
                this.finderMaps.put(protocolParam.getProtocol(), finder);
            }
        }
    }

    /**
     * Unlinks this transmitter from the session and throws if it was never linked. When no
     * transmitters remain, the session is stamped idle. The session is returned only if the pool
     * reports it should be closed, so the caller can close it outside the lock.
     */
    public ISession releaseConnectionNoEvents(ISession session) {
        int index = -1;
        for (int i = 0, size = session.transmitters().size(); i < size; i++) {
            Reference<IotTransmitter> reference = session.transmitters().get(i);
            if (reference.get() == this) {
                index = i;
                break;
            }
        }
        if (index == -1) throw new IllegalStateException();
        session.transmitters().remove(index);
        connections.remove(session);
        if (session.transmitters().isEmpty()) {
            session.setIdleAtNanos(System.nanoTime());
            if (SessionPoolManager.pool(session.getProtocol()).connectionBecameIdle(session)) {
                return session;
            }
        }

        return null;
    }

    /**
     * A weak link from a session to its transmitter, carrying the call stack trace object given at
     * acquisition.
     */
    public static final class IotTransmitterReference extends WeakReference<IotTransmitter> {
        final Object callStackTrace;

        public IotTransmitterReference(IotTransmitter referent, Object callStackTrace) {
            super(referent);
            this.callStackTrace = callStackTrace;
        }
    }

    public Timeout timeout() {
        return timeout;
    }

    public void timeoutEnter() {
    }

    public void timeoutEarlyExit() {
        // Allowed once; after it, timeoutExit no longer wraps exceptions as timeouts.
        if (timeoutEarlyExit) throw new IllegalStateException();
        timeoutEarlyExit = true;
        timeout.exit();
    }
}
