/*
 * Subscription events name the device by its productKey and deviceKey pair; onData passes raw
 * bytes, and isTtlv tells the listener which decoding to apply.
 */
package com.galrenex.sdk.mqtt.channel.api;

/**
 * Events of the MQTT channel: the connection, each device's subscription, and the data pushed on
 * a device's topics (isTtlv: a TTLV frame from the "bus" topic, else UTF-8 JSON).
 */
public interface QuecMqttListener {
    void onConnected();

    void onConnectFailed(Throwable cause);

    void onDisconnect();

    void onSubscribed(String productKey, String deviceKey);

    void onSubscribedFail(String productKey, String deviceKey, Throwable cause);

    void onData(String productKey, String deviceKey, boolean isTtlv, byte[] data);
}
