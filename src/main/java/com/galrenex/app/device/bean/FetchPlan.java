/*
 * Write-only body; signType and signature are sent as the caller gives them, and nothing here
 * computes or checks them.
 */
package com.galrenex.app.device.bean;

/**
 * Body of getFetchPlan, serialized by Gson.
 */
public class FetchPlan {
    private String signType;
    private String deviceKey;
    private String productKey;
    private String signature;

    public void setSignType(String signType) { this.signType = signType; }
    public void setDeviceKey(String deviceKey) { this.deviceKey = deviceKey; }
    public void setProductKey(String productKey) { this.productKey = productKey; }
    public void setSignature(String signature) { this.signature = signature; }
}
