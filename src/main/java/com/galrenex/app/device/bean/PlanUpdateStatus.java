/*
 * Write-only status report body: reportStatus is a primitive int and goes out as 0 if never set,
 * while unset strings are left out.
 */
package com.galrenex.app.device.bean;

/**
 * Body of reportUpgradeStatus, serialized by Gson.
 */
public class PlanUpdateStatus {
    private int reportStatus;
    private String deviceKey;
    private String productKey;
    /**
     * componentNo and signature are passed through as given; nothing here builds them.
     */
    private String componentNo;
    private String signature;

    public void setReportStatus(int reportStatus) { this.reportStatus = reportStatus; }
    public void setDeviceKey(String deviceKey) { this.deviceKey = deviceKey; }
    public void setProductKey(String productKey) { this.productKey = productKey; }
    public void setComponentNo(String componentNo) { this.componentNo = componentNo; }
    public void setSignature(String signature) { this.signature = signature; }
}
