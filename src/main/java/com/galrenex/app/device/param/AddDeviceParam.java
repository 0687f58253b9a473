/*
 * Write-only pair of keys naming one device; there are no getters, so the fields are read only
 * through serialization.
 */
package com.galrenex.app.device.param;

/**
 * A device added to (or removed from) a group or an upgrade; serialized by Gson.
 */
public class AddDeviceParam {
    private String productKey;
    private String deviceKey;

    public void setProductKey(String productKey) { this.productKey = productKey; }
    public void setDeviceKey(String deviceKey) { this.deviceKey = deviceKey; }
}
