/*
 * Singleton facade that looks up the real channel implementation from ServiceManager under
 * Constants.QUEC_MQTT_CHANNEL_SERVICE, using QuecBaseApp's application context. Every interface
 * method except init passes its arguments and result unchanged to that implementation.
 */
package com.galrenex.sdk.mqtt.channel.api;

import android.content.Context;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.router.service.ServiceManager;
import com.galrenex.sdk.mqtt.channel.api.constants.Constants;

public class QuecMqttChannelManagerService implements IQuecMqttChannelService {

    private IQuecMqttChannelService service;

    /**
     * The lookup runs once, when getInstance first initializes ManagerHolder, so QuecBaseApp must
     * already be set up by then. The cast throws if the registered service does not implement
     * IQuecMqttChannelService.
     */
    private QuecMqttChannelManagerService() {
        this.service =
                (IQuecMqttChannelService) ServiceManager.getInstance().
                        getService(QuecBaseApp.getInstance().getApplicationContext(), Constants.QUEC_MQTT_CHANNEL_SERVICE);
    }

    public static QuecMqttChannelManagerService getInstance() {
        return QuecMqttChannelManagerService.ManagerHolder.mInstance;
    }

    public static class ManagerHolder {
        private static QuecMqttChannelManagerService mInstance = new QuecMqttChannelManagerService();

        private ManagerHolder() {
        }
    }

    /**
     * Does nothing; all setup happens in the constructor.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void connect() {
        service.connect();
    }

    @Override
    public void disconnect() {
        service.disconnect();
    }

    @Override
    public String getCurrUid() {
        return service.getCurrUid();
    }

    @Override
    public boolean isConnected() {
        return service.isConnected();
    }

    @Override
    public void reconnect() {
        service.reconnect();
    }

    @Override
    public void setAutoReconnect(boolean enable) {
        service.setAutoReconnect(enable);
    }

    @Override
    public void setListener(QuecMqttListener listener) {
        service.setListener(listener);
    }

    @Override
    public void sendMessage(QuecMqttMessageModel quecMqttMessage) {
        service.sendMessage(quecMqttMessage);
    }

    @Override
    public void sendTtlvData(String productKey, String deviceKey, byte[] data) {
        service.sendTtlvData(productKey, deviceKey, data);
    }

    @Override
    public void subscribe(String productKey, String deviceKey) {
        service.subscribe(productKey, deviceKey);
    }

    @Override
    public void unsubscribe(String productKey, String deviceKey) {
        service.unsubscribe(productKey, deviceKey);
    }
}
