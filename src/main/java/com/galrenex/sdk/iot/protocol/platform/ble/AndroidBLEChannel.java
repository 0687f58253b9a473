/*
 * Bluetooth LE channel that passes a connection slot limit to AbstractChannel and always reports
 * itself unavailable. Its status observer hooks are empty.
 */
package com.galrenex.sdk.iot.protocol.platform.ble;

import com.galrenex.sdk.iot.protocol.core.channel.abscract.AbstractChannel;

public class AndroidBLEChannel extends AbstractChannel {
    /**
     * Slot limit used by the no-argument constructor. The other constructor accepts any int
     * without a check.
     */
    private static final int MAX_CONNECTION_SLOT = 7;
    public AndroidBLEChannel() {
        super(MAX_CONNECTION_SLOT);
    }

    public AndroidBLEChannel(int maxConnectionSlot) {
        super(maxConnectionSlot);
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public String getDes() {
        return "AndBLE";
    }

    public void checkChannelStatus() {

    }

    @Override
    public void observeChannelStatus() {

    }

    @Override
    public void unObserveChannelStatus() {

    }
}
