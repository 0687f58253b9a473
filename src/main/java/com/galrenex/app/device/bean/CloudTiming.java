/*
 * Write-only: every field has only a setter, and those never set stay null, so Gson leaves them
 * out of the body.
 */
package com.galrenex.app.device.bean;

/**
 * A cloud timer of a device, serialized by Gson (pk and dk go out as productKey and deviceKey).
 * action is the JSON text of the data points to write, time is "HH:mm", type "once" or "day".
 */
public class CloudTiming {
    private String pk;
    private String dk;
    private String ruleId;
    private String type;
    private String time;
    private String action;

    public void setPk(String pk) { this.pk = pk; }
    public void setDk(String dk) { this.dk = dk; }
    public void setRuleId(String ruleId) { this.ruleId = ruleId; }
    public void setType(String type) { this.type = type; }
    public void setTime(String time) { this.time = time; }
    /**
     * action holds already-serialized JSON, so Gson writes it as an escaped string inside the
     * outer JSON, not as a nested object.
     */
    public void setAction(String action) { this.action = action; }
}
