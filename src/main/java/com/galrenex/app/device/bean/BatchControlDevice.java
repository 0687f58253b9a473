/*
 * Pair of product key and device key; it is sent in BatchParam.deviceList and read back in
 * BatchControlModel's lists.
 */
package com.galrenex.app.device.bean;

/**
 * One device a batch control is sent to.
 */
public class BatchControlDevice {
    private String productKey;
    private String deviceKey;

    public String getProductKey() { return productKey; }
    public void setProductKey(String productKey) { this.productKey = productKey; }
    public String getDeviceKey() { return deviceKey; }
    public void setDeviceKey(String deviceKey) { this.deviceKey = deviceKey; }
}
