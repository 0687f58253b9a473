/*
 * Process-wide static holder: the public string fields start empty and are overwritten by setup
 * code. The getters build service base URLs from BASE_BASE_URL at call time, while the user domain
 * and its secret are not kept here but read from stored preferences through QuecCommonManager.
 */
package com.galrenex.app.common.tools.utils;

/**
 * The cloud addresses and ids of the running config, set from the OEM config by
 * QuecOemUtil.setConfigInfo and QuecSdkConfig.
 */
public class GlobalConfig {
    /**
     * Empty until set, so a getter called before setup returns a bare path such as "/v2/enduser"
     * with no host.
     */
    public static String BASE_BASE_URL = "";
    public static String WEB_SOCKET = "";
    public static String WEB_SOCKET_V2 = "";
    public static String SAAS_URL = "";
    public static String bootstrapPath = "";
    public static String bootstrapToken = "";
    public static String bootstrapUrl = "";

    public static String SSID = "";
    public static String STID_LOGIN = "";
    public static String STID_REGISTER = "";
    public static String STID_RESET_PASSWORD = "";
    public static String Account_Cancellation = "";
    public static String EAID = "";
    public static String ETID_REGISTER = "";
    public static String ETID_RESET_PASSWORD = "";
    public static String ETID_DELETE_ACCOUNT = "";

    // Each service sits under BASE_BASE_URL + "/v2/<service>", as the /v2/oemapp and /v2/mail
    // paths of the user HttpUrl show; read on every call, so a changed base takes effect at once.
    public static String getBaseUserUrl() {
        return BASE_BASE_URL + "/v2/enduser";
    }

    public static String getBaseSmsUrl() {
        return BASE_BASE_URL + "/v2/sms";
    }

    public static String getBaseMsgUrl() {
        return BASE_BASE_URL + "/v2/message";
    }

    public static String getBaseDeviceUrl() {
        return BASE_BASE_URL + "/v2/binding";
    }

    public static String getBaseDeviceGroupUrl() {
        return BASE_BASE_URL + "/v2/devicegroup";
    }

    /**
     * Unlike the base-URL getters, these two return the stored address with no path added.
     */
    public static String getWebSocketUrl() {
        return WEB_SOCKET;
    }

    public static String getWebSocketV2Url() {
        return WEB_SOCKET_V2;
    }

    /**
     * Nothing cached here: each call reads preferences through QuecCommonManager, which must have
     * been initialized first.
     */
    public static String getUserDomain() {
        return QuecCommonManager.getInstance().getUserDomain();
    }

    public static String getUserDomainSecret() {
        return QuecCommonManager.getInstance().getDomainSecret();
    }
}
