/*
 * Implements the channel service as a thin facade that forwards each call to the
 * QuecMqttChannelManager singleton. Connection state, the listener, subscriptions and the
 * auto-reconnect setting therefore live in the manager, and every instance of this class shares
 * them. Callers reach the manager only through these methods, passing arguments unchanged and
 * returning its results as they are.
 */
package com.galrenex.sdk.mqtt.channel.service;

import android.content.Context;

import com.galrenex.sdk.mqtt.channel.QuecMqttChannelManager;
import com.galrenex.sdk.mqtt.channel.api.IQuecMqttChannelService;
import com.galrenex.sdk.mqtt.channel.api.QuecMqttListener;
import com.galrenex.sdk.mqtt.channel.api.QuecMqttMessageModel;

public class QuecMqttChannelServiceImp implements IQuecMqttChannelService {

    /**
     * Ignores the Context and keeps no state, so calling init before connect changes nothing here.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void connect() {
        QuecMqttChannelManager.getInstance().connect();
    }

    @Override
    public void disconnect() {
        QuecMqttChannelManager.getInstance().disconnect();
    }

    @Override
    public String getCurrUid() {
        return QuecMqttChannelManager.getInstance().getCurrUid();
    }

    @Override
    public boolean isConnected() {
        return QuecMqttChannelManager.getInstance().isConnected();
    }

    @Override
    public void reconnect() {
        QuecMqttChannelManager.getInstance().reconnect();
    }

    @Override
    public void sendMessage(QuecMqttMessageModel messageModel) {
        // Hands the message model to the manager as is, with no null or content check at this
        // level.
        QuecMqttChannelManager.getInstance().sendMessage(messageModel);
    }

    @Override
    public void sendTtlvData(String productKey, String deviceKey, byte[] data) {
        // Passes the raw TTLV bytes together with the keys that identify the target device.
        QuecMqttChannelManager.getInstance().sendTtlvData(productKey, deviceKey, data);
    }

    @Override
    public void setAutoReconnect(boolean isAutoReconnect) {
        QuecMqttChannelManager.getInstance().setAutoReconnect(isAutoReconnect);
    }

    @Override
    public void setListener(QuecMqttListener listener) {
        QuecMqttChannelManager.getInstance().setListener(listener);
    }

    @Override
    public void subscribe(String productKey, String deviceKey) {
        // Subscription is keyed by the product and device key pair, and unsubscribe needs the same
        // pair.
        QuecMqttChannelManager.getInstance().subscribe(productKey, deviceKey);
    }

    @Override
    public void unsubscribe(String productKey, String deviceKey) {
        QuecMqttChannelManager.getInstance().unsubscribe(productKey, deviceKey);
    }
}
