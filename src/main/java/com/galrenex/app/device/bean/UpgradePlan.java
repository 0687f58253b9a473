/*
 * Mutable bean for one device's upgrade plan confirmation, holding the device and product keys, an
 * operation type, an appointed start and end time, and the plan id. Every field has a getter and
 * setter and stays null or 0 until set.
 */
package com.galrenex.app.device.bean;

/**
 * A user's confirmation of a device's upgrade plan.
 */
public class UpgradePlan {
    private String deviceKey;
    private String productKey;
    /**
     * operType is an int code whose values are not defined here; it is 0 until set.
     */
    private int operType;
    /**
     * The appointment window is two longs; no unit or ordering is enforced, and nothing here
     * checks that start precedes end.
     */
    private long appointStartTime;
    private long appointEndTime;
    private long planId;

    public String getDeviceKey() { return deviceKey; }
    public void setDeviceKey(String deviceKey) { this.deviceKey = deviceKey; }
    public String getProductKey() { return productKey; }
    public void setProductKey(String productKey) { this.productKey = productKey; }
    public int getOperType() { return operType; }
    public void setOperType(int operType) { this.operType = operType; }
    public long getAppointStartTime() { return appointStartTime; }
    public void setAppointStartTime(long appointStartTime) { this.appointStartTime = appointStartTime; }
    public long getAppointEndTime() { return appointEndTime; }
    public void setAppointEndTime(long appointEndTime) { this.appointEndTime = appointEndTime; }
    public long getPlanId() { return planId; }
    public void setPlanId(long planId) { this.planId = planId; }
}
