/*
 * Two write-only keys identifying one device; there are no getters, so the fields are read only
 * through serialization.
 */
package com.galrenex.app.device.bean;

/**
 * A device whose upgrade details are asked for; serialized by Gson.
 */
public class UpgradeDeviceBean {
    private String productKey;
    private String deviceKey;

    public void setProductKey(String productKey) { this.productKey = productKey; }
    public void setDeviceKey(String deviceKey) { this.deviceKey = deviceKey; }
}
