/*
 * Holds a single currentTimestamp instead of a start and end; the two periods compared follow from
 * it and timeGranularity.
 */
package com.galrenex.app.device.bean;

/**
 * Query of a property's statistics: this period against the one before, per time granularity
 * (comma-separated).
 */
public class DeviceCompareBean {
    private String pk;
    private String dk;
    private String attributeCode;
    private String currentTimestamp;
    private String gatewayPk;
    private String gatewayDk;
    /**
     * countType defaults to 0 when never set.
     */
    private int countType;
    /**
     * A String, unlike DeviceChartListBean's int, so several granularities go in one value, e.g.
     * "1,2"; nothing here splits or checks it.
     */
    private String timeGranularity;

    public String getPk() { return pk; }
    public void setPk(String pk) { this.pk = pk; }
    public String getDk() { return dk; }
    public void setDk(String dk) { this.dk = dk; }
    public String getAttributeCode() { return attributeCode; }
    public void setAttributeCode(String attributeCode) { this.attributeCode = attributeCode; }
    public String getCurrentTimestamp() { return currentTimestamp; }
    public void setCurrentTimestamp(String currentTimestamp) { this.currentTimestamp = currentTimestamp; }
    public String getGatewayPk() { return gatewayPk; }
    public void setGatewayPk(String gatewayPk) { this.gatewayPk = gatewayPk; }
    public String getGatewayDk() { return gatewayDk; }
    public void setGatewayDk(String gatewayDk) { this.gatewayDk = gatewayDk; }
    public int getCountType() { return countType; }
    public void setCountType(int countType) { this.countType = countType; }
    public String getTimeGranularity() { return timeGranularity; }
    public void setTimeGranularity(String timeGranularity) { this.timeGranularity = timeGranularity; }
}
