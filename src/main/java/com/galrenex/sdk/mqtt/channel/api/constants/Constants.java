package com.galrenex.sdk.mqtt.channel.api.constants;

/**
 * The router key of the MQTT channel service.
 */
public class Constants {
    public static final String QUEC_MQTT_CHANNEL_SERVICE = "quec_mqtt_channel_service";
}
