/*
 * Shared string constants: a service name and the MMKV key that holds saved Wi-Fi entries.
 */
package com.galrenex.sdk.smart.config.api.constant;

/**
 * Sdk 常量类
 */
public class QuecSmartConfigConstant {

    public static final String QUEC_SMART_CONFIG_SERVICE = "quec_smart_config_service";

    /**
     * 缓存wifi账号密码
     */
    public static final String MMKV_WIFI_DATA = "wifi_data";
}
