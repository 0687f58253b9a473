/*
 * Pairs a network name with its password as plain strings; nothing is checked, and both stay null
 * until set.
 */
package com.galrenex.sdk.smart.config.api.bean;

import com.galrenex.basic.common.entity.QuecBaseModel;

public class SsidBean implements QuecBaseModel {
    private String ssid;
    private String pwd;


    public String getPwd() {
        return pwd;
    }

    public String getSsid() {
        return ssid;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

}
