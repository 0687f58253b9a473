/*
 * Each method takes the target Device, so a conversion may differ per device; the protocol side is
 * typed Object, so the interface does not check what a protocol passes in or gets back.
 */
package com.galrenex.sdk.iot.protocol.inter.convertor;

import com.galrenex.sdk.iot.protocol.inter.device.Device;
import com.galrenex.sdk.iot.protocol.inter.model.data.MessageModel;

/**
 * Turns messages into a protocol's form and back; supportMessage gives 101 for a message the
 * protocol cannot carry.
 */
public interface MessageConvertor {
    int supportMessage(Device device, MessageModel messageModel);

    MessageModel convertToMessage(Device device, Object protocolMessage);

    Object convertToProtocol(Device device, MessageModel message);
}
