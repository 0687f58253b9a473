/*
 * Has one method, so a lambda can implement it; ISession extends it, so every session must
 * implement it.
 */
package com.galrenex.sdk.iot.protocol.inter.channel.callback;

import com.galrenex.sdk.iot.protocol.core.channel.Channel;

/**
 * Told when a channel (Wi-Fi, mobile data, BLE) becomes available or unavailable.
 */
public interface ChannelAvailableCallBack {
    void availableChanged(Channel channel, boolean isAvailable);
}
