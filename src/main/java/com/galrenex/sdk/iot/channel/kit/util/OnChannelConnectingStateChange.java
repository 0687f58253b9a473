/*
 * Single-method listener handed a QuecIotChannelConnetingState value, so a lambda can implement
 * it.
 */
package com.galrenex.sdk.iot.channel.kit.util;

public interface OnChannelConnectingStateChange {

    void onConnectingStateChange(QuecIotChannelConnetingState connetingState);
}
