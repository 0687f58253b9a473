package com.galrenex.app.common.tools.utils;

/**
 * The cloud addresses and ids of the running config, set from the OEM config by
 * QuecOemUtil.setConfigInfo and QuecSdkConfig.
 */
public class GlobalConfig {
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
}
