/*
 * Chart query holder with a getter and setter per field; nothing here checks or converts any
 * value.
 */
package com.galrenex.app.device.bean;

/**
 * Query of a property's chart: values summed up per time slot.
 */
public class DeviceChartListBean {
    private String pk;
    private String dk;
    private String attributeCode;
    /**
     * Timestamps are text, not numbers, so no range check or conversion happens here and an end
     * before the start passes through.
     */
    private String startTimestamp;
    private String endTimestamp;
    /**
     * gatewayPk and gatewayDk stay null unless set.
     */
    private String gatewayPk;
    private String gatewayDk;
    /**
     * countType and timeGranularity are ints that default to 0 when never set; unlike
     * DeviceCompareBean, timeGranularity here is one int, not a comma-separated list.
     */
    private int countType;
    private int timeGranularity;

    public String getPk() { return pk; }
    public void setPk(String pk) { this.pk = pk; }
    public String getDk() { return dk; }
    public void setDk(String dk) { this.dk = dk; }
    public String getAttributeCode() { return attributeCode; }
    public void setAttributeCode(String attributeCode) { this.attributeCode = attributeCode; }
    public String getStartTimestamp() { return startTimestamp; }
    public void setStartTimestamp(String startTimestamp) { this.startTimestamp = startTimestamp; }
    public String getEndTimestamp() { return endTimestamp; }
    public void setEndTimestamp(String endTimestamp) { this.endTimestamp = endTimestamp; }
    public String getGatewayPk() { return gatewayPk; }
    public void setGatewayPk(String gatewayPk) { this.gatewayPk = gatewayPk; }
    public String getGatewayDk() { return gatewayDk; }
    public void setGatewayDk(String gatewayDk) { this.gatewayDk = gatewayDk; }
    public int getCountType() { return countType; }
    public void setCountType(int countType) { this.countType = countType; }
    public int getTimeGranularity() { return timeGranularity; }
    public void setTimeGranularity(int timeGranularity) { this.timeGranularity = timeGranularity; }
}
