/*
 * Creates sessions by protocol. Q_WS gets a new WsSession for the device, MATTER gets a session
 * from the static matterFactory, and any other protocol gets null.
 */
package com.galrenex.sdk.iot.protocol.core.session;

import com.galrenex.sdk.iot.protocol.implement.ws.WsSession;
import com.galrenex.sdk.iot.protocol.inter.Protocol;
import com.galrenex.sdk.iot.protocol.inter.device.Device;
import com.galrenex.sdk.iot.protocol.inter.session.ISession;

import java.util.Arrays;
import java.util.List;

public class DefaultSessionFactory implements ISession.Factory {
    public static ISession.Factory matterFactory;
    @Override
    public List<Protocol> supportProtocols() {
        // MATTER is listed even when matterFactory is null; in that case newSession returns null
        // for it.
        return Arrays.asList(Protocol.MATTER, Protocol.Q_WS);
    }

    @Override
    public ISession newSession(Protocol protocol, Device device) {
        switch (protocol) {
            case Q_WS:
                return new WsSession(device);
            case MATTER:
                if (matterFactory != null) {
                    return matterFactory.newSession(protocol, device);
                }
                break;
            default:
                break;
        }
        return  null;
    }
}
