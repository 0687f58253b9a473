/*
 * Carries eight String values through paired setters and getters with no parsing, validation or
 * defaults, so every field stays null until set.
 */
package com.galrenex.app.usersdk.bean;

import com.galrenex.basic.common.entity.QuecBaseModel;

import java.io.Serializable;

public class OneKeyBean implements Serializable , QuecBaseModel {

    /**
     * Every field is a String, including systemtime and version, so any numeric or time value must
     * be formatted by the caller before it is set.
     */
    private String strictcheck;
    private String userDomain;
    private String appid;
    private String msgid;
    private String version;
    private String systemtime;
    private String sign;
    private String token;

    public void setStrictcheck(String strictcheck) {
        this.strictcheck = strictcheck;
    }

    public void setUserDomain(String userDomain) {
        this.userDomain = userDomain;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSystemtime(String systemtime) {
        this.systemtime = systemtime;
    }

    /**
     * Stores the given sign value as is; nothing here computes or checks it.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Getters return the stored references, so a field never set returns null.
     */
    public String getStrictcheck() {
        return strictcheck;
    }

    public String getUserDomain() {
        return userDomain;
    }

    public String getAppid() {
        return appid;
    }

    public String getMsgid() {
        return msgid;
    }

    public String getVersion() {
        return version;
    }

    public String getSystemtime() {
        return systemtime;
    }

    public String getSign() {
        return sign;
    }

    public String getToken() {
        return token;
    }
}
