/*
 * Write-only pair of keys; fields never set stay null and are left out of the Gson JSON.
 */
package com.galrenex.app.device.bean;

/**
 * Takes a sub-device out of its association; serialized by Gson.
 */
public class DeviceDisassociationBean {
    private String productKey;
    private String deviceKey;

    public void setProductKey(String productKey) { this.productKey = productKey; }
    public void setDeviceKey(String deviceKey) { this.deviceKey = deviceKey; }
}
