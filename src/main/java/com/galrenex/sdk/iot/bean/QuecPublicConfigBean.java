/*
 * Serializable bundle of platform connection settings: a domain and its secret, a REST base URL, a
 * WebSocket URL, an mcc value and four access-point addresses. All nine values must be supplied
 * together through the only declared constructor, since declaring it removes Java's default
 * no-argument constructor. Any value can later be replaced through its setter. toString renders
 * every field as one name:value pair per line.
 */
package com.galrenex.sdk.iot.bean;

import com.galrenex.basic.common.entity.QuecBaseModel;

import java.io.Serializable;

public class QuecPublicConfigBean implements Serializable, QuecBaseModel {

    /**
     * 平台域名
     */
    private String userDomain;

    /**
     * 平台域名密码
     */
    private String userDomainSecret;

    /**
     * 平台 Rest 请求地址
     */
    private String baseUrl;

    /**
     * 平台数据Websocket 请求地址
     */
    private String websocketV2Url;

    private String mcc;

    /**
     * Together with cerAddr, these match the four address fields of BootstrapInfoBean by name, but
     * this class does no copying between the two.
     */
    private String tcpAddr;
    private String pskAddr;
    private String tlsAddr;

    /**
     * All nine parameters are Strings, so swapping two of them, such as pskAddr and tlsAddr, still
     * compiles but stores each value in the wrong field. Nulls are stored as given.
     */
    public QuecPublicConfigBean(String userDomain, String userDomainSecret,
                                String baseUrl, String websocketV2Url, String mcc,
                                String tcpAddr, String pskAddr, String tlsAddr, String cerAddr) {
        this.userDomain = userDomain;
        this.userDomainSecret = userDomainSecret;
        this.baseUrl = baseUrl;
        this.websocketV2Url = websocketV2Url;
        this.mcc = mcc;
        this.tcpAddr = tcpAddr;
        this.pskAddr = pskAddr;
        this.tlsAddr = tlsAddr;
        // cerAddr is assigned here although it is declared below the constructor; this works
        // because the field has no initializer that could run and overwrite it.
        this.cerAddr = cerAddr;

    }
    /**
     * 证书接入点
     */
    private String cerAddr;

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getCerAddr() {
        return cerAddr;
    }

    public String getMcc() {
        return mcc;
    }

    public String getPskAddr() {
        return pskAddr;
    }

    public String getTcpAddr() {
        return tcpAddr;
    }

    public String getTlsAddr() {
        return tlsAddr;
    }

    public String getUserDomain() {
        return userDomain;
    }

    public String getUserDomainSecret() {
        return userDomainSecret;
    }

    public String getWebsocketV2Url() {
        return websocketV2Url;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setCerAddr(String cerAddr) {
        this.cerAddr = cerAddr;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setPskAddr(String pskAddr) {
        this.pskAddr = pskAddr;
    }

    public void setTcpAddr(String tcpAddr) {
        this.tcpAddr = tcpAddr;
    }

    public void setTlsAddr(String tlsAddr) {
        this.tlsAddr = tlsAddr;
    }

    public void setUserDomain(String userDomain) {
        this.userDomain = userDomain;
    }

    public void setUserDomainSecret(String userDomainSecret) {
        this.userDomainSecret = userDomainSecret;
    }

    public void setWebsocketV2Url(String websocketV2Url) {
        this.websocketV2Url = websocketV2Url;
    }

    @Override
    public String toString() {
        // The pairs are appended in a fixed order, and the first has no leading newline. With
        // userDomain "a" and cerAddr "e", the text starts "userDomain:a" and ends "\ncerAddr:e\n".
        // A null field appears as the text "null", because StringBuilder.append does that for a
        // null String.
        StringBuilder defaultBuilder = new StringBuilder();
        defaultBuilder.append("userDomain:");
        defaultBuilder.append(userDomain);
        defaultBuilder.append("\nuserDomainSecret:");
        defaultBuilder.append(userDomainSecret);
        defaultBuilder.append("\nbaseUrl:");
        defaultBuilder.append(baseUrl);
        defaultBuilder.append("\nwebsocketV2Url:");
        defaultBuilder.append(websocketV2Url);
        defaultBuilder.append("\nmcc:");
        defaultBuilder.append(mcc);
        defaultBuilder.append("\ntcpAddr:");
        defaultBuilder.append(tcpAddr);
        defaultBuilder.append("\npskAddr:");
        defaultBuilder.append(pskAddr);
        defaultBuilder.append("\ntlsAddr:");
        defaultBuilder.append(tlsAddr);
        defaultBuilder.append("\ncerAddr:");
        defaultBuilder.append(cerAddr);
        // Closing the last pair with a newline means the output always ends in '\n'.
        defaultBuilder.append('\n');

        return defaultBuilder.toString();
    }
}
