/*
 * A serializable, mutable holder for the time range, paging values, product and device keys, code
 * list and timezone used in a product event query. Every field starts at its Java default, and no
 * setter checks its input.
 */
package com.galrenex.app.device.param;

import java.io.Serializable;
import java.util.List;

/**
 * 文件描述：查询产品事件传递的参数
 */
public class QuecEventParam implements Serializable {
    /**
     * No unit or ordering between start and end is enforced here.
     */
    private long endTime;
    private long startTime;
    /**
     * Paging values are not range-checked and stay 0 until they are set.
     */
    private int page;
    private int pageSize;
    private String productKey;
    private String deviceKey;
    private List<String> codeList;
    private String timezone;


    public List<String> getCodeList() {
        return codeList;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getProductKey() {
        return productKey;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTimezone() {
        return timezone;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up in this parameter.
     */
    public void setCodeList(List<String> codeList) {
        this.codeList = codeList;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
