/*
 * A plain result holder; code is 0 and message null until set, and neither setter checks its
 * value.
 */
package com.galrenex.sdk.smart.config.api.bean;

/**
 * 配网结果：code 为 SmartConfigDeviceConst.SMART_CONFIG_CODE_SUCCESS(200) 或 SMART_CONFIG_CODE_FAILED(300)，
 * message 为结果描述
 */
public class QuecResult {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
