/*
 * Write-only request body: callers set data and deviceList and only the options they need.
 */
package com.galrenex.app.device.bean;

import java.util.List;

/**
 * Body of batchControlDevice, serialized by Gson. The optional fields are boxed, so an unset one
 * is left out of the JSON.
 */
public class BatchParam {
    /**
     * One data text goes to every device in deviceList.
     */
    private String data;
    private List<BatchControlDevice> deviceList;
    private Integer cacheTime;
    private Integer isCache;
    private Integer isCover;
    private Integer dataFormat;
    private Integer type;

    public void setData(String data) { this.data = data; }
    public void setDeviceList(List<BatchControlDevice> deviceList) { this.deviceList = deviceList; }
    /**
     * The int setters box their argument, so any call, even with 0, puts the field into the JSON;
     * only setters never called leave it out.
     */
    public void setCacheTime(int cacheTime) { this.cacheTime = cacheTime; }
    public void setIsCache(int isCache) { this.isCache = isCache; }
    public void setIsCover(int isCover) { this.isCover = isCover; }
    public void setDataFormat(int dataFormat) { this.dataFormat = dataFormat; }
    public void setType(int type) { this.type = type; }
}
