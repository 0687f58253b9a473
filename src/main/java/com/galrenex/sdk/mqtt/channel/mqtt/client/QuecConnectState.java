/*
 * The three states QuecMqttClient moves through; a new client starts in DISCONNECT.
 */
package com.galrenex.sdk.mqtt.channel.mqtt.client;

public enum QuecConnectState {
    DISCONNECT,
    CONNECTING,
    CONNECTED
}
