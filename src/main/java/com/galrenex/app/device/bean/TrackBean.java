/*
 * Query holder for a time range of location points, with a getter and setter per field and no
 * checks.
 */
package com.galrenex.app.device.bean;

/**
 * Query of a device's location track.
 */
public class TrackBean {
    private String pk;
    private String dk;
    /**
     * locateTypes is one String, so several types go in as one text value; nothing here splits or
     * checks it.
     */
    private String locateTypes;
    /**
     * Start and end are text; no order check, so an end before the start passes through.
     */
    private String startTimestamp;
    private String endTimestamp;
    /**
     * gatewayPk and gatewayDk stay null unless set.
     */
    private String gatewayPk;
    private String gatewayDk;

    public String getPk() { return pk; }
    public void setPk(String pk) { this.pk = pk; }
    public String getDk() { return dk; }
    public void setDk(String dk) { this.dk = dk; }
    public String getLocateTypes() { return locateTypes; }
    public void setLocateTypes(String locateTypes) { this.locateTypes = locateTypes; }
    public String getStartTimestamp() { return startTimestamp; }
    public void setStartTimestamp(String startTimestamp) { this.startTimestamp = startTimestamp; }
    public String getEndTimestamp() { return endTimestamp; }
    public void setEndTimestamp(String endTimestamp) { this.endTimestamp = endTimestamp; }
    public String getGatewayPk() { return gatewayPk; }
    public void setGatewayPk(String gatewayPk) { this.gatewayPk = gatewayPk; }
    public String getGatewayDk() { return gatewayDk; }
    public void setGatewayDk(String gatewayDk) { this.gatewayDk = gatewayDk; }
}
