/*
 * Write-only paging query; page and pageSize are primitive ints, so when never set they go out as
 * 0 rather than being left out.
 */
package com.galrenex.app.device.bean;

/**
 * Query of a device's cloud timers, serialized by Gson into the query.
 */
public class CloudTimingList {
    private String pk;
    private String dk;
    private int page;
    private int pageSize;

    public void setPk(String pk) { this.pk = pk; }
    public void setDk(String dk) { this.dk = dk; }
    public void setPage(int page) { this.page = page; }
    public void setPageSize(int pageSize) { this.pageSize = pageSize; }
}
