/*
 * Holds one device's product key and device key, a subscribed flag and a TTLV flag, and turns them
 * into an MQTT client id and topic strings by delegating to MqttType. The TTLV flag is true unless
 * the three-argument constructor or setTtlvTopic clears it. It chooses between the "bus" and
 * "bus_" endings for the publish topic and for the subscribed bus topic. Every getter reads the
 * fields at call time, so changing a key through a setter changes each topic built afterwards.
 */
package com.galrenex.sdk.mqtt.channel.model;

import com.galrenex.basic.common.entity.QuecBaseModel;
import com.galrenex.sdk.mqtt.channel.mqtt.cmd.MqttType;

public class MqttDeviceModel implements QuecBaseModel {
    private String productKey;
    private String deviceKey;
    /**
     * Starts false, and only setSubscribed changes it; nothing in this class sets it when a
     * subscribe actually happens.
     */
    private boolean isSubscribed;
    //默认是ttlv topic
    private boolean isTtlvTopic = true;

    public MqttDeviceModel(String productKey, String deviceKey) {
        this.productKey = productKey;
        this.deviceKey = deviceKey;
    }

    public MqttDeviceModel(String productKey, String deviceKey, boolean isTtlvTopic) {
        this.productKey = productKey;
        this.deviceKey = deviceKey;
        this.isTtlvTopic = isTtlvTopic;
    }

    /**
     * 获取clientId
     */
    public String getDevClientId() {
        return MqttType.getDevClientId(productKey, deviceKey);
    }

    /**
     * 获取DeviceKey
     */
    public String getDeviceKey() {
        return deviceKey;
    }

    /**
     * 获取key，{ProductKey}_{DeviceKey}
     */
    public String getKey() {
        // Joins the two keys with an underscore, e.g. product "p1" and device "d1" give "p1_d1".
        return productKey + "_" + deviceKey;
    }

    /**
     * 获取ProductKey
     */
    public String getProductKey() {
        return productKey;
    }

    /**
     * 获取publish用的发布消息topic（发送消息用此topic）
     */
    public String getPublishTopic() {
        // With the TTLV flag the topic ends in "/bus", otherwise in "/bus_".
        if (isTtlvTopic) {
            return MqttType.getPublishBusTtlvTopic(productKey, deviceKey);
        } else {
            return MqttType.getPublishBusTopic(productKey, deviceKey);
        }
    }

    /**
     * 获取订阅所有topic
     */
    public String[] getSubscribeAllTopics() {
        // Returns seven topics whose bus entry follows the same TTLV flag as getSubscribeBusTopic.
        return MqttType.getSubscribeAllTopics(productKey, deviceKey, isTtlvTopic);
    }

    /**
     * 获取bus topic
     */
    public String getSubscribeBusTopic() {
        String clientId = getDevClientId();
        if (isTtlvTopic) {
            return MqttType.getSubscribeBusTtlvTopic(clientId);
        } else {
            return MqttType.getSubscribeBusTopic(clientId);
        }
    }

    /**
     * 获取onl topic
     */
    public String getSubscribeOnlTopic() {
        String clientId = getDevClientId();
        return MqttType.getSubscribeOnlTopic(clientId);
    }

    /**
     * 获取剩下的所有topic
     */
    public String[] getSubscribeOtherTopics() {
        // Holds the six non-bus topics in the order ack, bid, inf, loc, onl, ota; the onl topic
        // also appears here, so getSubscribeOnlTopic returns the same string as topics[4].
        String[] topics = new String[6];
        String clientId = getDevClientId();
        topics[0] = MqttType.getSubscribeAckTopic(clientId);
        topics[1] = MqttType.getSubscribeBidTopic(clientId);
        topics[2] = MqttType.getSubscribeInfTopic(clientId);
        topics[3] = MqttType.getSubscribeLocTopic(clientId);
        topics[4] = MqttType.getSubscribeOnlTopic(clientId);
        topics[5] = MqttType.getSubscribeOtaTopic(clientId);
        return topics;
    }

    /**
     * 判断是否订阅了topic
     */
    public boolean isSubscribed() {
        return isSubscribed;
    }

    public boolean isTtlvTopic() {
        return isTtlvTopic;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }

    public void setTtlvTopic(boolean ttlvTopic) {
        isTtlvTopic = ttlvTopic;
    }
}
