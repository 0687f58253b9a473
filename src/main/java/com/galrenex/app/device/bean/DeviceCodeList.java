/*
 * Paged value query: the same identity, range and gateway fields as DeviceChartListBean, with page
 * and pageSize in place of countType and timeGranularity.
 */
package com.galrenex.app.device.bean;

/**
 * Query of a property's reported values, page by page.
 */
public class DeviceCodeList {
    private String pk;
    private String dk;
    private String attributeCode;
    /**
     * Timestamps are text; no order or format check happens here.
     */
    private String startTimestamp;
    private String endTimestamp;
    private String gatewayPk;
    private String gatewayDk;
    /**
     * page and pageSize default to 0 when never set; this class does not check them.
     */
    private int page;
    private int pageSize;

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
    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }
    public int getPageSize() { return pageSize; }
    public void setPageSize(int pageSize) { this.pageSize = pageSize; }
}
