/*
 * Immutable after construction: all four values come from the constructor and only getters follow.
 */
package com.galrenex.app.device.bean;

/**
 * Options of a data-point write over HTTP (batchControlDevice): cache time, cache flag, cover
 * flag and data format; 0 leaves an option unset.
 */
public class DpsHttpExtraDataBean {
    private int cacheTime;
    private int isCache;
    private int cover;
    private int dataFormat;

    /**
     * Order is cacheTime, isCache, cover, dataFormat; all ints, so swapping two arguments still
     * compiles.
     */
    public DpsHttpExtraDataBean(int cacheTime, int isCache, int cover, int dataFormat) {
        this.cacheTime = cacheTime;
        this.isCache = isCache;
        this.cover = cover;
        this.dataFormat = dataFormat;
    }

    public int getCacheTime() { return cacheTime; }
    public int getIsCache() { return isCache; }
    /**
     * Named cover here but isCover in BatchParam.
     */
    public int getCover() { return cover; }
    public int getDataFormat() { return dataFormat; }
}
