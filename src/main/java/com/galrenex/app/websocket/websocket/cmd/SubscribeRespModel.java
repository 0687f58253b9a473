/*
 * Read-only model filled by Gson: a list of per-device results, each with its keys, numeric code
 * and message.
 */
package com.galrenex.app.websocket.websocket.cmd;

import java.util.List;

/**
 * A "subscribe_resp" message, read by Gson: one answer per device (code 4011: not the user's).
 */
public class SubscribeRespModel {
    /**
     * Stays null when the reply has no data array, so callers must check before iterating.
     */
    private List<DeviceData> data;

    public List<DeviceData> getData() { return data; }

    public static class DeviceData {
        private String deviceKey;
        private String productKey;
        /**
         * A code absent from the JSON reads as 0, which differs from the success code 200.
         */
        private int code;
        private String msg;

        public String getDeviceKey() { return deviceKey; }
        public String getProductKey() { return productKey; }
        public int getCode() { return code; }
        public String getMsg() { return msg; }
    }
}
