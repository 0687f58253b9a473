/*
 * Fallback convertor that answers 101 from supportMessage and converts nothing, returning null in
 * both directions.
 */
package com.galrenex.sdk.iot.protocol.core.session;

import com.galrenex.sdk.iot.protocol.inter.convertor.MessageConvertor;
import com.galrenex.sdk.iot.protocol.inter.device.Device;
import com.galrenex.sdk.iot.protocol.inter.model.data.MessageModel;

/**
 * 默认的  消息转换处理
 */
public class DefaultMsgConvertor implements MessageConvertor {
    @Override
    public int supportMessage(Device device, MessageModel messageModel) {
        // The same value comes back whatever device or message is given.
        return 101;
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
