/*
 * Contract for the user-level MQTT channel: connection lifecycle, retry control, per-device
 * subscribe and unsubscribe, and sending JSON messages or raw TTLV bytes, with results delivered
 * to the listener passed to setListener.
 */
package com.galrenex.sdk.mqtt.channel.api;

import com.galrenex.basic.router.service.iService.IService;

public interface IQuecMqttChannelService extends IService {


    void connect();
    void disconnect();

    String getCurrUid();
    boolean isConnected();
    void reconnect();
    void setAutoReconnect(boolean enable);
    void setListener(QuecMqttListener listener);
    void sendMessage(QuecMqttMessageModel quecMqttMessage);
    void sendTtlvData(String productKey, String deviceKey, byte[] data);
    void subscribe(String productKey, String deviceKey);
    void unsubscribe(String productKey, String deviceKey);
}
