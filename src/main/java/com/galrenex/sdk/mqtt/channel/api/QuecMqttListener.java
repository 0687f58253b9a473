package com.galrenex.sdk.mqtt.channel.api;

/**
 * Listener of the MQTT channel (its members come with the MQTT channel, step 8).
 */
public interface QuecMqttListener {
}
