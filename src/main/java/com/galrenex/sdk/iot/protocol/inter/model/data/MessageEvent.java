/*
 * Wraps the model in a public, mutable field; the reference is kept as given.
 */
package com.galrenex.sdk.iot.protocol.inter.model.data;

/**
 * EventBus event: a message a protocol received from a device.
 */
public class MessageEvent {
    public MessageModel model;

    public MessageEvent(MessageModel model) {
        this.model = model;
    }
}
