/*
 * Picks a message convertor by protocol. Q_WS gets a new DefaultWsMsgConvertor on each call,
 * MATTER gets the result of the static matterMsgFactory, and every other protocol gets null.
 */
package com.galrenex.sdk.iot.protocol.core.session;

import com.galrenex.sdk.iot.protocol.inter.Protocol;
import com.galrenex.sdk.iot.protocol.inter.convertor.MessageConvertor;
import com.galrenex.sdk.iot.protocol.inter.device.Device;
import com.galrenex.sdk.iot.protocol.inter.session.ISession;

public class DefaultMsgConvertorFactory implements ISession.MessageConvertorFactory {
    /**
     * Must be assigned before MATTER is requested; while it is null, MATTER requests get null.
     */
    public static ISession.MessageConvertorFactory matterMsgFactory;

    @Override
    public MessageConvertor newConvertor(Protocol protocol, Device device) {
        switch (protocol) {
            case Q_WS:
                return new DefaultWsMsgConvertor();
            case MATTER:
                if (matterMsgFactory != null) {
                    return matterMsgFactory.newConvertor(protocol, device);
                }
                break;
            default:
                break;
        }
        return null;
    }
}
