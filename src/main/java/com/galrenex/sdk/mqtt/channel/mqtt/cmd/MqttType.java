/*
 * Builds MQTT client ids and topic strings from fixed prefixes and suffixes. A device client id
 * passes "qd", the product key and the device key to StringConcat.concat. Each topic passes head +
 * "/", the client id, and "/" + suffix, where subscribe topics use "q/2/d" and the publish topic
 * uses "q/1/d". For client id "c", getSubscribeAckTopic passes "q/2/d/", "c" and "/ack_". The
 * overloads taking productKey and deviceKey first derive the device client id, then build the same
 * kind of topic.
 */
package com.galrenex.sdk.mqtt.channel.mqtt.cmd;

import strings.StringConcat;

import java.util.Date;

public class MqttType {

    public static final String USER_CLIENT_HEAD = "qu";
    public static final String DEV_CLIENT_HEAD = "qd";
    public static final String SUBSCRIBE_HEAD = "q/2/d";
    public static final String PUBLISH_HEAD = "q/1/d";

    public static final String TOPIC_END_ACK = "ack_";
    public static final String TOPIC_END_BID = "bid_";
    public static final String TOPIC_END_BUS = "bus_";
    /**
     * Unlike every other suffix this one has no trailing underscore, which is what separates the
     * TTLV bus topic from the plain bus topic.
     */
    public static final String TOPIC_END_BUS_TTLV = "bus";
    public static final String TOPIC_END_ONL = "onl_";
    public static final String TOPIC_END_INF = "inf_";
    public static final String TOPIC_END_LOC = "loc_";
    public static final String TOPIC_END_OTA = "ota_";

    public static String getDevClientId(String productKey, String deviceKey) {
        return StringConcat.concat(DEV_CLIENT_HEAD, productKey, deviceKey);
    }

    public static String getPublishBusTopic(String clientId) {
        return StringConcat.concat(PUBLISH_HEAD + "/", clientId, "/" + TOPIC_END_BUS);
    }

    public static String getPublishBusTtlvTopic(String clientId) {
        return StringConcat.concat(PUBLISH_HEAD + "/", clientId, "/" + TOPIC_END_BUS_TTLV);
    }


    public static String getSubscribeAckTopic(String clientId) {
        return StringConcat.concat(SUBSCRIBE_HEAD + "/", clientId, "/" + TOPIC_END_ACK);
    }

    public static String getSubscribeBidTopic(String clientId) {
        return StringConcat.concat(SUBSCRIBE_HEAD + "/", clientId, "/" + TOPIC_END_BID);
    }

    public static String getSubscribeBusTopic(String clientId) {
        return StringConcat.concat(SUBSCRIBE_HEAD + "/", clientId, "/" + TOPIC_END_BUS);
    }

    public static String getSubscribeBusTtlvTopic(String clientId) {
        return StringConcat.concat(SUBSCRIBE_HEAD + "/", clientId, "/" + TOPIC_END_BUS_TTLV);
    }

    public static String getSubscribeOnlTopic(String clientId) {
        return StringConcat.concat(SUBSCRIBE_HEAD + "/", clientId, "/" + TOPIC_END_ONL);
    }

    public static String getSubscribeInfTopic(String clientId) {
        return StringConcat.concat(SUBSCRIBE_HEAD + "/", clientId, "/" + TOPIC_END_INF);
    }

    public static String getSubscribeLocTopic(String clientId) {
        return StringConcat.concat(SUBSCRIBE_HEAD + "/", clientId, "/" + TOPIC_END_LOC);
    }

    public static String getSubscribeOtaTopic(String clientId) {
        return StringConcat.concat(SUBSCRIBE_HEAD + "/", clientId, "/" + TOPIC_END_OTA);
    }

    /**
     * The array always has seven entries in the order ack, bid, bus, inf, loc, onl, ota, and only
     * the bus entry depends on isTtlvBusTopic.
     */
    public static String[] getSubscribeAllTopics(String productKey, String deviceKey, boolean isTtlvBusTopic) {
        String clientId = getDevClientId(productKey, deviceKey);
        String busTopic;
        if (isTtlvBusTopic) {
            busTopic = MqttType.getSubscribeBusTtlvTopic(clientId);
        } else {
            busTopic = MqttType.getSubscribeBusTopic(clientId);
        }
        return new String[]{
                MqttType.getSubscribeAckTopic(clientId),
                MqttType.getSubscribeBidTopic(clientId),
                busTopic,
                MqttType.getSubscribeInfTopic(clientId),
                MqttType.getSubscribeLocTopic(clientId),
                MqttType.getSubscribeOnlTopic(clientId),
                MqttType.getSubscribeOtaTopic(clientId)
        };
    }

    /**
     * Passes "qu_", the key and "_" to the builder, then appends the current epoch milliseconds,
     * so two calls with the same key differ unless they fall in the same millisecond.
     */
    public static String getUserClientId(String key) {
        return StringConcat.concatToBuilder(USER_CLIENT_HEAD + "_", key, "_").append(new Date()
                .getTime()).toString();
    }

    public static String getPublishBusTopic(String productKey, String deviceKey) {
        return getPublishBusTopic(getDevClientId(productKey, deviceKey));
    }

    public static String getPublishBusTtlvTopic(String productKey, String deviceKey) {
        return getPublishBusTtlvTopic(getDevClientId(productKey, deviceKey));
    }

    public static String getSubscribeBusTopic(String productKey, String deviceKey) {
        // Uses + concatenation around the derived device client id instead of the clientId
        // overload, but keeps the same head, separators and suffix.
        return SUBSCRIBE_HEAD + "/" + getDevClientId(productKey, deviceKey) + "/" + TOPIC_END_BUS;
    }

    public static String getSubscribeBusTtlvTopic(String productKey, String deviceKey) {
        return SUBSCRIBE_HEAD + "/" + getDevClientId(productKey, deviceKey) + "/" + TOPIC_END_BUS_TTLV;
    }
}
