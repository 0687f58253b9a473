/*
 * Pairs an exchange with the session it runs on; cancel keeps no state of its own and passes
 * straight to the session's cancel.
 */
package com.galrenex.sdk.iot.protocol.core;

import com.galrenex.sdk.iot.protocol.inter.session.ISession;

/**
 * One request/response exchange of a call on a session.
 */
public class IotExchange {
    private final ISession session;

    public IotExchange(ISession session) {
        this.session = session;
    }

    public ISession getSession() {
        return session;
    }

    public void cancel() {
        session.cancel();
    }
}
