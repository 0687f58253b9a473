/*
 * Lazily builds and caches one IBleService and rebuilds it whenever the client held by
 * QuecBleServiceManager is no longer the one seen last time.
 */
package com.galrenex.app.blesdk.utils;

import com.galrenex.app.blesdk.bleservice.IBleService;
import com.galrenex.app.blesdk.bleservice.IBleServiceImpl;
import com.polidea.rxandroidble2.RxBleClient;

/**
 * Hands out the single-device BLE service. QuecBleServiceManager.init must run first; the
 * IBleServiceImpl takes its RxBleClient when built, so a new one is built after init replaced the
 * client.
 */
public class BleServiceLocater {
    private static IBleService bleService;
    /**
     * The client the cached service was built for; compared by reference only.
     */
    private static RxBleClient rxBleClient;

    /**
     * synchronized makes check-and-rebuild atomic, so two threads can't build two services for one
     * client.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> serviceClass) {
        // Any other class gets null; only IBleService is served.
        if (serviceClass != IBleService.class) {
            return null;
        }
        RxBleClient client = QuecBleServiceManager.getInstance().getRxBleClient();
        // Once init installs a different RxBleClient object, the next call builds a fresh
        // IBleServiceImpl; references handed out earlier still point at the old service.
        if (bleService == null || rxBleClient != client) {
            rxBleClient = client;
            bleService = new IBleServiceImpl();
        }
        return (T) bleService;
    }
}
