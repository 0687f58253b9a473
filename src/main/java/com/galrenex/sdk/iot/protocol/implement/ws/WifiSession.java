/*
 * Session for the Q_LAN protocol over an Android WLAN channel, holding no state of its own. Its
 * overrides answer with fixed values and do not consult the device or the channel. send returns a
 * Response with code 0, supportMessage returns 0 and isHealthy returns true.
 */
package com.galrenex.sdk.iot.protocol.implement.ws;

import kotlin.NotImplementedError;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.sdk.iot.protocol.core.session.Session;
import com.galrenex.sdk.iot.protocol.inter.Protocol;
import com.galrenex.sdk.iot.protocol.inter.device.Device;
import com.galrenex.sdk.iot.protocol.inter.model.data.MessageModel;
import com.galrenex.sdk.iot.protocol.inter.profile.EventListener;
import com.galrenex.sdk.iot.protocol.inter.session.bean.Response;
import com.galrenex.sdk.iot.protocol.inter.session.callback.DiscoveryCallBack;
import com.galrenex.sdk.iot.protocol.inter.session.callback.MessageCallBack;
import com.galrenex.sdk.iot.protocol.inter.session.callback.StatusCallback;
import com.galrenex.sdk.iot.protocol.platform.wlan.AndroidWlanChannel;

public final class WifiSession extends Session {
    public WifiSession(Device device) {
        // Protocol and channel are fixed here, so the Device is the only caller choice, and every
        // WifiSession gets a new AndroidWlanChannel of its own built from the app's base instance.
        super(Protocol.Q_LAN, device, new AndroidWlanChannel(QuecBaseApp.getInstance()));
    }

    @Override
    public void onInit() {

    }

    @Override
    public void onPrepare(long timeout) {

    }

    @Override
    public void onUnPrepare() {

    }

    @Override
    public void onConnect(long timeout, long checkConnect, long interval, long uid, EventListener eventListener) {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean isDeviceDiscoverable() {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public int supportMessage(MessageModel message) {
        return 0;
    }

    @Override
    public void discovery(DiscoveryCallBack discoveryCallBack) {

    }

    @Override
    public Response send(MessageModel message, long timeout) {
        // Code 0 comes back for every message and timeout, because neither argument is read.
        return new Response(0);
    }

    @Override
    public void setMessageListener(MessageCallBack listener) {

    }

    @Override
    public void setStatusListener(StatusCallback callback) {

    }

    @Override
    public boolean isHealthy(boolean connect) {
        // Reports healthy for both values of connect.
        return true;
    }
}
