package com.galrenex.sdk.mqtt.channel.api;

/**
 * A message sent on the MQTT channel (its fields come with the MQTT channel, step 8).
 */
public class QuecMqttMessageModel {
}
