/*
 * One string key; registration and lookup find each other only if both use this same value.
 */
package com.galrenex.sdk.mqtt.channel.api.constants;

public class Constants {
    /**
     * The ServiceManager key the MQTT channel service is registered and looked up under.
     */
    public static final String QUEC_MQTT_CHANNEL_SERVICE = "quec_mqtt_channel_service";
}
