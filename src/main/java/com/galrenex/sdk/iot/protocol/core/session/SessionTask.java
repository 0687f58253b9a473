/*
 * Runnable that Session posts to a worker thread, carrying the session and a kind code that
 * chooses which static Session handler to call.
 */
package com.galrenex.sdk.iot.protocol.core.session;

public final class SessionTask implements Runnable {

    public final int kind;
    public final Session session;

    public SessionTask(Session session, int kind) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public final void run() {
        // Kind 0 is the device-online change, and every other value is treated as a
        // channel-availability change.
        switch (kind) {
            case 0: Session.handleDeviceOnlineChanged(session); break;
            default: Session.handleAvailableChanged(session); break;
        }
    }
}
