/*
 * Contract for a channel that hands out slots for resources and takes them back. A channel can be
 * activated or deactivated, reports whether it is available, and keeps callbacks for changes in
 * that status.
 */
package com.galrenex.sdk.iot.protocol.core.channel;

import com.galrenex.sdk.iot.protocol.inter.channel.callback.ChannelAvailableCallBack;

public interface Channel {
    int REASON_DEFAULT = 1;
    int REASON_MAX_RES = 2;
    int REASON_CHANNEL_UNAVAILABLE = 3;

    Slot acquireSlot(Resource resource);

    void releaseSlot(Slot slot);

    String getDes();

    void active();

    void deActive();

    void activeSlot(Slot slot);

    boolean isAvailable();

    void setStatusCallBack(ChannelAvailableCallBack channelAvailableCallBack);

    void removeStatusCallBack(ChannelAvailableCallBack channelAvailableCallBack);
}
