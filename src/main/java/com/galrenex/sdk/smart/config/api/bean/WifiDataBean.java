/*
 * Holds the provisioning reply as plain fields with getters and setters; effective defaults to
 * false and the strings to null, so an unfilled bean reads as not effective.
 */
package com.galrenex.sdk.smart.config.api.bean;

import com.galrenex.basic.common.entity.QuecBaseModel;

/**
 * 设备配网后经蓝牙回传的数据：是否有效(id6)、pk(id7)、dk(id8)、authCode(id9)
 */
public class WifiDataBean implements QuecBaseModel {
    private boolean effective;
    private String pk;
    private String dk;
    private String authCode;

    public String getAuthCode() {
        return authCode;
    }

    public String getDk() {
        return dk;
    }

    public String getPk() {
        return pk;
    }

    public boolean isEffective() {
        return effective;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setDk(String dk) {
        this.dk = dk;
    }

    public void setEffective(boolean effective) {
        this.effective = effective;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }
}
