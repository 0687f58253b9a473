/*
 * Process-wide singleton holding three per-product caches keyed by product key: nested model
 * definitions, events and services. Writers go through the synchronized save methods, which store
 * only non-empty lists, while readers take the live ConcurrentHashMaps from the getters; clear
 * empties all three.
 */
package com.galrenex.app.device.utils;

import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.app.device.bean.TSLEvent;
import com.galrenex.app.device.bean.TSLService;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ProductObjectModelCache {

    private ConcurrentHashMap<String, List<ModelBasic>> cacheMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, List<TSLEvent>> eventCacheMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, List<TSLService>> serviceCacheMap = new ConcurrentHashMap<>();
    private static ProductObjectModelCache instance;

    public static ProductObjectModelCache getInstance() {
        // Double-checked locking: the unsynchronized test skips the lock once the instance exists,
        // and the second test inside the lock stops two threads that both saw null from creating
        // two instances.
        if (instance == null) {
            synchronized (ProductObjectModelCache.class) {
                if (instance == null) {
                    instance = new ProductObjectModelCache();
                }
            }
        }
        return instance;
    }

    private ProductObjectModelCache() {
    }

    public void clear() {
        cacheMap.clear();
        eventCacheMap.clear();
        serviceCacheMap.clear();
    }

    public ConcurrentHashMap<String, List<TSLEvent>> getEventCacheMap() {
        // Returns the live map, not a copy, so changes made by the caller show in the cache.
        return eventCacheMap;
    }

    public ConcurrentHashMap<String, List<TSLService>> getServiceCacheMap() {
        return serviceCacheMap;
    }

    public ConcurrentHashMap<String, List<ModelBasic>> getStructCacheMap() {
        return cacheMap;
    }

    public synchronized void saveEventData(String productKey, List<TSLEvent> eventList) {
        // A null or empty list is ignored, so it never removes or overwrites an entry stored
        // earlier for the same product key; a non-empty list replaces it.
        if (eventList != null && eventList.size() > 0) {
            eventCacheMap.put(productKey, eventList);
        }
    }

    public synchronized void saveServiceData(String productKey, List<TSLService> serviceList) {
        if (serviceList != null && serviceList.size() > 0) {
            serviceCacheMap.put(productKey, serviceList);
        }
    }

    public synchronized void saveStructData(String productKey, List<ModelBasic> structProperties) {
        if (structProperties != null && structProperties.size() > 0) {
            cacheMap.put(productKey, structProperties);
        }
    }
}
