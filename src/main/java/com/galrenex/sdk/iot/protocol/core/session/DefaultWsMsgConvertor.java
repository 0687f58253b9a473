/*
 * Convertor handed out for Q_WS. It reports 0 from supportMessage and returns null from both
 * conversion methods, whatever device or message it receives.
 */
package com.galrenex.sdk.iot.protocol.core.session;

import com.galrenex.sdk.iot.protocol.inter.convertor.MessageConvertor;
import com.galrenex.sdk.iot.protocol.inter.device.Device;
import com.galrenex.sdk.iot.protocol.inter.model.data.MessageModel;

public class DefaultWsMsgConvertor implements MessageConvertor {
    @Override
    public int supportMessage(Device device, MessageModel messageModel) {
        return 0;
    }

    @Override
    public MessageModel convertToMessage(Device device, Object protocolMessage) {
        return null;
    }

    @Override
    public Object convertToProtocol(Device device, MessageModel message) {
        return null;
    }
}
