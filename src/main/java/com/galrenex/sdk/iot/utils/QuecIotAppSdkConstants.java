/*
 * String constants for per-region endpoints and template identifiers covering China, Europe and
 * North America. They include the bootstrap host, path and token, the websocket and HTTP service
 * addresses, and the email and SMS template IDs grouped by action (cancel, reset password,
 * register, login). Nothing in this class chooses a region; it only holds values, so the caller
 * must pick the constant that matches the active region.
 */
package com.galrenex.sdk.iot.utils;

public class QuecIotAppSdkConstants {
    // bootstrap url and path and accessToken
    public static final String QuecBootstrapUrlChina                   = "https://bootstrap-a.example";
    public static final String QuecBootstrapUrlEurope                  = "https://bootstrap-a.example";
    public static final String QuecBootstrapUrlNorthAmerica            = "https://bootstrap-b.example";

    /**
     * Region-neutral bootstrap host. It holds the same value as the China and Europe hosts, while
     * North America uses a different one.
     */
    public static final String QuecBootstrapUrl                        = "https://bootstrap-a.example";

    /**
     * All three regions share the same bootstrap path.
     */
    public static final String QuecBootstrapPathChina                   = "/v1/bootstrap/mcc/addr";
    public static final String QuecBootstrapPathEurope                  = "/v1/bootstrap/mcc/addr";
    public static final String QuecBootstrapPathNorthAmerica            = "/v1/bootstrap/mcc/addr";

    /**
     * The token value is the same for every region.
     */
    public static final String QuecBootstrapTokenNorthAmerica          = "YOUR_BOOTSTRAP_TOKEN";
    public static final String QuecBootstrapTokenEurope                = "YOUR_BOOTSTRAP_TOKEN";
    public static final String QuecBootstrapTokenChina                 = "YOUR_BOOTSTRAP_TOKEN";

    // msg cloud service
    public static final String QuecWebsocketServiceV2Europe            = "wss://south-eu.example:8443/ws/v2";
    /**
     * The v2 message sockets use an explicit port 8443 and the /ws/v2 path, while the v1 sockets
     * below use the default wss port and /ws/v1.
     */
    public static final String QuecWebsocketServiceV2NorthAmerica      = "wss://south-us.example:8443/ws/v2";
    public static final String QuecWebsocketServiceV2China             = "wss://south-cn.example:8443/ws/v2";

    /**
     * HTTP API base addresses, one per region.
     */
    public static final String QuecCloudServiceChina                   = "https://api-cn.example";
    public static final String QuecCloudServiceEurope                  = "https://api-eu.example";
    public static final String QuecCloudServiceNorthAmerica            = "https://api-us.example";

    public static final String QuecWebsocketServiceChina               = "wss://ws-cn.example/ws/v1";
    public static final String QuecWebsocketServiceEurope              = "wss://ws-eu.example/ws/v1";
    public static final String QuecWebsocketServiceNorthAmerica        = "wss://ws-us.example/ws/v1";

    // email
    public static final String QuecEmailNorthAmericaCancelEtid         = "U5";
    /**
     * In email IDs the letter prefix follows the region group (U, C, E) and the digit follows the
     * action; in each group the Eaid holds the same value as the register Etid.
     */
    public static final String QuecEmailNorthAmericaResetPswEtid       = "U2";
    public static final String QuecEmailNorthAmericaRegisterEtid       = "U1";
    public static final String QuecEmailNorthAmericaEaid                = "U1";

    public static final String QuecEmailChinaCancelEtid                 = "C5";
    public static final String QuecEmailChinaResetPswEtid               = "C2";
    public static final String QuecEmailChinaRegisterEtid               = "C1";
    public static final String QuecEmailChinaEaid                       = "C1";

    /**
     * These email groups are named International rather than Europe.
     */
    public static final String QuecEmailInternationalCancelEtid        = "E5";
    public static final String QuecEmailInternationalResetPswEtid      = "E2";
    public static final String QuecEmailInternationalRegisterEtid      = "E1";
    public static final String QuecEmailInternationalEaid               = "E1";

    // sms
    public static final String QuecMessageCommonSsid                   = "C1";
    /**
     * China SMS IDs. QuecMessageCommonSsid carries no region and holds the same value as the China
     * reset-password ID.
     */
    public static final String QuecMessageChinaCancelStid              = "C7";
    public static final String QuecMessageChinaResetPswStid            = "C1";
    public static final String QuecMessageChinaRegisterStid            = "C3";
    public static final String QuecMessageChinaLoginStid               = "C2";

    /**
     * International SMS IDs also use the C prefix, so for SMS the letter alone does not identify
     * the region.
     */
    public static final String QuecMessageInternationalCancelStid      = "C8";
    public static final String QuecMessageInternationalResetPswStid    = "C4";
    public static final String QuecMessageInternationalRegisterStid    = "C6";
    public static final String QuecMessageInternationalLoginStid       = "C5";

    /**
     * North America SMS IDs use the U prefix; within each region, the four action IDs are
     * distinct.
     */
    public static final String QuecMessageNorthAmericaCancelStid       = "U8";
    public static final String QuecMessageNorthAmericaResetPswStid     = "U6";
    public static final String QuecMessageNorthAmericaRegisterStid     = "U4";
    public static final String QuecMessageNorthAmericaLoginStid        = "U5";
}
