/*
 * Public fields with Java defaults, so unset numbers are 0 and flags false; kv is a String, so the
 * data points go out as an escaped JSON string inside the message.
 */
package com.galrenex.sdk.mqtt.channel.api;

import com.galrenex.basic.common.entity.QuecBaseModel;

/**
 * A JSON message to a device, sent as is (Gson) on its "bus_" topic. type is READ-ATTR or
 * WRITE-ATTR, kv the data points as JSON text; the device's SENDACK carries the same msgId.
 */
public class QuecMqttMessageModel implements QuecBaseModel {
    public String productKey;
    public String deviceKey;
    public String type;
    public String kv;
    public long msgId;
    public long cacheTime;
    public boolean isCache;
    public boolean isCover;
}
